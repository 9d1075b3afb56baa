/*
 * Declares the auth data operations as RxJava Singles: a member lookup by id, a request that sends
 * a session value with headers, and an app-to-web request taking a URL and parameters.
 */
package com.drabenia.auth.domain;

import com.drabenia.auth.domain.model.AppToWebEntity;
import com.drabenia.auth.domain.model.MemberEntity;

import io.reactivex.Single;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public interface IAuthRepository {
    @NotNull
    Single<MemberEntity> requestMemberInfo(@NotNull String memberId);

    @NotNull
    Single<String> request(@NotNull String sessionValue, @NotNull Map<String, String> headers);

    @NotNull
    Single<AppToWebEntity> requestAppToWeb(@NotNull String url, @NotNull Map<String, String> requestParams);
}
