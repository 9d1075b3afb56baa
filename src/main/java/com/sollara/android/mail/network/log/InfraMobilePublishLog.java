/*
 * Static logging front whose message methods all have empty bodies, so every log call is
 * discarded; only getStackTraceString does work, by delegating to Android's Log.
 */
package com.sollara.android.mail.network.log;

import android.util.Log;

/**
 * RELEASE
 */
public class InfraMobilePublishLog {
    public static final String NameTag = "InfraMobileLogin";

    static public void v(String msg) {
    }

    static public void d(String msg) {
    }

    static public void i(String msg) {
    }

    static public void e(String msg) {
    }

    static public void v(String TAG, String msg) {
    }

    static public void d(String TAG, String msg) {
    }

    static public void i(String TAG, String msg) {
    }

    static public void e(String TAG, String msg) {
    }

    static public void e(String msg, Exception ex) {
    }

    /**
     * Still returns the full trace text while logging is off.
     */
    static public String getStackTraceString(Throwable t) {
        return Log.getStackTraceString(t);
    }
}
