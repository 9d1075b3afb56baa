/*
 * Uploads a queue of large files one after another as multipart requests, using the user value,
 * upload key and retention days from its input Data. startWork parses each file JSON, adds the
 * sizes to totalLength and starts the chain. Each accepted reply records that file's result JSON
 * and polls the next file, so only one request is in flight at a time. Bytes written by the
 * request body feed onBytesWritten, which turns the running total across all files into a percent
 * for the progress notification. FileUploadCallback completes the future when the queue runs out
 * or a step fails.
 */
package com.sollara.android.mail.send;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;
import com.sollara.android.mail.data.FileUploadData;
import com.sollara.android.mail.file.FileQueue;
import com.sollara.android.mail.network.retrofit.Restful;
import com.sollara.android.mail.util.FileUtil;
import com.sollara.android.mail.util.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;
import okio.Source;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FileUploadWork extends BaseWork {
    protected static final int    REQUEST_FAIL_ERROR_CODE           = 999;
    /**
     * The rtcode value in the server's reply that marks a file as accepted; any other value,
     * including a missing rtcode, ends the chain with failure.
     */
    protected static final String REQUEST_SUCCESS_CODE_FILE_UPLOAD = "0";

    String retentionDays; // 보관기간
    /**
     * One JSON string for each accepted file, read by FileUploadCallback to build the output.
     */
    List<String> uploadedFileInfos = new ArrayList<>();

    private FileQueue<FileUploadData> pendingFiles = new FileQueue<>();
    private String  userCmn;
    private String  uploadKey;
    /**
     * Counts the files started after the first; uploadFile uses it to decide whether a previous
     * file's size must go into completedBytes.
     */
    private int     fileIndex         = 0;
    /**
     * Sum of the sizes of all parsed files, used as the divisor for the progress percent.
     */
    private long    totalLength       = 0;
    /**
     * Declared sizes of the files already sent, not counting the one in progress.
     */
    private long    completedBytes    = 0;
    private long    currentFileSize   = 0;
    /**
     * Last percent shown; a notification is posted only when the percent changes.
     */
    int lastPercent         = 0;

    public FileUploadWork(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    /**
     * A null file or an empty uri (e.g. an empty list) ends the chain with success, as the end of
     * the queue does.
     */
    private void uploadFile(final FileUploadData fileUploadData, final ListenableWorkerCallback listenableWorkerCallback) {
        if (fileUploadData == null || TextUtils.isEmpty(fileUploadData.uri)) {
            listenableWorkerCallback.onResponse(null, null);
            return;
        }

        final Uri uri = Uri.parse(fileUploadData.uri);
        final String filename = fileUploadData.fileName;

        // Adds the previous file's declared size to completedBytes before the new file starts.
        // With files of 300 and 700 bytes, the first call adds nothing and sets currentFileSize to
        // 300. The second call finds fileIndex at 1, raises completedBytes to 300 and sets
        // currentFileSize to 700.
        if (fileIndex > 0) {
            completedBytes += currentFileSize;
        }

        currentFileSize = fileUploadData.fileSize;

        // Each form field is sent as a text/plain part; the file itself goes in a separate part
        // named file.
        RequestBody Filename  = RequestBody.create(MediaType.parse("text/plain"), filename);
        RequestBody usersn	  = RequestBody.create(MediaType.parse("text/plain"), userCmn);
        RequestBody server_id = RequestBody.create(MediaType.parse("text/plain"), "mailapp");
        RequestBody filesize  = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(fileUploadData.fileSize));
        RequestBody vhtml     = RequestBody.create(MediaType.parse("text/plain"), "5");
        RequestBody crid2     = RequestBody.create(MediaType.parse("text/plain"), uploadKey);

        HashMap<String, RequestBody> params = new HashMap<>();
        params.put("Filename", Filename);
        params.put("usersn", usersn);
        params.put("server_id", server_id);
        params.put("filesize", filesize);
        params.put("vhtml", vhtml);
        params.put("crid2", crid2);

        Util.debug("LARGE_FILE_TEST", "param, Filename : " + fileUploadData.fileName);
        Util.debug("LARGE_FILE_TEST", "param, usersn : cmn");
        Util.debug("LARGE_FILE_TEST", "param, server_id : mailapp");
        Util.debug("LARGE_FILE_TEST", "param, filesize : " + fileUploadData.fileSize);
        Util.debug("LARGE_FILE_TEST", "param, vhtml : 5");
        Util.debug("LARGE_FILE_TEST", "param, crid2 : " + uploadKey);


        // The body streams from the content uri instead of loading the whole file, and it reports
        // each chunk as it is written, so progress follows the bytes actually sent.
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", filename,
                new RequestBody() {
                    @Override
                    public MediaType contentType() {
                        return MediaType.parse(FileUtil.getMimeTypeByUri(getApplicationContext(), uri, filename));
                    }

                    @Override
                    public void writeTo(BufferedSink sink) throws IOException {
                        // The stream is opened again on each writeTo call, and try-with-resources
                        // closes it even when writing fails. A new ProgressSink also starts its
                        // count at zero each time.
                        try (Source source = Okio.source(getApplicationContext().getContentResolver().openInputStream(uri))) {
                            BufferedSink bufferedSink = Okio.buffer(new ProgressSink(sink));
                            // Read and write errors are logged here and rethrown.
                            bufferedSink.writeAll(source);
                            // Flush rather than close: this pushes the bytes still held in the
                            // Okio buffer to the request sink, and closing the wrapper would also
                            // close the request's own sink.
                            bufferedSink.flush();
                        } catch (IOException e) {
                            Util.debugError("NateMail", "requestLargeFileUpload, writeTo : " + e);
                            throw e;
                        } catch (Exception e) {
                            Util.debugError("NateMail", "requestLargeFileUpload, writeTo : " + e);
                            throw new IOException(e);
                        }
                    }

                    // Forwards each write to the request sink, then reports the running byte total
                    // for the current file.
                    final class ProgressSink extends ForwardingSink {
                        private long totalWritten = 0;

                        ProgressSink(Sink delegate) {
                            super(delegate);
                        }

                        @Override
                        public void write(@NonNull Buffer source, long byteCount) throws IOException {
                            super.write(source, byteCount);
                            totalWritten += byteCount;

                            onBytesWritten(totalWritten);
                        }
                    }
                });


        Call<String> largeFileCall = Restful.largeFileApi().uploadLargeFile(params, body);
        // The call is handed to MailSendWorkManager, and the result is enqueued with this
        // callback.
        MailSendWorkManager.getInstance().setLargeFileCall(largeFileCall).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, final Response<String> response) {
                // A cancelled call returns without notifying the listener, so this request does
                // not complete the worker's future.
                if (call.isCanceled()) {
                    Util.debug("LARGE_FILE_TEST", "largeFileApi, onResponse(), cancel");
                    return;
                }

                if (response == null) {
                    NullPointerException npe = new NullPointerException();
                    Util.debugError("LARGE_FILE_TEST", "requestCallback"
                            + ", onFailure"
                            + ", call : " + call
                            + ", throwable :" + npe.toString());
                    listenableWorkerCallback.onFailure(call, npe);
                    return;
                }

                // Same status rule as BaseWork.requestCallback: only 200, 201 and 204 go on.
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

                    return;
                }

                String largeFileResponse = response.body();
                Util.debug("LARGE_FILE_TEST", "requestLargeFileUpload, onResponse, largeFileResponse : " + largeFileResponse);
                // An empty body records nothing for this file but still moves on to the next one.
                if(!TextUtils.isEmpty(largeFileResponse)) {
                    String[] params = largeFileResponse.split("&");

                    if (params != null) {
                        FileUploadData resultData = new FileUploadData();

                        for (String parameter : params) {
                            Util.debug("LARGE_FILE_TEST", "requestLargeFileUpload, onResponse, parameter : " + parameter);

                            // The body is parsed as key=value pairs joined by &. The limit of 2
                            // keeps any = inside a value, so rtcode=0&fileinfo=a=b gives rtcode 0
                            // and fileinfo a=b. Pairs without = are skipped, and keys other than
                            // rtcode and fileinfo are ignored.
                            String[] keyAndValue = parameter.split("=", 2);
                            if (keyAndValue != null && keyAndValue.length == 2) {
                                // The file's uri, name and size are copied only once a pair
                                // parses, so the stored JSON also describes the local file.
                                resultData.uri = fileUploadData.uri;
                                resultData.fileName = fileUploadData.fileName;
                                resultData.fileSize = fileUploadData.fileSize;

                                String key = keyAndValue[0];
                                String value = keyAndValue[1];

                                if ("rtcode".equals(key)) {
                                    resultData.rtcode = value;
                                } else if ("fileinfo".equals(key)) {
                                    resultData.fileInfo = value;
                                }
                            }
                        }

                        Util.debug("LARGE_FILE_TEST", "requestLargeFileUpload, onResponse, uri : " + resultData.uri);
                        Util.debug("LARGE_FILE_TEST", "requestLargeFileUpload, onResponse, fileSize : " + resultData.fileSize);
                        Util.debug("LARGE_FILE_TEST", "requestLargeFileUpload, onResponse, rtcode : " + resultData.rtcode);
                        Util.debug("LARGE_FILE_TEST", "requestLargeFileUpload, onResponse, fileinfo : " + resultData.fileInfo);

                        // A missing rtcode stays null and fails here too; results already recorded
                        // are not passed on.
                        if (!REQUEST_SUCCESS_CODE_FILE_UPLOAD.equals(resultData.rtcode)) {
                            listenableWorkerCallback.onFailure(call, response);

                            return;
                        }

                        String largeFileJson = FileUtil.serializeToJson(resultData);
                        if (!TextUtils.isEmpty(largeFileJson)) {
                            uploadedFileInfos.add(largeFileJson);
                        }
                    }
                }

                // Requests are chained, so the next file starts only from this callback. An entry
                // with a null uri ends the chain as if the queue were empty, leaving any later
                // entries unsent.
                FileUploadData nextFileUploadData = pendingFiles.poll();
                if (nextFileUploadData != null && nextFileUploadData.uri != null) {
                    fileIndex++;
                    uploadFile(nextFileUploadData, listenableWorkerCallback);
                } else {
                    Util.debug("LARGE_FILE_TEST", "requestCallback"
                            + ", onResponse"
                            + ", call : " + call
                            + ", response :" + response);
                    listenableWorkerCallback.onResponse(call, response);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (call.isCanceled()) {
                    Util.debug("LARGE_FILE_TEST", "largeFileApi, onResponse(), cancel");
                    return;
                }

                Util.debugError("LARGE_FILE_TEST", "requestLargeFileUpload, onFailure, call : " + call + ", throwable :" + t.toString());
                listenableWorkerCallback.onFailure(call, t);
            }
        });

    }

    /**
     * Works out the overall percent from the bytes of earlier files plus the bytes written for the
     * current one. With totalLength 1000 and completedBytes 300, 350 bytes written gives (300 +
     * 350) * 100 / 1000 = 65. The product is computed as a long before the cast to int.
     */
    private void onBytesWritten(long totalWritten) {
        int percent = (int) ((completedBytes + totalWritten) * 100 / totalLength);
        if(lastPercent != percent){
            lastPercent = percent;

            Util.debugError("LARGE_FILE_TEST", "progressListener"
                    + ", percent : " + percent + "%"
                    + ", bytesWritten : " + (totalWritten + completedBytes)
                    + ", totalFileLength : " + totalLength);

            showFileUploadingNotification(lastPercent);
        }

        // Resetting to 0 after 100 means a later call that reaches 100 again counts as a change
        // and posts the notification once more.
        if(percent >= 100){
            lastPercent = 0;
        }
    }

    @NonNull
    @Override
    public ListenableFuture<ListenableWorker.Result> startWork() {
        // BaseWork.startWork returns null, and its value is not used here.
        super.startWork();

        Util.debugError("LARGE_FILE_TEST", "requestLargeFileUpload"
                + ", ==================FileUploadWork Start======================");
        return CallbackToFutureAdapter.getFuture(completer -> {
            ListenableWorkerCallback callback = new FileUploadCallback(FileUploadWork.this, completer);
            showFailureNotificationWhenFailed();

            // These three keys are the ones FileKeyWork writes as its output; the file list comes
            // under a key of its own.
            userCmn = getInputData().getString("work_input_file_upload_cmn");
            uploadKey = getInputData().getString("work_input_file_upload_crid2");
            retentionDays = getInputData().getString("work_input_file_upload_rdays");
            String[] largeFileJsons = getInputData().getStringArray("work_input_file_upload_large_file_list");

            for (String fileJson : largeFileJsons) {
                // Entries that fail to parse are skipped, so they add nothing to totalLength and
                // are never uploaded.
                FileUploadData fileUploadData = deserializeFromFileJson(fileJson, FileUploadData.class);
                if (fileUploadData != null) {
                    Util.debug("LARGE_FILE_TEST", "file : " + fileUploadData.fileName);
                    totalLength += fileUploadData.fileSize;
                    pendingFiles.add(fileUploadData);
                }
            }

            Util.debug("LARGE_FILE_TEST", "getInputData(), cmn : " + userCmn);
            Util.debug("LARGE_FILE_TEST", "getInputData(), crid2 : " + uploadKey);
            Util.debug("LARGE_FILE_TEST", "getInputData(), rdays : " + retentionDays);

            // Starts the chain with the first queued file; the upload callback starts each later
            // file.
            uploadFile(pendingFiles.poll(), callback);

            return callback;
        });
    }
}
