/*
 * Completes FileUploadWork's future once the upload chain ends. A finished chain becomes success
 * carrying the JSON of each uploaded file and the retention days. An error reply becomes failure,
 * and a transport error fails the future with its exception. If the worker has already been
 * stopped, each method returns without completing the future.
 */
package com.sollara.android.mail.send;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.Data;
import androidx.work.ListenableWorker;

import com.sollara.android.mail.util.Util;

import retrofit2.Call;
import retrofit2.Response;

class FileUploadCallback implements ListenableWorkerCallback {
    final FileUploadWork work;
    final CallbackToFutureAdapter.Completer completer;

    FileUploadCallback(final FileUploadWork work, final CallbackToFutureAdapter.Completer completer) {
        this.work = work;
        this.completer = completer;
    }

    @Override
    public <T> void onFailure(Call<T> call, Response<T> response) {
        if (work.isStopped()) {
            Util.debug("LARGE_FILE_TEST", "startWork(), onFailure(), stop");
            return;
        }

        completer.set(ListenableWorker.Result.failure());
    }

    @Override
    public <T> void onResponse(Call<T> call, Response<T> response) {
        if (work.isStopped()) {
            Util.debug("LARGE_FILE_TEST", "startWork(), onResponse(), stop");
            return;
        }

        // Reads the list that FileUploadWork fills as each file's result is accepted; an empty
        // list still gives success, as when no file was queued.
        String[] largeFileInfos = work.uploadedFileInfos.toArray(new String[work.uploadedFileInfos.size()]);

        Data data = new Data.Builder()
                .putStringArray("work_input_file_upload_large_file_list", largeFileInfos)
                .putString("work_input_file_upload_rdays", work.retentionDays)
                .build();

        completer.set(ListenableWorker.Result.success(data));
    }

    @Override
    public <T> void onFailure(Call<T> call, Throwable t) {
        if (work.isStopped()) {
            Util.debug("LARGE_FILE_TEST", "startWork(), onFailure(), stop");
            return;
        }

        completer.setException(t);
    }
}
