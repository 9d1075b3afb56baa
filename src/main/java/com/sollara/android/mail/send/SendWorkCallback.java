/*
 * Receives the outcome of SendWork's send request and completes the worker's future. A body that
 * passes SendWork.isSuccessResponse swaps the uploading notification for a success one and reports
 * success. Any other body or error response reports failure, and a thrown error is passed on as
 * the future's exception.
 */
package com.sollara.android.mail.send;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.ListenableWorker;

import com.sollara.android.mail.network.NateMailOpenApiBase;
import com.sollara.android.mail.notify.NotiManager;
import com.sollara.android.mail.util.Util;

import retrofit2.Call;
import retrofit2.Response;

class SendWorkCallback implements ListenableWorkerCallback {

    final CallbackToFutureAdapter.Completer completer;
    final SendWork work;

    SendWorkCallback(final SendWork work, final CallbackToFutureAdapter.Completer completer) {
        this.work = work;
        this.completer = completer;
    }

    @Override
    public <T> void onFailure(Call<T> call, Response<T> response) {
        completer.set(ListenableWorker.Result.failure());
        // The failure result is set before the HTTP 400 check. An OAuth failure in the error body
        // invalidates the token, and errors while reading or parsing that body are only logged.
        if (response.code() == 400) {
            try {
                boolean isOAuthFail = NateMailOpenApiBase.isOAuthFail(response.errorBody().string());
                if (isOAuthFail) {
                    NateMailOpenApiBase.invalidToken();
                }
            } catch (Exception e) {
                Util.debugError(e);
            }
        }
    }


    @Override
    public <T> void onResponse(Call<T> call, Response<T> response) {
        T body = response.body();

        if (work.isSuccessResponse(body)) {
            NotiManager.cancelFileUploadingNotification();
            NotiManager.showFileUploadSuccessNotification();
            completer.set(ListenableWorker.Result.success());
        } else {
            completer.set(ListenableWorker.Result.failure());
        }
    }

    @Override
    public <T> void onFailure(Call<T> call, Throwable throwable) {
        // Completes the future exceptionally with the throwable rather than with a Result.
        completer.setException(throwable);
    }
}
