/*
 * Handles a link that carries a token. Everything after the first '=' in the incoming URI is
 * passed to reuseToken; success restarts the app and failure opens the login screen. A URI with no
 * '=' just restarts the app, a missing URI does nothing, and the activity finishes right after
 * starting the request without waiting for its callbacks.
 */
package com.sollara.android.mail.excute;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.drabenia.auth.IResultCallback;
import com.drabenia.auth.external.util.AuthUserUtil;
import com.sollara.android.mail.R;
import com.sollara.android.mail.util.Util;

public class OccurToOtherApp extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setStatusBarColor(this);
        setContentView(R.layout.intro_activity);

        Uri uri = getIntent().getData();
        if (uri != null) {
            // The limit of 2 keeps any later '=' inside the token; for example "x=ab=c" yields
            // "ab=c".
            String[] seperateUri = uri.toString().split("=", 2);

            if (seperateUri.length > 1) {
                AuthUserUtil.getInstance(getBaseContext()).reuseToken(seperateUri[1], new IResultCallback() {
                    @Override
                    public void onSuccess() {
                        Util.RestartApplication(OccurToOtherApp.this);
                    }

                    @Override
                    public void onFail(int errorCode) {
                        Intent intent = new Intent();
                        // The login activity is addressed by a class name built from the package
                        // name, and it is started as a new task with the stack above it cleared.
                        intent.setComponent(new ComponentName(getPackageName(), getPackageName() + ".view.login.LoginMainActivity"));
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });
            } else {
                Util.RestartApplication(OccurToOtherApp.this);
            }
        }

        finish();
    }
}
