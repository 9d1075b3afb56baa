package com.sollara.android.mail.auth;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.drabenia.auth.MobileLogin;
import com.drabenia.auth.external.preference.AuthPreference;
import com.sollara.android.mail.excute.OccurToOtherApp;
import com.sollara.android.mail.util.AppData;
import com.sollara.android.mail.view.list.MailListActivity;
import com.sollara.android.mail.view.login.LoginMainActivity;
import com.sollara.host.AppHost;
import com.sollara.stubs.AuthStub;
import com.sollara.stubs.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Another app of this device hands its sign-in over through the deep link (token reuse). */
@RunWith(RobolectricTestRunner.class)
public class OtherAppTest {
	@BeforeClass
	public static void servers() {
		AppHost.prepare();
	}

	@Before
	public void seed() {
		// Sessions from an earlier test are dropped, so only a sign-in made in this test can make
		// a token valid.
		StubServer.reset();
	}

	@Test
	public void deepLinkWithAnotherAppsTokenSignsTheUserIn() {
		AppHost host = new AppHost();
		assertNotNull(host.startAndSignIn("bob", "bob1234!", null));
		// the other app holds bob's session and makes the token info (the same auth module on this device)
		MobileLogin other = new MobileLogin(host.app());
		// The info has to be made before clearUserData below, while bob's session and token are
		// still held locally.
		String info = other.generateAppToAppInfo();
		// Kept so the end can check that the hand-over issued a new token and left this one valid
		// on the server.
		String otherToken = AuthPreference.INSTANCE.getAccessToken();
		// this app itself is signed out; the other app's session stays on the server
		other.clearUserData();
		// Cleared as well, so the non-null check at the wait below proves the account was loaded
		// again after the hand-over.
		AppData.accountInfoData = null;

		Activity entry = host.sendFromOtherApp(new Intent(Intent.ACTION_VIEW, Uri.parse("sollaramail://reusetoken?token=" + info)));
		assertTrue("the deep link reaches OccurToOtherApp", entry instanceof OccurToOtherApp);
		assertTrue("the app starts again signed in", host.runUntil(
				() -> host.top() instanceof MailListActivity && AppData.accountInfoData != null, 40_000));

		String token = AuthPreference.INSTANCE.getAccessToken();
		assertNotEquals(otherToken, token);
		assertEquals("bob", AuthStub.userForToken(token));
		assertEquals("bob", AuthPreference.INSTANCE.getLogin_id());
		// clearUserData signed out only on this device: the stub still maps the old token to bob.
		assertEquals("bob", AuthStub.userForToken(otherToken));
	}

	@Test
	public void aTokenThatCannotBeReadLeadsToTheLoginScreen() {
		AppHost host = new AppHost();
		// A value the hand-over cannot read as token info.
		host.sendFromOtherApp(new Intent(Intent.ACTION_VIEW, Uri.parse("sollaramail://reusetoken?token=0badc0de")));
		assertNotNull(host.runUntil(LoginMainActivity.class, 20_000));
		assertEquals("", AuthPreference.INSTANCE.getAccessToken());
	}
}
