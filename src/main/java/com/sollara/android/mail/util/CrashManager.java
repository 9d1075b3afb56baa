/*
 * Switches Firebase Crashlytics report collection on or off for the whole app by passing true or
 * false to the shared Crashlytics instance.
 */
package com.sollara.android.mail.util;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Turns crash reporting on and off (setting "crash_report").
 */
public class CrashManager {

	public void enableCrash(Context context) {
		FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
	}

	public void disableCrash(Context context) {
		FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(false);
	}
}
