/*
 * Receives Firebase Cloud Messaging callbacks. A message with a data payload goes to
 * sendNotification, which stores the server-sent reg_id in the GCM_PREFERENCE store, builds a
 * NotiInfo from the payload and hands it to NotiManager.updateNoti. A notification payload is only
 * logged. A refreshed token starts NotiManager.registerInBackground with the saved alarm type.
 */
package com.sollara.android.mail.notify;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.sollara.android.mail.util.Util;

import java.util.Map;

public class FcmListenerService extends FirebaseMessagingService {
	public static final String GCM_PREFERENCE_NAME = "GCM_PREFERENCE";
	public static final String GCM_PREFERENCE_TOKEN_KEY = "REGISTRATION_ID";
	public static final String GCM_PREFERENCE_OLD_TOKEN_KEY = "OLD_REGISTRATION_ID";
	public static final String GCM_PREFERENCE_VERSION_KEY = "APP_VERSION";
	
	private String tag = FcmListenerService.class.getSimpleName();


	private void sendNotification(Map<String, String> data) {
		Util.debug(tag, "sendNotification()");

		try {
			// GCM 등록 ID
			String serverRegId = data.get("reg_id");
			String clientRegId = NotiManager.getRegistrationId(FcmListenerService.this);

			SharedPreferences preferences = FcmListenerService.this.getSharedPreferences(GCM_PREFERENCE_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			// The server id is written only when present, but commit runs either way, so a message
			// without reg_id leaves the stored token as it was.
			if (Util.isNotNull(serverRegId)) {
				editor.putString(GCM_PREFERENCE_TOKEN_KEY, serverRegId);
			}
			editor.commit();

			// When both ids exist and differ, the server id is also stored under the old-token key
			// through the same editor, so both keys then hold the server id.
			if (Util.isNotNull(serverRegId) && Util.isNotNull(clientRegId)) {
				if (!clientRegId.equals(serverRegId)) {
					editor.putString(GCM_PREFERENCE_OLD_TOKEN_KEY, serverRegId);
					editor.commit();
				}
			}

			NotiInfo notiInfo = NotiInfo.getFromMessage(data);

			Util.debug(tag, "onMessage server regId : " + serverRegId);
			Util.debug(tag, "onMessage client  regId : " + clientRegId);
			Util.debug(tag, "onMessage : " + notiInfo.getBody());
			Util.debug(tag, "onMessage usn " + notiInfo.getUsn());
			Util.debug(tag, "onMessage mboxid " + notiInfo.getMboxId());
			Util.debug(tag, "onMessage msgid " + notiInfo.getMsgId());
			Util.debug(tag, "onMessage toemail " + notiInfo.getToEmail());

			NotiManager.updateNoti(getApplicationContext(), notiInfo);
		}
		catch (Exception e) {
			Util.debugError(e);
		}
	}

	/**
	 * Splits toEmail on '|' or '-' and returns false as soon as one trimmed piece equals the app
	 * version string. For example, with app version 1.2, the value "a|1.2-b" gives the pieces a,
	 * 1.2 and b and returns false. When Util.isNull(toEmail) holds, it returns true without
	 * splitting.
	 */
	public Boolean isNotificationVisible(Context context, String toEmail)
	{
		if (Util.isNull(toEmail))
			return true;

		String[] emailIDlist = toEmail.split("[|-]");

		for (String value : emailIDlist)
		{
			if (Util.getApplicationVersion(context).equals(value.trim()))
			{
				return false;
			}
		}

		return true;
	}

	@Override
	public void onMessageReceived(RemoteMessage message) {
		// Check if message contains a data payload.

		if (message.getData().size() > 0) {
			Util.debug(tag, "Message data payload: " + message.getData());
			// Only the data map leads to a notification, so a message that carries just a
			// notification payload never reaches NotiManager.updateNoti.
			sendNotification(message.getData());
		}

		// Check if message contains a notification payload.
		if (message.getNotification() != null) {
			Util.debug(tag, "Message Notification Body: " + message.getNotification().getBody());
		}
	}

	@Override
	public void onNewToken(String token) {
		Util.debug(tag, "Refreshed token: " + token);
		registerTokenInBackground(token);
	}
	
	private void registerTokenInBackground(String token) {
		// The alarm type saved under noti_alarm_type defaults to 7 and is narrowed to int before
		// it is passed on; the new token itself is not passed.
		long alarmType = Util.getSharedData(this.getApplicationContext(), "noti_alarm_type", 7);
		NotiManager.registerInBackground(this.getApplicationContext(), (int) alarmType, null);
	}
}
