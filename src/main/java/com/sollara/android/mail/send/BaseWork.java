/*
 * Holds the shared plumbing for the upload workers: adapting Retrofit callbacks to
 * ListenableWorkerCallback, turning file JSON into objects, and driving the progress, failure and
 * foreground notifications. FileKeyWork and FileUploadWork build their futures in startWork and
 * call showFailureNotificationWhenFailed, so a cancelled or failed run ends with a failure
 * notification. FileKeyWork sends its request through requestCallback, which sorts each reply into
 * a success or one of two failure paths. Upload progress goes through
 * showFileUploadingNotification, which on Android O and later also moves the worker to the
 * foreground.
 */
package com.sollara.android.mail.send;

import android.app.Notification;
import android.content.Context;
import android.content.pm.ServiceInfo;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.work.ForegroundInfo;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.gson.Gson;
import com.sollara.android.mail.notify.ChannelManager;
import com.sollara.android.mail.notify.NotiManager;
import com.sollara.android.mail.util.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BaseWork extends ListenableWorker {
    /**
     * Application context from the constructor, used to look up WorkManager and to check the
     * notification channel.
     */
    protected Context context;

    public BaseWork(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);

        context = appContext;
    }

    /**
     * Wraps the progress notification for setForegroundAsync, with notification id 11 on every
     * call; from Android Q (API 29) it also declares the data sync foreground service type.
     */
    private ForegroundInfo createForegroundInfo(Notification notification) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return new ForegroundInfo(11, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
        }
        return new ForegroundInfo(11, notification);
    }

    /**
     * Gson gives null for null or empty input, and parse errors are logged and also give null, so
     * callers must null-check; FileUploadWork.startWork skips such entries.
     */
    protected <T> T deserializeFromFileJson(String fileJson, Class<T> cls) {
        try {
            return new Gson().fromJson(fileJson, cls);
        } catch (Exception e) {
            Util.debugError("LARGE_FILE_TEST", e.toString());
            return null;
        }
    }

    /**
     * A transport error reaches onFailure with the Throwable, a null response reaches onFailure
     * with a new NullPointerException, any code other than 200, 201 or 204 reaches onFailure with
     * the Response, and the rest reach onResponse. For example, a 202 reply counts as a failure
     * even though it is a 2xx code.
     */
    protected <T> Callback<T> requestCallback(final ListenableWorkerCallback listenableWorkerCallback) {
        return new Callback<T>() {
            @Override
            public void onFailure(Call<T> call, Throwable t) {
                Util.debugError("LARGE_FILE_TEST", "requestCallback"
                        + ", onFailure"
                        + ", call : " + call
                        + ", throwable :" + t.toString());
                listenableWorkerCallback.onFailure(call, t);
            }

            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // A null response is reported through the Throwable overload, so the listener
                // handles it like a network error.
                if (response == null) {
                    NullPointerException npe = new NullPointerException();
                    Util.debugError("LARGE_FILE_TEST", "requestCallback"
                            + ", onFailure"
                            + ", call : " + call
                            + ", throwable :" + npe.toString());
                    listenableWorkerCallback.onFailure(call, npe);
                    return;
                }

                int responseCode = response.code();
                if (responseCode != 200
                        && responseCode != 204
                        && responseCode != 201
                ) {
                    Util.debugError("LARGE_FILE_TEST", "requestCallback"
                            + ", onFailure"
                            + ", call : " + call
                            + ", throwable :" + responseCode);
                    listenableWorkerCallback.onFailure(call, response);
                } else {
                    Util.debug("LARGE_FILE_TEST", "requestCallback"
                            + ", onResponse"
                            + ", call : " + call
                            + ", response :" + response);
                    listenableWorkerCallback.onResponse(call, response);
                }
            }
        };
    }

    /**
     * FileKeyWork and FileUploadWork override this and call it first; they discard the null it
     * returns and build their own future with CallbackToFutureAdapter.
     */
    @NonNull
    @Override
    public ListenableFuture<Result> startWork() {
        return null;
    }

    /**
     * The uploading notification is cancelled first so that it does not stay up beside the failure
     * notification.
     */
    protected void showFileUploadFailNotification() {
        NotiManager.cancelFileUploadingNotification();
        NotiManager.showFileUploadFailNotification();
    }

    /**
     * Watches this work's own state so a failure notification appears when the work is cancelled
     * or fails, and stops watching once the work has finished. Called from startWork, which runs
     * on the main thread that observeForever requires.
     */
    protected void showFailureNotificationWhenFailed() {
        LiveData<WorkInfo> workInfoLiveData = WorkManager.getInstance(context).getWorkInfoByIdLiveData(getId());
        // An anonymous class is used instead of a lambda so that this names the observer itself
        // and it can unregister itself; observeForever would otherwise keep it attached.
        workInfoLiveData.observeForever(new Observer<WorkInfo>() {
            @Override
            public void onChanged(WorkInfo workInfo) {
                if (workInfo != null) {
                    if (workInfo.getState() == WorkInfo.State.CANCELLED || workInfo.getState() == WorkInfo.State.FAILED) {
                        Util.debug("LARGE_FILE_TEST", BaseWork.this.getClass().getSimpleName() + ", workInfo.getState() : " + workInfo.getState());
                        showFileUploadFailNotification();
                    }
                    if (workInfo.getState().isFinished()) {
                        // This also runs for SUCCEEDED, so the observer is removed whatever the
                        // outcome.
                        workInfoLiveData.removeObserver(this);
                    }
                }
            }
        });
    }

    /**
     * Called with a percent between 0 and 100 each time it changes. Any earlier result
     * notification is cancelled first, so a new upload does not show an old outcome.
     */
    protected void showFileUploadingNotification(int progress) {
        try {
            NotiManager.cancelFileUploadResultNotification();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ChannelManager.getInstance().checkNotificationChannel(context);

                // Both branches make the same foreground call, so the worker goes to the
                // foreground with the progress notification whether or not file notifications are
                // enabled.
                if(NotiManager.areFileNotificationEnabled()){
                    Notification notification = NotiManager.getFileUploadingNotification(progress);
                    setForegroundAsync(createForegroundInfo(notification));
                }else{
                    // TODO: 첨부파일 Notification을 사용자가 disable 하였을때 Toast 혹은 다른 이벤트 처리 해야 할지는 고민
                    setForegroundAsync(createForegroundInfo(NotiManager.getFileUploadingNotification(progress)));
                }
            } else { // Android O 미만
                NotiManager.showFileUploadingNotification(progress);
            }
        } catch (Exception e) {
            // Errors are only logged, so a notification problem never reaches the caller, which
            // during an upload is the request body's write loop.
            Util.debugError("NateMail", e.toString());
        }
    }
}
