/*
 * Receives the result of the logout started from SettingLogin and returns to the main activity in
 * both cases, with failure also clearing the app-initialized flag first.
 */
package com.sollara.android.mail.view.setting;

import com.drabenia.auth.IResultCallback;
import com.sollara.android.mail.util.AppData;
import com.sollara.android.mail.util.Util;

class LogoutCallback implements IResultCallback{
    final SettingLogin login;
    LogoutCallback(final SettingLogin login){
        this.login = login;
    }

    /**
     * 로그아웃 성공.
     */
    @Override
    public void onSuccess() {
        Util.GotoMainActivity(login);
    }

    /**
     * 로그아웃 실패.
     */
    @Override
    public void onFail(int errorCode) {
        // Clearing the flag makes screens that check AppData.INITIALIZED_APP stop right after
        // setting their layout.
        AppData.INITIALIZED_APP = false;
        Util.GotoMainActivity(login);
    }
}
