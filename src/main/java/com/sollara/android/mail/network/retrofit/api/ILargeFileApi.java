/*
 * Multipart upload to the separate large-file server, shaped like IFileApi but with its reply
 * declared as a plain String.
 */
package com.sollara.android.mail.network.retrofit.api;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

public interface ILargeFileApi {
    String LARGE_FILE_UPLOAD_URL = "/upload/sid=mailapp";

    @Multipart
    @POST(LARGE_FILE_UPLOAD_URL)
    Call<String> uploadLargeFile(@PartMap Map<String, RequestBody> params, @Part MultipartBody.Part file);

}
