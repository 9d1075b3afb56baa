package com.drabenia.network;

import org.jetbrains.annotations.NotNull;

/**
 * Access token and its secret, both declared non-null.
 */
public interface IAccessToken {

    // access token.

    @NotNull
    public String accessToken();

    // access token secret.

    @NotNull
    public String accessTokenSecret();

}
