/*
 * Robolectric tests of signing in against the stubs. They cover cookie aging across a restart, a
 * plain sign-in that stores the token, and the messages for empty fields, no network and a wrong
 * password. They also cover the captcha after five failures and an unticked auto-login box. The
 * tests drive the screen through the static helpers below: openLogin starts the launcher, press
 * fills both fields, clicks and runs the host, and shownError reads the error row.
 */
package com.sollara.android.mail.auth;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.drabenia.auth.R;
import com.drabenia.auth.external.preference.AuthPreference;
import com.drabenia.auth.external.reference.code.ResponseAuthConverter;
import com.drabenia.auth.presentation.viewmodel.CaptchaViewModel;
import com.drabenia.network.cookie.PersistentCookieStore;
import com.sollara.android.mail.view.IntroActivity;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URL;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login screen, from the launcher, against the sign-in stub. Pictures are really drawn (native graphics). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginTest {
	private static final String LOGIN_PATH = "/XAuth/GetAccessToken/V1a";

	@BeforeClass
	public static void servers() {
		AppHost.prepare();
	}

	@Before
	public void seed() {
		StubServer.reset();
	}

	@Test
	public void aStoredCookieGoesOnAgingAcrossARestart() throws Exception {
		URI server = URI.create(System.getProperty(StubServer.SETTING));
		HttpCookie cookie = new HttpCookie("session", "abc");
		cookie.setMaxAge(1);
		new PersistentCookieStore(RuntimeEnvironment.getApplication()).add(server, cookie);
		// Sleeping 1100 ms passes the one-second max age, so the second store, built afresh as at
		// a restart, must return no cookie for the server.
		Thread.sleep(1100);
		// the app starts again and loads its cookies
		assertEquals(0, new PersistentCookieStore(RuntimeEnvironment.getApplication()).get(server).size());
	}

	@Test
	public void signInStoresTheTokenAndEntryGoesOnToTheList() {
		// With a null callback the login screen is left as it opens, so the auto-login box keeps
		// its starting state.
		MailListActivity list = new AppHost().startAndSignIn("alice", "alice1234!", null);

		assertNotNull("EntryInterface went on to the mail list", list);
		Map<String, String> sent = AuthStub.lastRequest(LOGIN_PATH);
		assertEquals("alice", sent.get("x_auth_userid"));
		// Only checks that the plain password is not a substring of what was sent; the encoding
		// itself is not checked.
		assertFalse("the password goes encrypted", sent.get("x_auth_password").contains("alice1234!"));
		assertEquals("the auto-login box starts ticked", "2", sent.get("x_auth_autologin"));
		assertEquals("alice", AuthStub.userForToken(AuthPreference.INSTANCE.getAccessToken()));
		assertEquals("alice", AuthPreference.INSTANCE.getLogin_id());
	}

	@Test
	public void emptyFieldsOfflineAndAWrongPasswordShowTheirOwnMessages() {
		AppHost host = new AppHost();
		LoginMainActivity login = openLogin(host);

		// The message for 1020 must show for empty fields and the one for 1021 for a password of
		// two spaces, so spaces alone count as blank.
		press(host, login, "", "");
		assertEquals(message(1020), shownError(login));
		press(host, login, "bob", "  ");
		assertEquals(message(1021), shownError(login));

		// offline: the screen says so and sends nothing
		ConnectivityManager network = login.getSystemService(ConnectivityManager.class);
		NetworkInfo online = network.getActiveNetworkInfo();
		// A null active network makes the screen report being offline; the old value is kept so it
		// can be restored.
		shadowOf(network).setActiveNetworkInfo(null);
		press(host, login, "bob", "bob1234!");
		assertEquals(message(501), shownError(login));
		// Restored before the next press so that the wrong-password case really reaches the stub.
		shadowOf(network).setActiveNetworkInfo(online);
		assertNull("nothing was sent", AuthStub.lastRequest(LOGIN_PATH));

		press(host, login, "bob", "wrong!");
		assertEquals(message(902), shownError(login));
		assertEquals("", AuthPreference.INSTANCE.getAccessToken());
		assertFalse(login.isFinishing());
	}

	@Test
	public void fiveWrongPasswordsAskForTheCaptchaAndItsAnswerLetsTheUserIn() throws Exception {
		AppHost host = new AppHost();
		LoginMainActivity login = openLogin(host);
		// After these five failures, the screen must show the message for code 820 along with the
		// captcha box.
		for (int i = 0; i < 5; i++) {
			press(host, login, "carol", "wrong" + i);
		}

		assertEquals(message(820), shownError(login));
		assertEquals(View.VISIBLE, login.findViewById(R.id.login_captcha).getVisibility());
		assertFalse("login waits for the captcha", login.findViewById(R.id.login_button).isEnabled());

		// a new picture on request; the person reads the text off the picture that the screen shows
		CaptchaViewModel captcha = new ViewModelProvider(login).get(CaptchaViewModel.class);
		String first = captcha.getUpdatedImagePath();
		login.findViewById(R.id.captcha_image_refresh).performClick();
		host.run(1_500);
		String picture = captcha.getUpdatedImagePath();
		assertNotEquals(first, picture);
		// The key is whatever follows q= in the picture URL: a URL ending in ?q=k7 gives k7. If
		// there were no q=, indexOf gives -1 and the substring would start at index 1.
		String answer = AuthStub.captchaAnswer(picture.substring(picture.indexOf("q=") + 2));
		assertNotNull(answer);
		ImageView box = login.findViewById(R.id.captcha_image);
		// Waits until the box holds a bitmap drawable before its pixels are read.
		assertTrue("the box shows a picture", host.runUntil(() -> box.getDrawable() instanceof BitmapDrawable, 10_000));
		Bitmap drawn;
		try (InputStream in = new URL(picture).openStream()) {
			drawn = BitmapFactory.decodeStream(in);
		}
		Bitmap shown = ((BitmapDrawable) box.getDrawable()).getBitmap();
		// The same picture is fetched directly and compared by mean grey difference; a bound of 8
		// out of 255 allows for scaling and decoding drift.
		assertTrue("the box shows the picture that the stub drew for the key", difference(shown, drawn) < 8);
		((EditText) login.findViewById(R.id.captcha_user_editor)).setText(answer);
		host.run(200);
		assertTrue(login.findViewById(R.id.login_button).isEnabled());
		press(host, login, "carol", "carol1234!");
		assertEquals(answer, AuthStub.lastRequest(LOGIN_PATH).get("x_auth_captchar"));
		// After a captcha sign-in, a success dialog must be confirmed before the app moves on.
		assertTrue("the success dialog shows", host.confirmDialog(R.id.confirm));
		assertTrue("EntryInterface went on to the list", host.runUntil(() -> listShows(host), 30_000));
		assertEquals("carol", AuthStub.userForToken(AuthPreference.INSTANCE.getAccessToken()));
	}

	/** Without auto-login the session ends at the next start: the token is removed and login shows again. */
	@Test
	public void untickedAutoLoginSendsZeroAndTheNextStartAsksAgain() {
		AppHost host = new AppHost();
		// Clicking the box unticks it, since it starts ticked; the null check skips the click if
		// the layout has no such box.
		MailListActivity list = host.startAndSignIn("bob", "bob1234!", screen -> {
			CheckBox box = screen.findViewById(R.id.login_checkbox);
			if (box != null) {
				box.performClick();
			}
		});
		assertNotNull(list);
		assertEquals("0", AuthStub.lastRequest(LOGIN_PATH).get("x_auth_autologin"));
		String token = AuthPreference.INSTANCE.getAccessToken();
		assertEquals("bob", AuthStub.userForToken(token));

		// Relaunching the launcher stands for the next start; the stored token is still the
		// signed-in one at this point.
		host.launch(IntroActivity.class, null);
		LoginMainActivity login = host.runUntil(LoginMainActivity.class, 30_000);

		assertNotNull("the login screen shows again", login);
		// Removal on the server may finish after the login screen appears, so the test waits for
		// it.
		assertTrue(host.runUntil(() -> AuthStub.userForToken(token) == null, 10_000));
		assertEquals("the last id is offered", "bob", ((EditText) login.findViewById(R.id.login_id_editor)).getText().toString());
	}

	/**
	 * Shared with the other auth tests: starts the launcher and fails the test if the login screen
	 * does not appear.
	 */
	static LoginMainActivity openLogin(AppHost host) {
		host.launch(IntroActivity.class, null);
		LoginMainActivity login = host.runUntil(LoginMainActivity.class, 30_000);
		assertNotNull("the login screen shows", login);
		return login;
	}

	static void press(AppHost host, LoginMainActivity login, String id, String password) {
		((EditText) login.findViewById(R.id.login_id_editor)).setText(id);
		((EditText) login.findViewById(R.id.login_pw_editor)).setText(password);
		login.findViewById(R.id.login_button).performClick();
		// Lets the request and the handling of its answer run before the caller checks the screen.
		host.run(1_500);
	}

	/** This run's mail list is up (a first-run screen may be on top of it). */
	static boolean listShows(AppHost host) {
		// Compares each screen the host tracks with the list's static instance, so a list that is
		// finishing does not count.
		return host.screens.stream().anyMatch(screen -> screen.get() == MailListActivity.getInstance() && !screen.get().isFinishing());
	}

	static String shownError(LoginMainActivity login) {
		View row = login.findViewById(R.id.login_error);
		// An empty string stands for no shown error, so callers can compare the result directly
		// with a message.
		return row.getVisibility() == View.VISIBLE ? ((TextView) login.findViewById(R.id.login_error_message)).getText().toString() : "";
	}

	/** The mean difference (0-255) between two grey pictures, the second scaled to the first's size. */
	private static double difference(Bitmap a, Bitmap b) {
		// Scales the second picture to the first one's size so that pixels line up one to one.
		Bitmap scaled = Bitmap.createScaledBitmap(b, a.getWidth(), a.getHeight(), true);
		long sum = 0;
		for (int y = 0; y < a.getHeight(); y++) {
			for (int x = 0; x < a.getWidth(); x++) {
				// Takes only the lowest byte, the blue channel, which equals the grey level in a
				// grey picture; a pixel of 200 against 190 adds 10.
				sum += Math.abs((a.getPixel(x, y) & 0xff) - (scaled.getPixel(x, y) & 0xff));
			}
		}
		// Divides by the pixel count, so a sum of 4000 over a 20 by 20 picture gives 10.
		return (double) sum / (a.getWidth() * a.getHeight());
	}

	private static String message(int code) {
		return new ResponseAuthConverter().convertCodeToMessage(code);
	}
}
