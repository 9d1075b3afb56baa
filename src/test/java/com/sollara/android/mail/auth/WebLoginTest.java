package com.sollara.android.mail.auth;

import android.app.Activity;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.drabenia.auth.external.preference.AuthPreference;
import com.sollara.android.mail.R;
import com.sollara.android.mail.view.common.activity.SingleWebView;
import com.sollara.android.mail.view.list.MailListActivity;
import com.sollara.android.mail.view.setting.SettingMainActivity;
import com.sollara.host.AppHost;
import com.sollara.stubs.AuthStub;
import com.sollara.stubs.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mail list's token check, and the web login cookies that SingleWebView's pages get. */
@RunWith(RobolectricTestRunner.class)
public class WebLoginTest {
	@BeforeClass
	public static void servers() {
		AppHost.prepare();
	}

	@Before
	public void seed() {
		StubServer.reset();
	}

	@Test
	public void helpPageGetsTheWebCookiesAndTheListRenewsThemBeforeTheyExpire() {
		AppHost host = new AppHost();
		MailListActivity list = host.startAndSignIn("carol", "carol1234!", null);
		assertNotNull(list);
		String token = AuthPreference.INSTANCE.getAccessToken();
		assertEquals("the list checks its token", token, AuthStub.lastRequest("/XAuth/ChkAccessToken/V1a").get("token"));
		assertEquals("no web cookies yet", "", cookie("SFN"));

		SingleWebView help = openHelp(host, list);
		WebView page = help.findViewById(R.id.single_webview1);
		assertTrue(host.runUntil(() -> shadowOf(page).getLastLoadedUrl() != null, 10_000));
		assertEquals("http://help.example", shadowOf(page).getLastLoadedUrl());
		String sfn = cookie("SFN");
		assertNotEquals("", sfn);
		assertEquals("carol", cookie("CFN"));

		// back to the list: the cookies are fresh, the token check keeps them
		leave(host, help, list);
		assertEquals(sfn, cookie("SFN"));

		// the cookies come within 12 hours of their end: the list's next token check renews them
		SimpleDateFormat seoul = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		seoul.setTimeZone(TimeZone.getTimeZone("Asia/Seoul"));
		AuthPreference.INSTANCE.setCookieExpireTime(seoul.format(new Date(System.currentTimeMillis() + 3_600_000L)));
		openSettings(host, list).onBackPressed();
		assertTrue(host.runUntil(() -> host.top() == list, 5_000));
		host.run(1_500);
		assertNotEquals("renewed", sfn, cookie("SFN"));
		assertEquals("carol", cookie("CFN"));
	}

	private static SettingMainActivity openSettings(AppHost host, MailListActivity list) {
		list.findViewById(R.id.btn_menu).performClick();
		list.findViewById(R.id.setting).performClick();
		SettingMainActivity settings = host.runUntil(SettingMainActivity.class, 10_000);
		assertNotNull(settings);
		return settings;
	}

	private static SingleWebView openHelp(AppHost host, MailListActivity list) {
		SettingMainActivity settings = openSettings(host, list);
		((android.view.View) AppHost.viewWithText(settings.getWindow().getDecorView(), "도움말").getParent()).performClick();
		SingleWebView help = host.runUntil(SingleWebView.class, 10_000);
		assertNotNull(help);
		host.run(1_000);
		return help;
	}

	/** Back from the page and from the settings, to the list. */
	private static void leave(AppHost host, SingleWebView help, MailListActivity list) {
		help.onBackPressed();
		host.run(300);
		Activity settings = host.top();
		settings.onBackPressed();
		assertTrue(host.runUntil(() -> host.top() == list, 5_000));
		host.run(1_500);
	}

	/**
	 * The value of a sign-in cookie that a page on the portal's domain gets, or "". Robolectric's
	 * cookie store keeps a cookie expired by the app as an empty one before the live one, so the
	 * last value counts.
	 */
	private static String cookie(String name) {
		String value = "";
		String cookies = CookieManager.getInstance().getCookie("https://drabenia.com/");
		for (String pair : String.valueOf(cookies).split(";")) {
			String[] kv = pair.trim().split("=", 2);
			if (kv.length == 2 && kv[0].equals(name)) {
				value = kv[1];
			}
		}
		return value;
	}
}
