/*
 * Completes FileKeyWork's future from the upload-key request. A good reply becomes success
 * carrying the Data from buildInputData. A reply with no usable key or with an error status
 * becomes failure, and a transport error fails the future with its exception.
 */
package com.sollara.android.mail.send;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.Data;
import androidx.work.ListenableWorker;

import com.sollara.android.mail.network.NateMailOpenApiBase;
import com.sollara.android.mail.util.Util;

import retrofit2.Call;
import retrofit2.Response;

class FileKeyCallback implements ListenableWorkerCallback {
    final FileKeyWork work;
    final CallbackToFutureAdapter.Completer completer;

    FileKeyCallback(final FileKeyWork work, final CallbackToFutureAdapter.Completer completer) {
        this.work = work;
        this.completer = completer;
    }

    @Override
    public <T> void onFailure(Call<T> call, Response<T> response) {
        // The future is failed before the error body is read, so the token check below cannot
        // change the worker's result.
        completer.set(ListenableWorker.Result.failure());

        if (response.code() == 400) {
            try {
                // string() consumes the error body; a null error body throws here and is only
                // logged by the catch.
                String stringError = response.errorBody().string();
                if(NateMailOpenApiBase.isOAuthFail(stringError)){
                    NateMailOpenApiBase.invalidToken();
                    return;
                }
            } catch (Exception e){
                Util.debugError(e);
            }
        }
    }

    @Override
    public <T> void onResponse(Call<T> call, Response<T> response) {
        T  body  = response.body();
        Data data = work.buildInputData(body);
        if (data != null) {
            completer.set(ListenableWorker.Result.success(data));
        } else {
            completer.set(ListenableWorker.Result.failure());
        }
    }

    @Override
    public <T> void onFailure(Call<T> call, Throwable t) {
        // Fails the future with t instead of completing it with a Result.
        completer.setException(t);
    }
}
