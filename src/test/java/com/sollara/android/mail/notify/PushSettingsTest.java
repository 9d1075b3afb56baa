package com.sollara.android.mail.notify;

import android.widget.CheckBox;
import android.widget.RadioButton;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.sollara.android.mail.R;
import com.sollara.android.mail.setting.Person;
import com.sollara.android.mail.view.list.MailListActivity;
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

	@Test
	public void explore() {
		AppHost host = new AppHost();
		host.verbose = true;
		FirebaseApp.initializeApp(host.app(), new FirebaseOptions.Builder()
				.setApplicationId(host.app().getPackageName()).setApiKey("none").setGcmSenderId(NotiManager.SENDER_ID).build());
		MailListActivity list = Person.signIn(host, "alice");
		System.out.println("PUSH0 " + com.google.gson.JsonParser.parseString(MailStub.dump("alice")).getAsJsonObject().get("push"));
		SettingMainActivity settings = Person.openSettings(host, list);
		Person.tap(host, settings, "새 메일 알림");
		SettingMailNotificationActivity noti = host.runUntil(SettingMailNotificationActivity.class, 3000);
		System.out.println("NOTI " + AppHost.texts(noti.getWindow().getDecorView()) + " checked=" + ((CheckBox) noti.findViewById(R.id.cb_mail_recive_alarm_setup)).isChecked()
				+ " all=" + ((RadioButton) noti.findViewById(R.id.rb_all_alarm)).isChecked());
		noti.findViewById(R.id.rb_all_alarm).performClick();
		Person.tap(host, noti, "완료");
		System.out.println("DIALOG " + (AppHost.dialog() == null ? null : AppHost.texts(AppHost.dialog().getWindow().getDecorView())));
		host.confirmDialog(0);
		host.run(3000);
		System.out.println("TOP " + host.top() + " finishing=" + noti.isFinishing());
		System.out.println("PUSH " + com.google.gson.JsonParser.parseString(MailStub.dump("alice")).getAsJsonObject().get("push"));
	}
}
