/*
 * Opens each info screen from the main settings with open, which taps the row, waits for the
 * screen and runs 500 ms so its content can load. back finishes the screen and runs 300 ms so
 * settings is on top before the next tap. Shown values come from the stub server, set with
 * MailStub where a test needs them, and outgoing intents are caught in host.sentOutside. The
 * logout test checks that the login screen comes up, that the auth store reports no login and that
 * the earlier screens are finishing.
 */
package com.sollara.android.mail.setting;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sollara.android.mail.R;
import com.sollara.android.mail.view.common.activity.SingleWebView;
import com.sollara.android.mail.view.setting.*;
import com.sollara.host.AppHost;
import com.sollara.stubs.MailStub;
import com.sollara.stubs.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Version check, error report switch, storage usage, licences, privacy and help pages; login info and logout. */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {
	@BeforeClass
	public static void servers() {
		AppHost.prepare();
	}

	@Before
	public void seed() {
		StubServer.reset();
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Taps the settings row and returns the screen it opens once it settled. */
	static <T extends Activity> T open(AppHost host, SettingMainActivity settings, String row, Class<T> screen) {
		Person.tap(host, settings, row);
		T opened = host.runUntil(screen, 3000);
		// Uses the row label as the message, so a screen that never opened names its row.
		assertNotNull(row, opened);
		host.run(500);
		return opened;
	}

	static void back(AppHost host, Activity screen) {
		screen.finish();
		host.run(300);
	}

	@Test
	public void infoScreens() {
		// The latest version is set before the screen opens, and later it is reopened after the
		// second value is set, so each check sees the value set just before.
		MailStub.setLatestVersion("2.6.0");
		AppHost host = new AppHost();
		SettingMainActivity settings = Person.openSettings(host, Person.signIn(host, "alice"));

		SettingCheckVersionActivity version = open(host, settings, "버전 정보", SettingCheckVersionActivity.class);
		assertEquals("현재 버전 2.5.6", text(version, R.id.latest_version));
		assertEquals("최신 버전 2.6.0 설치하기", text(version, R.id.update_version));
		// The install link starts an outside intent; the last one sent must be a market details
		// URI for the app's own package.
		version.findViewById(R.id.update_version).performClick();
		host.run(300);
		android.content.Intent store = host.sentOutside.get(host.sentOutside.size() - 1);
		assertEquals("market://details?id=" + host.app().getPackageName(), store.getDataString());
		back(host, version);
		// 3.0 is newer than 2.5.6, part by part
		MailStub.setLatestVersion("3.0");
		version = open(host, settings, "버전 정보", SettingCheckVersionActivity.class);
		assertEquals("최신 버전 3.0 설치하기", text(version, R.id.update_version));
		back(host, version);

		SettingErrorReportActivity report = open(host, settings, "오류 보고", SettingErrorReportActivity.class);
		assertTrue(((CheckBox) report.findViewById(R.id.cb_error_report)).isChecked());
		// Clicking turns reporting off, and reopening the screen shows it still off, so the choice
		// is stored, not just drawn.
		report.findViewById(R.id.cb_error_report).performClick();
		back(host, report);
		report = open(host, settings, "오류 보고", SettingErrorReportActivity.class);
		assertTrue("the switch stays off", !((CheckBox) report.findViewById(R.id.cb_error_report)).isChecked());
		back(host, report);

		SettingUsageActivity usage = open(host, settings, "용량 확인", SettingUsageActivity.class);
		assertEquals("alice@drabenia.com", text(usage, R.id.id));
		// The stub reports nothing used, shown as 0MB of 10GB at 0.0%. The external account's
		// address also appears in the usage list.
		assertEquals("0MB/10GB(0.0%)", text(usage, R.id.size));
		assertTrue(AppHost.texts(usage.findViewById(R.id.listView1)).contains("alice.work@gmail.com"));
		back(host, usage);

		SettingLicenseActivity licences = open(host, settings, "오픈소스 라이선스", SettingLicenseActivity.class);
		String licence = text(licences, R.id.setting_license_textview);
		// The licences are joined into one text: the Apache text first, then a dashed line and a
		// blank line before the MIT text.
		assertTrue(licence, licence.startsWith("Apache License, Version 2.0") && licence.contains("\n-----------------\n\nMIT License"));
		back(host, licences);

		SingleWebView privacy = open(host, settings, "개인정보 처리방침", SingleWebView.class);
		// Privacy and help both open SingleWebView. The privacy page loads a URL from string
		// resources, while help loads a fixed address.
		assertEquals(privacy.getString(R.string.setting_privacy_policy_url), shadowOf((android.webkit.WebView) privacy.findViewById(R.id.single_webview1)).getLastLoadedUrl());
		back(host, privacy);
		SingleWebView help = open(host, settings, "도움말", SingleWebView.class);
		assertEquals("http://help.example", shadowOf((android.webkit.WebView) help.findViewById(R.id.single_webview1)).getLastLoadedUrl());
	}

	@Test
	public void logoutStartsAgainAtTheLogin() {
		AppHost host = new AppHost();
		SettingMainActivity settings = Person.openSettings(host, Person.signIn(host, "bob"));
		SettingLogin login = open(host, settings, "로그인 정보", SettingLogin.class);
		assertEquals("bob@drabenia.com", text(login, R.id.req_id));
		// Logout must bring up the login screen within 10000 ms, leave the auth store reporting no
		// login and finish the settings screen.
		login.findViewById(R.id.bt_logout).performClick();
		Activity again = host.runUntil(com.sollara.android.mail.view.login.LoginMainActivity.class, 10000);
		assertNotNull("the login screen", again);
		assertTrue(!com.drabenia.auth.external.util.AuthUserUtil.getInstance(host.app()).isLogined());
		assertTrue("the mail screens closed", settings.isFinishing());
	}
}
