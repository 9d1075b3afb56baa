/*
 * Hides the remote auth calls behind Singles that already yield domain entities or raw text, so
 * callers never handle the Retrofit DTOs directly.
 */
package com.drabenia.auth.data.source.remote;

import com.drabenia.auth.domain.model.AppToWebEntity;
import com.drabenia.auth.domain.model.MemberEntity;

import io.reactivex.Single;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public interface IAuthRemoteDataSource {
    @NotNull
    Single<AppToWebEntity> requestAppToWeb(@NotNull String url, @NotNull Map<String, String> params);

    @NotNull
    Single<String> request(@NotNull String url, @NotNull Map<String, String> params);

    @NotNull
    Single<MemberEntity> requestMemberInfo(@NotNull String url);
}
