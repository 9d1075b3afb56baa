package com.drabenia.auth;

/**
 * Statistics hooks of the login screen; the app sets one on MainAuthClient.statCallback.
 */
public interface IStatCallback {
    void sendStatLogin();

    void sendStatAutoLogin();

    void sendStatFindID();

    void sendStatFindPW();

    void sendStatJoin();
}
