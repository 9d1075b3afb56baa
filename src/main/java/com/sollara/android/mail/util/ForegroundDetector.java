/*
 * Supplies the base detector's hooks for this app: the constructor registers the application and
 * stores itself as the static instance, push placeholder activities are excluded through
 * shouldTrack, and a password screen is finished when the background hook receives it.
 */
package com.sollara.android.mail.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;

import com.sollara.android.mail.view.password.PasswordActivity;
import com.sollara.android.mail.view.push.PushDummyActivity;

@SuppressLint("NewApi")
public class ForegroundDetector extends ForegroundDetectorBase {
    private static ForegroundDetector instance;

    public static ForegroundDetector getInstance() {
        return instance;
    }

    public ForegroundDetector(Application app) {
        // getInstance returns null until a detector is constructed, then the latest one built.
        instance = this;
        register(app);
    }

    @Override
    boolean shouldTrack(final Activity activity) {
        return !(activity instanceof PushDummyActivity);
    }

    @Override
    void onTopActivitySet() {
    }

    @Override
    void onBackgroundEntered(final Activity activity) {
        if (activity instanceof PasswordActivity) {
            activity.finish();
        }
    }

    @Override
    void onForegroundEntered() {
    }
}
