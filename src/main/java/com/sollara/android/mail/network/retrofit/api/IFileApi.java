/*
 * Multipart upload on the API server: the map gives named text parts, the file part carries the
 * data, and the reply converts to FileUploadDto.
 */
package com.sollara.android.mail.network.retrofit.api;

import com.sollara.android.mail.network.retrofit.dto.response.FileUploadDto;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

public interface IFileApi {
    String URL_MAIL_SINF = "/OApi/FileApiForMail/NC/300370/mail_sinf/v1";

    @Multipart
    @POST(URL_MAIL_SINF)
    Call<FileUploadDto> uploadFile(@PartMap Map<String, RequestBody> params, @Part MultipartBody.Part file);

}
