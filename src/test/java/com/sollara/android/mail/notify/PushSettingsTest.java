/*
 * Tests the new-mail notification settings screen. Changing the alarm choice and confirming the
 * save stores the choice locally and registers this install's push token on the stub server,
 * together with the alarm options and the account's alarm flag. The user helper parses the stub's
 * dump of one account, so the test can read its push registrations and alarm flag.
 */
package com.sollara.android.mail.notify;

import android.widget.CheckBox;
import android.widget.RadioButton;

import com.google.gson.JsonElement;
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
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The push settings and the registration with the server. */
@RunWith(RobolectricTestRunner.class)
public class PushSettingsTest {
	@BeforeClass
	public static void servers() {
		AppHost.prepare();
	}

	@Before
	public void seed() {
		StubServer.reset();
	}

	static JsonObject user(String id) {
		// MailStub.dump returns the account's server state as JSON text; it is parsed again on
		// each call, so every poll sees fresh state.
		return JsonParser.parseString(MailStub.dump(id)).getAsJsonObject();
	}

	@Test
	public void savedChangeRegistersThePushTokenWithTheAlarmType() {
		AppHost host = new AppHost();
		SettingMainActivity settings = Person.openSettings(host, Person.signIn(host, "alice"));
		Person.tap(host, settings, "새 메일 알림");
		SettingMailNotificationActivity noti = host.runUntil(SettingMailNotificationActivity.class, 3000);
		// The defaults are checked first, so that the later click is known to change the setting.
		assertTrue(((CheckBox) noti.findViewById(R.id.cb_mail_recive_alarm_setup)).isChecked());
		assertTrue(((RadioButton) noti.findViewById(R.id.rb_friend_alarm)).isChecked());

		noti.findViewById(R.id.rb_all_alarm).performClick();
		Person.tap(host, noti, "완료");
		// Saving asks for confirmation; confirmDialog(0) presses the dialog's first button.
		assertTrue(AppHost.texts(AppHost.dialog().getWindow().getDecorView()).contains("바뀐 알림 설정을 저장하시겠습니까?"));
		host.confirmDialog(0);
		assertTrue("the screen closes once the server took the token", host.runUntil(noti::isFinishing, 5000));
		// The choice is stored in shared preferences under noti_alarm_type as 6, while the server
		// entry checked below holds "6,7".
		assertEquals(6, Util.getSharedData(noti, "noti_alarm_type", -1));
		String token = NotiManager.getRegistrationId(noti);
		assertFalse("the token of this install", token.isEmpty());
		JsonObject registered = null;
		// Scans every push registration for the one whose token matches this install; if several
		// match, the last one wins.
		for (JsonElement p : user("alice").getAsJsonArray("push")) {
			if (token.equals(p.getAsJsonObject().get("token").getAsString())) {
				registered = p.getAsJsonObject();
			}
		}
		assertNotNull("the server has the token", registered);
		assertEquals("6,7", registered.get("appOptions").getAsString());
		// The account's alarm flag is updated separately from the token, so the test polls for it
		// before asserting.
		host.runUntil(() -> "Y".equals(user("alice").get("alarm").getAsString()), 5000);
		assertEquals("Y", user("alice").get("alarm").getAsString());
	}
}
