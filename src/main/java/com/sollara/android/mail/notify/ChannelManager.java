/*
 * Creates the app's two Android notification channels, default and file upload, on API level 26
 * and later. checkNotificationChannel creates both only when the app has no channel yet, and
 * follows each creation with a NotiManager call. makeNotificationChannel builds one channel from a
 * type constant, and getNotificationChannelId maps that constant to an id string resource.
 */
package com.sollara.android.mail.notify;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.sollara.android.mail.R;
import com.sollara.android.mail.util.Util;

import java.util.List;

public class ChannelManager {

	public static final int NOTIFICATION_CHANNEL_TYPE_DEFAULT = 0;
	public static final int NOTIFICATION_CHANNEL_TYPE_FILE_UPLOAD = 1;

	/**
	 * True when any channel exists, whichever it is, so a single existing channel stops both from
	 * being created.
	 */
	@TargetApi(26)
	private boolean hasNotificationChannels(Context context) {
		NotificationManager notificationManager =
		        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);;
	    List<NotificationChannel> channels = notificationManager.getNotificationChannels();
	    if (channels != null && channels.size() > 0) {
			return true;
		}

	    return false;
    }

	//////////////////////////////////////////////////////////////////////////////////
	// singleton
	//////////////////////////////////////////////////////////////////////////////////
	private static ChannelManager instance;

	/**
	 * Created on the first call and reused afterwards.
	 */
	public static ChannelManager getInstance() {
		if (instance == null) {
			instance = new ChannelManager();
		}

		return instance;
	}

	//////////////////////////////////////////////////////////////////////////////////
	// business
	//////////////////////////////////////////////////////////////////////////////////
	public static String getNotificationChannelId(Context context, int type) {
		// Any type other than FILE_UPLOAD gets the default channel id.
		if ( type == NOTIFICATION_CHANNEL_TYPE_FILE_UPLOAD ) {
			return context.getResources().getString(R.string.notification_channel_id_file_upload);
		} else {
			return context.getResources().getString(R.string.notification_channel_id_default);
		}
	}

	@TargetApi(26)
	public void checkNotificationChannel(Context context) {
		// Notification channels exist only from API 26; below that, the call does nothing.
		if (Build.VERSION.SDK_INT < 26) {
			return;
		}

		try {
			if(!hasNotificationChannels(context)) {
				makeNotificationChannel(context, NOTIFICATION_CHANNEL_TYPE_DEFAULT);
				NotiManager.setNotiDefaultChannelId(context);

				makeNotificationChannel(context, NOTIFICATION_CHANNEL_TYPE_FILE_UPLOAD);
				NotiManager.setNotiFileUploadChannelId(context);
			}
		} catch(Exception e) {
			// Errors are logged and swallowed, so a failed channel setup never reaches the caller.
			Util.debugError(e);
		}
	}

	@TargetApi(26)
	public void makeNotificationChannel(Context context, int type) {
		if (Build.VERSION.SDK_INT < 26) {
			return;
		}

		try {
			String id = getNotificationChannelId(context, type);

			// Starts from the default channel's settings, so an unrecognised type keeps them along
			// with the default channel id.
			String name = context.getResources().getString(R.string.notification_channel_default_name);
			String description = "";
			int importance = NotificationManager.IMPORTANCE_DEFAULT;
			boolean showBadge = true;

			if ( type == NOTIFICATION_CHANNEL_TYPE_DEFAULT ) {
				name = context.getResources().getString(R.string.notification_channel_default_name);
			} else if ( type == NOTIFICATION_CHANNEL_TYPE_FILE_UPLOAD ){
				name = context.getString(R.string.notification_channel_file_upload_name);
				description = context.getString(R.string.notification_channel_file_upload_desc);
				// The file upload channel gets low importance and no app icon badge.
				importance = NotificationManager.IMPORTANCE_LOW;
				showBadge = false;
			}

			NotificationChannel mChannel = new NotificationChannel(id, name, importance);

			mChannel.enableVibration(true);
			mChannel.setDescription(description);
			mChannel.setShowBadge(showBadge);

			NotificationManager notificationManager =
			        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.createNotificationChannel(mChannel);
		} catch (Exception e) {
		    Util.debugError("NateMail", e.toString());
		}
	}
}
