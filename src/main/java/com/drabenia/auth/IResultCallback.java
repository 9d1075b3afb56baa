package com.drabenia.auth;

/**
 * Result of an auth request: onSuccess, or onFail with the auth error code (ResponseAuthConverter).
 */
public interface IResultCallback {
    void onSuccess();

    void onFail(int code);
}
