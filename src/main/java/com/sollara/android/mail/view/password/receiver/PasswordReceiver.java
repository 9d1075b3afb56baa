/*
 * Finishes the activity given to its constructor whenever a local broadcast with the close action
 * arrives; PasswordActivity.cancelInput sends that action. The owner calls register to start
 * listening through LocalBroadcastManager and unregister to stop. Every step catches exceptions
 * and only logs them.
 */
package com.sollara.android.mail.view.password.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sollara.android.mail.util.Util;

public class PasswordReceiver extends BroadcastReceiver {
    private Activity activity = null;

    public PasswordReceiver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (intent != null) {
                String action = intent.getAction();
                if (action != null && "com.sollara.android.CLOSE_ACTIVITY".equals(action)) {
                    activity.finish();
                }
            }
        } catch (Exception e) {
            Util.debugError(e);
        }
    }

    public void register() {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.sollara.android.CLOSE_ACTIVITY");
            LocalBroadcastManager.getInstance(activity).registerReceiver(this, filter);
        } catch (Exception e) {
            Util.debugError(e);
        }
    }

    public void unregister() {
        try {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(this);
        } catch (Exception e) {
            Util.debugError(e);
        }
    }
}
