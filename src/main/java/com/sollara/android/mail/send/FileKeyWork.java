/*
 * Runs the first step of a large-file upload: it asks the mail API for an upload key and turns a
 * successful reply into output Data. startWork registers the failure-notification observer and
 * sends the form request through BaseWork.requestCallback. FileKeyCallback then completes the
 * future with buildInputData's result. The output keys are the ones FileUploadWork.startWork reads
 * for the user value, the key and the retention days.
 */
package com.sollara.android.mail.send;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;
import com.sollara.android.mail.NateMail;
import com.sollara.android.mail.network.NateMailOpenApiBase;
import com.sollara.android.mail.network.retrofit.Restful;
import com.sollara.android.mail.network.retrofit.dto.response.LargeFileUploadKeyDto;
import com.sollara.android.mail.util.AppData;
import com.sollara.android.mail.util.StatManager;
import com.sollara.android.mail.util.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FileKeyWork extends BaseWork {

    public FileKeyWork(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    /**
     * Builds the form fields: a request id, the fixed value gaak for c, an empty JSON object for d
     * (serialized as {}), and the app version, device id and stat parameter. The reply goes to the
     * given callback through requestCallback, so only 200, 201 and 204 replies reach onResponse.
     */
    private void requestLargeFileUploadKey(final ListenableWorkerCallback listenableWorkerCallback) {
        Context appContext = NateMail.getInstance().getApplicationContext();
        JSONObject _dData = new JSONObject();

        String reqid = AppData.getReqID();
        Map<String, String> params = new HashMap<>();
        params.put("reqid", reqid);
        params.put("c", "gaak");
        params.put("d", _dData.toString());

        params.put("ndrbn", Util.getApplicationVersion(appContext));
        params.put("ndruk", StatManager.getDeviceID(appContext));
        params.put("st_param", StatManager.getStParamValue(appContext, true));

        Util.debug("LARGE_FILE_TEST", "param, reqid : " + reqid);
        Util.debug("LARGE_FILE_TEST", "param, c : gaak");
        Util.debug("LARGE_FILE_TEST", "param, d : " + _dData.toString());
        Util.debug("LARGE_FILE_TEST", "param, ndrbn : " + Util.getApplicationVersion(appContext));
        Util.debug("LARGE_FILE_TEST", "param, ndruk : " + StatManager.getDeviceID(appContext));
        Util.debug("LARGE_FILE_TEST", "param, st_param : " + StatManager.getStParamValue(appContext, true));

        Restful.mailApi().getLargeFileUploadKey(params).enqueue(requestCallback(listenableWorkerCallback));
    }

    /**
     * Takes Object because FileKeyCallback passes the generic response body, and anything that is
     * not a LargeFileUploadKeyDto yields null. Data is built only when header and data are
     * present, header.rcode equals the API's REQUEST_SUCCESS_CODE and crid2 is non-empty.
     * Otherwise the result is null, which FileKeyCallback turns into failure. cmn and rdays are
     * copied as received, even if empty.
     */
    final Data buildInputData(Object object) {
        LargeFileUploadKeyDto largeFileUploadKeyDto = null;
        if(object instanceof LargeFileUploadKeyDto) {
            largeFileUploadKeyDto = (LargeFileUploadKeyDto) object;
        }

        if (largeFileUploadKeyDto != null
                && largeFileUploadKeyDto.header != null
                && largeFileUploadKeyDto.data != null
                && NateMailOpenApiBase.REQUEST_SUCCESS_CODE == largeFileUploadKeyDto.header.rcode
                && largeFileUploadKeyDto.data != null
                && !TextUtils.isEmpty(largeFileUploadKeyDto.data.crid2)) {
            LargeFileUploadKeyDto.FileKeyDto fileKeyDto = largeFileUploadKeyDto.data;
            Util.debug("LARGE_FILE_TEST", "fileKeyDto, cmn : " + fileKeyDto.cmn);
            Util.debug("LARGE_FILE_TEST", "fileKeyDto, crid2 : " + fileKeyDto.crid2);
            Util.debug("LARGE_FILE_TEST", "fileKeyDto, rdays : " + fileKeyDto.rdays);

            return new Data.Builder()
                    .putString("work_input_file_upload_cmn", fileKeyDto.cmn)
                    .putString("work_input_file_upload_crid2", fileKeyDto.crid2)
                    .putString("work_input_file_upload_rdays", fileKeyDto.rdays)
                    .build();
        }

        return null;
    }

    @NonNull
    @Override
    public ListenableFuture<ListenableWorker.Result> startWork() {
        // The base method returns null; the call's value is not used.
        super.startWork();
        Util.debugError("LARGE_FILE_TEST", "requestLargeFileUploadKey"
                + ", ==================FileKeyWork Start======================");
        // getFuture runs this resolver at once, so the observer and the request are set up before
        // startWork returns; the returned callback serves only as the future's debug label.
        return CallbackToFutureAdapter.getFuture(completer -> {
            ListenableWorkerCallback callback = new FileKeyCallback(FileKeyWork.this, completer);
            showFailureNotificationWhenFailed();

            requestLargeFileUploadKey(callback);

            return callback;
        });
    }
}
