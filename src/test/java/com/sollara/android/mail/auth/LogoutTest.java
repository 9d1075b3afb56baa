/*
 * Robolectric tests of leaving a session: logging out through the settings, and a token the stub
 * no longer knows, which the mail list must turn into a return to login. Both tests sign in
 * through AppHost first. They then check the stored token and login id, the stub's record of the
 * token, and where the app lands.
 */
package com.sollara.android.mail.auth;

import android.widget.EditText;

import com.drabenia.auth.external.preference.AuthPreference;
import com.sollara.android.mail.R;
import com.sollara.android.mail.util.AppData;
import com.sollara.android.mail.view.list.MailListActivity;
import com.sollara.android.mail.view.login.LoginMainActivity;
import com.sollara.android.mail.view.setting.SettingLogin;
import com.sollara.android.mail.view.setting.SettingMainActivity;
import com.sollara.host.AppHost;
import com.sollara.stubs.AuthStub;
import com.sollara.stubs.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Logging out from the settings, and a token the mail server no longer takes. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {
	@BeforeClass
	public static void servers() {
		AppHost.prepare();
	}

	@Before
	public void seed() {
		StubServer.reset();
	}

	@Test
	public void settingsLogoutEndsTheSessionAndStartsAgainAtLogin() {
		AppHost host = new AppHost();
		MailListActivity list = host.startAndSignIn("bob", "bob1234!", null);
		assertNotNull(list);
		String token = AuthPreference.INSTANCE.getAccessToken();

		// Menu, then its settings entry, then the login-info row lead to the logout button.
		list.findViewById(R.id.btn_menu).performClick();
		list.findViewById(R.id.setting).performClick();
		SettingMainActivity settings = host.runUntil(SettingMainActivity.class, 10_000);
		assertNotNull(settings);
		((android.view.View) AppHost.viewWithText(settings.getWindow().getDecorView(), "로그인 정보").getParent()).performClick();
		SettingLogin loginInfo = host.runUntil(SettingLogin.class, 10_000);
		assertNotNull(loginInfo);
		loginInfo.findViewById(R.id.bt_logout).performClick();
		LoginMainActivity login = host.runUntil(LoginMainActivity.class, 20_000);

		assertNotNull("the app starts again at the login screen", login);
		assertNull("the token is removed on the server", AuthStub.userForToken(token));
		// The removal request must carry the same token the app held before logout.
		assertEquals(token, AuthStub.lastRequest("/OAuth/RemoveAccessToken/V1a").get("token"));
		assertEquals("", AuthPreference.INSTANCE.getAccessToken());
		// Both the token and the login id are cleared, yet the id field still offers the last id.
		assertEquals("", AuthPreference.INSTANCE.getLogin_id());
		assertEquals("the last id is offered", "bob",
				((EditText) login.findViewById(com.drabenia.auth.R.id.login_id_editor)).getText().toString());
		// Every earlier screen must be destroyed, not just hidden, so going back cannot return to
		// the signed-in screens.
		assertTrue("the old screens are gone", list.isDestroyed() && settings.isDestroyed() && loginInfo.isDestroyed());
	}

	@Test
	public void aTokenTheMailServerRefusesSendsTheUserToLoginAndBack() {
		AppHost host = new AppHost();
		MailListActivity list = host.startAndSignIn("alice", "alice1234!", null);
		assertNotNull(list);
		// Only the stub forgets the token; the app still holds it, as after a server-side expiry.
		AuthStub.removeToken(AuthPreference.INSTANCE.getAccessToken());

		// the person reloads the list; the mail server answers 400 "Invalid access token"
		list.findViewById(R.id.mail_list_item_tabbar_type_radio_allmail).performClick();
		LoginMainActivity login = host.runUntil(LoginMainActivity.class, 30_000);

		assertNotNull("the login screen shows", login);
		assertEquals("", AuthPreference.INSTANCE.getAccessToken());
		// The account data is cleared along with the token.
		assertNull(AppData.accountInfoData);

		// signing in again leads back to the list
		((EditText) login.findViewById(com.drabenia.auth.R.id.login_id_editor)).setText("alice");
		((EditText) login.findViewById(com.drabenia.auth.R.id.login_pw_editor)).setText("alice1234!");
		login.findViewById(com.drabenia.auth.R.id.login_button).performClick();
		host.run(1_500);
		assertTrue(host.confirmDialog(com.drabenia.auth.R.id.confirm));
		// A new list instance must come up with account data loaded again; the old list does not
		// count.
		assertTrue(host.runUntil(() -> LoginTest.listShows(host) && MailListActivity.getInstance() != list
				&& AppData.accountInfoData != null, 30_000));
		assertEquals("alice", AuthStub.userForToken(AuthPreference.INSTANCE.getAccessToken()));
	}
}
