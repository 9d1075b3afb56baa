package com.sollara.android.mail.notify;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sollara.android.mail.R;
import com.sollara.android.mail.setting.Person;
import com.sollara.android.mail.util.Util;
import com.sollara.android.mail.view.setting.SettingMailNotificationActivity;
import com.sollara.android.mail.view.setting.SettingMainActivity;
import com.sollara.host.AppHost;
import com.sollara.stubs.MailStub;
import com.sollara.stubs.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J26: the push settings and the registration with the server. */
@RunWith(RobolectricTestRunner.class)
public class PushSettingsTest {
	@BeforeClass
	public static void servers() {
		AppHost.prepare();
	}

	@Before
	public void seed() {
		StubServer.reset();
		// FirebaseApp as its start-up provider would set it up from the app's config: the app
		// ships no Firebase project, only its package and NotiManager's sender id.
		Context app = RuntimeEnvironment.getApplication();
		for (FirebaseApp old : FirebaseApp.getApps(app)) {
			old.delete();
		}
		FirebaseApp.initializeApp(app, new FirebaseOptions.Builder().setApplicationId(app.getPackageName())
				.setApiKey("none").setGcmSenderId(NotiManager.SENDER_ID).build());
	}

	static JsonObject user(String id) {
		return JsonParser.parseString(MailStub.dump(id)).getAsJsonObject();
	}

	@Test
	public void changesWaitForAPushTokenThatNeverComesHere() {
		AppHost host = new AppHost();
		SettingMainActivity settings = Person.openSettings(host, Person.signIn(host, "alice"));
		Person.tap(host, settings, "새 메일 알림");
		SettingMailNotificationActivity noti = host.runUntil(SettingMailNotificationActivity.class, 3000);
		assertTrue(((CheckBox) noti.findViewById(R.id.cb_mail_recive_alarm_setup)).isChecked());
		assertTrue(((RadioButton) noti.findViewById(R.id.rb_friend_alarm)).isChecked());

		noti.findViewById(R.id.rb_all_alarm).performClick();
		Person.tap(host, noti, "완료");
		assertTrue(AppHost.texts(AppHost.dialog().getWindow().getDecorView()).contains("바뀐 알림 설정을 저장하시겠습니까?"));
		host.confirmDialog(0);
		host.run(2000);
		// registration asks FirebaseMessaging for the token; without the push service it fails and the screen waits
		assertFalse(noti.isFinishing());
		assertEquals(-1, Util.getSharedData(noti, "noti_alarm_type", -1));
		assertEquals(0, user("alice").getAsJsonArray("push").size());
		assertEquals("", user("alice").get("alarm").getAsString());

		// the push service hands over a new token: the app asks FirebaseMessaging again, with the same result
		Robolectric.buildService(FcmListenerService.class).create().get().onNewToken("fcm-token-1");
		host.run(1000);
		assertEquals(0, user("alice").getAsJsonArray("push").size());

		// leaving without saving
		Person.tap(host, noti, "뒤로");
		android.app.AlertDialog dialog = (android.app.AlertDialog) AppHost.dialog();
		dialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
		host.run(300);
		assertTrue(noti.isFinishing());
		assertEquals(-1, Util.getSharedData(noti, "noti_alarm_type", -1));
	}

	/** What a token leads to: the registration with the alarm type, then the alarm identification. */
	@Test
	public void registrationCarriesTheAlarmType() {
		AppHost host = new AppHost();
		Person.signIn(host, "bob");
		List<Integer> results = new ArrayList<>();
		NotiManager.registerNoti(host.app(), "token-friends", NotiManager.MAIL_FRIEND, results::add);
		NotiManager.registerNoti(host.app(), "token-all", NotiManager.MAIL_ALL, results::add);
		NotiManager.registerNoti(host.app(), "token-off", NotiManager.MAIL_OFF, results::add);
		host.runUntil(() -> results.size() == 3, 5000);
		assertEquals(List.of(100, 100, 100), results);
		JsonArray push = user("bob").getAsJsonArray("push");
		StringBuilder options = new StringBuilder();
		for (int i = 0; i < push.size(); i++) {
			JsonObject p = push.get(i).getAsJsonObject();
			options.append(p.get("token").getAsString()).append('=').append(p.get("appOptions").getAsString()).append(' ');
		}
		assertTrue(options.toString(), options.toString().contains("token-friends=7 "));
		assertTrue(options.toString(), options.toString().contains("token-all=6,7 "));
		assertTrue(options.toString(), options.toString().contains("token-off=0 "));

		NotiManager.sendAlarmIdentify(host.app());
		host.runUntil(() -> "Y".equals(user("bob").get("alarm").getAsString()), 5000);
		assertEquals("Y", user("bob").get("alarm").getAsString());
	}
}
