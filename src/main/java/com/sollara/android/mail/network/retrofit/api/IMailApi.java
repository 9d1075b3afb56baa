/*
 * Retrofit endpoints that Restful creates on the JSON-only builder, so each path resolves against
 * the API server. Most calls are form-encoded POSTs whose map becomes the request fields. The two
 * statistics calls are GETs, and the notification token pair uses a body object and a path
 * segment. Retrofit rejects a null key or value in these maps with IllegalArgumentException.
 */
package com.sollara.android.mail.network.retrofit.api;

import com.sollara.android.mail.network.retrofit.dto.request.RegisterNotiForm;
import com.sollara.android.mail.network.retrofit.dto.response.BlockReceiverListDto;
import com.sollara.android.mail.network.retrofit.dto.response.BlockResultDto;
import com.sollara.android.mail.network.retrofit.dto.response.CheckVersionDto;
import com.sollara.android.mail.network.retrofit.dto.response.CriticalNoticeDto;
import com.sollara.android.mail.network.retrofit.dto.response.DefaultDto;
import com.sollara.android.mail.network.retrofit.dto.response.FileDownloadListDto;
import com.sollara.android.mail.network.retrofit.dto.response.LargeFileUploadKeyDto;
import com.sollara.android.mail.network.retrofit.dto.response.MailSendDto;
import com.sollara.android.mail.network.retrofit.dto.response.NoticeDetailListDto;
import com.sollara.android.mail.network.retrofit.dto.response.NoticeListDto;
import com.sollara.android.mail.network.retrofit.dto.response.UnreadMailCountDto;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface IMailApi {
    String URL_VERSION = "/OApi/RestApiSSL/NC/300370/mail_gver/v1";
    String CRITICAL_NOTICE_URL = "/OApi/RestApiSSL/NC/300370/mail_gan/v1";
    String NOTICE_DETAIL_URL = "/OApi/RestApiSSL/NC/300370/mail_gnoi/v1";
    String NOTICE_LIST_URL = "/OApi/RestApiSSL/NC/300370/mail_gnol/v1";
    String FILE_DOWNLOAD_LIST_URL = "/OApi/RestApiSSL/NC/300370/mail_gatl/v1";
    String LARGE_FILE_UPLOAD_KEY_URL = "/OApi/RestApiSSL/NC/300370/mail_gaak/v1";
    String BLOCK_RECEIVER_LIST_URL = "/OApi/RestApiSSL/NC/300370/mail_gdml/v1";
    String URL_MAIL_SDM = "/OApi/RestApiSSL/NC/300370/mail_sdm/v1";
    String UNSEEN_MAIL_COUNT_URL = "/OApi/RestApiSSL/NC/300370/mail_gusc/v1";
    String UPDATE_FRIEND_MAIL_URL = "/OApi/RestApiSSL/NC/300370/mail_sf/v1";
    String BLOCK_RECEIVER_URL = "/OApi/RestApiSSL/NC/300370/mail_stdm/v1";
    String ALARM_IDENTIFY_URL = "/OApi/RestApiSSL/NC/300370/mail_snr/v1";
    /**
     * These use a different path prefix from the mail endpoints but resolve against the same base
     * server.
     */
    String STAT_UPLOAD_URL  = "/OApi/RestApiSSL/MO/400010/app_updated_stat/v1";
    String STAT_DOWNLOAD_URL = "/OApi/RestApiSSL/MO/400010/app_downloaded_stat/v1";
    /**
     * Registration and removal share one path and differ only by HTTP method and the token segment
     * that DELETE appends.
     */
    String REG_NOTI_TOKEN_V2 = "/OApi/RestApiSSL/PS/800010/cuckooToken/v2";
    String UNREG_NOTI_TOKEN_V2 = "/OApi/RestApiSSL/PS/800010/cuckooToken/v2";

    @FormUrlEncoded
    @POST(URL_VERSION)
    Call<CheckVersionDto> checkVersion(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(CRITICAL_NOTICE_URL)
    Call<CriticalNoticeDto> getCriticalNotice(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(NOTICE_DETAIL_URL)
    Call<NoticeDetailListDto> getNoticeDetail(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(NOTICE_LIST_URL)
    Call<NoticeListDto> getNoticeList(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(FILE_DOWNLOAD_LIST_URL)
    Call<FileDownloadListDto> getFileDownloadList(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(LARGE_FILE_UPLOAD_KEY_URL)
    Call<LargeFileUploadKeyDto> getLargeFileUploadKey(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(BLOCK_RECEIVER_LIST_URL)
    Call<BlockReceiverListDto> getBlockList(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(URL_MAIL_SDM)
    Call<MailSendDto> sendMail(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(UNSEEN_MAIL_COUNT_URL)
    Call<UnreadMailCountDto> getUnreadMailCount(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(UPDATE_FRIEND_MAIL_URL)
    Call<DefaultDto> updateFriendMail(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(BLOCK_RECEIVER_URL)
    Call<BlockResultDto> setBlock(@FieldMap Map<String, String> params);

    /**
     * With Void, Retrofit closes the response body without converting it, so callers see only the
     * status.
     */
    @FormUrlEncoded
    @POST(ALARM_IDENTIFY_URL)
    Call<Void> sendAlarmIdentify(@FieldMap Map<String, String> params);

    /**
     * As a GET, each map entry becomes a URL query parameter instead of a form field.
     */
    @GET(STAT_UPLOAD_URL)
    Call<DefaultDto> statUpload(@QueryMap Map<String, String> params);

    @GET(STAT_DOWNLOAD_URL)
    Call<DefaultDto> statDownload(@QueryMap Map<String, String> params);

    /**
     * The builder's converter serializes the form into the request body, and the map adds query
     * parameters.
     */
    @POST(REG_NOTI_TOKEN_V2)
    Call<Void> registerNoti(@Body RegisterNotiForm body, @QueryMap Map<String, String> params);

    /**
     * Retrofit URL-encodes the token when it fills {token}, so "a/b" becomes "a%2Fb" and stays one
     * path segment.
     */
    @DELETE(UNREG_NOTI_TOKEN_V2 + "/{token}")
    Call<Void> unRegisterNoti(@Path("token") String token, @QueryMap Map<String, String> params);
}
