/*
 * Robolectric test that clicks each link on the login screen and checks that the auth browser
 * opens the matching page. It then makes that page redirect and checks that the browser finishes
 * with a result code and that the login screen is back on top. One LoginMainActivity instance
 * serves all eight links, so each round must leave it open and unchanged for the next.
 */
package com.sollara.android.mail.auth;

import android.app.Activity;
import android.webkit.WebView;

import com.drabenia.auth.R;
import com.drabenia.auth.presentation.view.AuthBrowserActivity;
import com.sollara.android.mail.view.login.LoginMainActivity;
import com.sollara.host.AppHost;
import com.sollara.stubs.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login screen's links open the auth browser; its login and home pages lead back to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class AuthBrowserTest {
	@BeforeClass
	public static void servers() {
		AppHost.prepare();
	}

	@Before
	public void seed() {
		StubServer.reset();
	}

	@Test
	public void linksOpenTheBrowserAndItsLoginAndHomePagesComeBack() {
		AppHost host = new AppHost();
		LoginMainActivity login = LoginTest.openLogin(host);
		// link label -> a part of the page it opens
		String[][] links = {
				{ login.getString(R.string.login_search_id), "find.sk" },
				{ login.getString(R.string.login_search_pw), "findPWForm.sk" },
				{ login.getString(R.string.login_join), "ConfirmPolicy.sk" },
				{ login.getString(R.string.login_error_help), "/mobile/faq" },
				{ login.getString(R.string.login_bottom_1), "legal.html" },
				{ login.getString(R.string.login_bottom_2), "privacy.html" },
				{ login.getString(R.string.login_bottom_3), "helpdesk" },
				{ login.getString(R.string.login_bottom_4), "/mobile/faq" } };
		for (int i = 0; i < links.length; i++) {
			AppHost.viewWithText(login.getWindow().getDecorView(), links[i][0]).performClick();
			// Waits for the browser screen; a null here means it did not open within the limit.
			AuthBrowserActivity browser = host.runUntil(AuthBrowserActivity.class, 10_000);
			assertNotNull(links[i][0] + " opens the auth browser", browser);
			WebView page = browser.findViewById(R.id.webview);
			ShadowWebView shadow = shadowOf(page);
			// Only part of the URL is checked, so the host and query string may vary.
			assertTrue(links[i][0], shadow.getLastLoadedUrl().contains(links[i][1]));

			// an ordinary link inside the page stays in the browser
			assertFalse(shadow.getWebViewClient().shouldOverrideUrlLoading(page, "https://member.drabenia.com/mnate/next.sk"));
			assertFalse(browser.isFinishing());

			// the page goes on to the login page (302) or the home page (303)
			boolean toLogin = i % 2 == 0;
			shadow.getWebViewClient().shouldOverrideUrlLoading(page,
					toLogin ? "https://xo.drabenia.com/mnate/Login.sk?redirect=m" : "https://m.drabenia.com/");
			assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());
			// A missing extra reads as -1 and fails the check.
			assertEquals(toLogin ? 302 : 303, shadowOf(browser).getResultIntent().getIntExtra("response_data", -1));
			// Lets the browser finish and its result reach the login screen before the top screen
			// is checked.
			host.run(300);
			assertSame("back on the login screen", login, host.top());
			assertFalse(login.isFinishing());
		}
	}
}
