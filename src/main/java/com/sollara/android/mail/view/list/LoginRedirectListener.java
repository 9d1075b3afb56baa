/*
 * Dialog click listener that sends the user to the login screen by launching LoginMainActivity
 * through the list activity's mailReadResultLauncher.
 */
package com.sollara.android.mail.view.list;

import android.content.DialogInterface;
import android.content.Intent;

import com.sollara.android.mail.view.login.LoginMainActivity;

/**
 * 로그인 화면으로 이동
 **/
class LoginRedirectListener implements DialogInterface.OnClickListener {
    private MailListActivity mailListActivity;

    LoginRedirectListener(MailListActivity mailListActivity) {
        this.mailListActivity = mailListActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The which argument is ignored, so every button of the dialog leads to the same login
        // launch.
        mailListActivity.mailReadResultLauncher.launch(new Intent(mailListActivity, LoginMainActivity.class));
    }
}
