/*
 * Sets the shared static flag isMediaScan when the system reports that media scanning finished or
 * that storage was mounted. Every other action is only logged.
 */
package com.sollara.android.mail.view.photobox.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sollara.android.mail.util.Util;

public class GalleryMediaReceiver extends BroadcastReceiver {

	private static final String logTag = "GalleryMediaReceiver";

	/**
	 * Public and static so other code can read it. Nothing in this class ever sets it back to
	 * false.
	 */
	public static boolean isMediaScan = false;

	@Override
	public void onReceive(final Context context, Intent intent) {
		final String action = intent.getAction();
		intent.getData();

		Util.debug(logTag, "Got intent with action " + action);
		if (Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(action)) {
			isMediaScan = true;
		} else if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
			isMediaScan = true;
		}
	}

}
