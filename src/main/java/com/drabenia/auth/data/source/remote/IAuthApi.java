/*
 * Declares the Retrofit service for form-encoded POST calls to the auth server. Each method takes
 * the endpoint URL at call time plus a map of form fields, and returns an RxJava Single that emits
 * one response or an error. The three methods differ only in the declared body type, which decides
 * what Retrofit must convert the response into: a member DTO, an XML DTO or a plain string. The
 * endpoint paths are declared twice with identical values, on the interface and on the nested
 * Companion, so either set can be passed as the url argument.
 */
package com.drabenia.auth.data.source.remote;

import com.drabenia.auth.data.source.remote.dto.AuthMemberDto;
import com.drabenia.auth.data.source.remote.dto.AuthXmlDto;

import io.reactivex.Single;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface IAuthApi {
    @NotNull
    String DEFAULT_OAUTH_ACCESS_TOKEN_URL = "/XAuth/GetAccessToken/V1a";
    @NotNull
    String DEFAULT_OAUTH_REMOVE_ACCESS_TOKEN_URL = "/OAuth/RemoveAccessToken/V1a";
    @NotNull
    String DEFAULT_OAUTH_API_APPSTOWEB_URL = "/XAuth/ChkTicket/V1a";
    @NotNull
    String DEFAULT_OAUTH_CHECK_ACCESS_TOKEN_URL = "/XAuth/ChkAccessToken/V1a";
    @NotNull
    String DEFAULT_OAUTH_REUSE_TOKEN = "/XAuth/ReproduceAccessToken/V1";
    @NotNull
    String DEFAULT_OAUTH_GET_MEMBER_INFO = "/OAuth/GetNateMemberInfo/V1a";
    @NotNull
    String DEFAULT_OAUTH_COMMON_KEY_URL = "/OAuth/GetPubKey/V1a";
    @NotNull
    Companion Companion = new Companion();

    @FormUrlEncoded
    @POST
    @NotNull
    Single<AuthMemberDto> requestMemberInfo(
            @NotNull @Url String url, @NotNull @FieldMap Map<String, String> paras);

    @FormUrlEncoded
    @POST
    @NotNull
    Single<AuthXmlDto> requestOauthAppToWeb(
            @NotNull @Url String url, @NotNull @FieldMap Map<String, String> paras);

    @FormUrlEncoded
    @POST
    @NotNull
    Single<String> requestOauthString(
            @NotNull @Url String url, @NotNull @FieldMap Map<String, String> paras);

    /**
     * Mirrors the seven interface constants one for one; nothing links the two sets, so changing a
     * path means editing both places.
     */
    final class Companion {
        @NotNull
        public static final String DEFAULT_OAUTH_ACCESS_TOKEN_URL = "/XAuth/GetAccessToken/V1a";
        @NotNull
        public static final String DEFAULT_OAUTH_API_APPSTOWEB_URL = "/XAuth/ChkTicket/V1a";
        @NotNull
        public static final String DEFAULT_OAUTH_CHECK_ACCESS_TOKEN_URL = "/XAuth/ChkAccessToken/V1a";
        @NotNull
        public static final String DEFAULT_OAUTH_COMMON_KEY_URL = "/OAuth/GetPubKey/V1a";
        @NotNull
        public static final String DEFAULT_OAUTH_GET_MEMBER_INFO = "/OAuth/GetNateMemberInfo/V1a";
        @NotNull
        public static final String DEFAULT_OAUTH_REMOVE_ACCESS_TOKEN_URL = "/OAuth/RemoveAccessToken/V1a";
        @NotNull
        public static final String DEFAULT_OAUTH_REUSE_TOKEN = "/XAuth/ReproduceAccessToken/V1";

        /**
         * The private constructor leaves the interface's Companion field as the only instance.
         */
        private Companion() {}
    }
}
