/*
 * Checks two settings end to end through the app's screens. The first test turns screen security
 * on for everything and checks the settings row and FLAG_SECURE on the list and on a read mail. It
 * then ticks the body option and expects the list to stay secure while a newly opened mail is not.
 * The second test saves a new signature and expects a fresh compose to start its body with two
 * newlines followed by that signature.
 */
package com.sollara.android.mail.setting;

import android.app.Activity;
import android.view.WindowManager;
import android.widget.EditText;

import com.sollara.android.mail.R;
import com.sollara.android.mail.view.list.MailListActivity;
import com.sollara.android.mail.view.read.MailReadActivity;
import com.sollara.android.mail.view.setting.SettingMailSignActivity;
import com.sollara.android.mail.view.setting.SettingMainActivity;
import com.sollara.android.mail.view.setting.SettingSecurityActivity;
import com.sollara.android.mail.view.write.MailWriteActivity;
import com.sollara.host.AppHost;
import com.sollara.stubs.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Screen security (FLAG_SECURE on the list and the mail body) and the signature. */
@RunWith(RobolectricTestRunner.class)
public class ScreenSecurityAndSignatureTest {
	@BeforeClass
	public static void servers() {
		AppHost.prepare();
	}

	@Before
	public void seed() {
		StubServer.reset();
	}

	/**
	 * Tests the FLAG_SECURE bit of the window's flags, the bit Android uses to keep a window out
	 * of screenshots and non-secure displays.
	 */
	static boolean secure(Activity screen) {
		return (screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0;
	}

	@Test
	public void screenSecurityOnTheListAndTheBodyAsChosen() {
		AppHost host = new AppHost();
		MailListActivity list = Person.signIn(host, "alice");
		// Before any change the list has no FLAG_SECURE, so the later assertion shows the setting
		// caused it.
		assertTrue(!secure(list));
		SettingMainActivity settings = Person.openSettings(host, list);
		Person.tap(host, settings, "화면 보안");
		SettingSecurityActivity security = host.runUntil(SettingSecurityActivity.class, 3000);
		security.findViewById(R.id.cb_mail_screen_security_all).performClick();
		// Going back returns to settings, whose row then reports the chosen state.
		security.onBackPressed();
		host.run(300);
		assertEquals("사용", ((android.widget.TextView) settings.findViewById(R.id.mail_screen_security_textview)).getText().toString());
		// Closes settings the way its title does; the list, already open, must then carry the flag
		// on its existing window.
		settings.onTitleClickFinish(null);
		host.run(300);
		assertTrue("the list is secure", secure(list));
		MailReadActivity read = Person.openMail(host, list, "점심 같이 해요");
		assertTrue("the body is secure", secure(read));
		read.finish();
		host.run(300);

		settings = Person.openSettings(host, list);
		Person.tap(host, settings, "화면 보안");
		security = host.runUntil(SettingSecurityActivity.class, 3000);
		// This second click changes the earlier choice; the assertions below expect the list to
		// stay secure and a newly opened mail not to be.
		security.findViewById(R.id.cb_mail_screen_security_mail_body).performClick();
		security.onBackPressed();
		host.run(300);
		settings.onTitleClickFinish(null);
		host.run(300);
		assertTrue("the list stays secure", secure(list));
		// A new read screen is opened so the body setting is taken from the changed choice.
		read = Person.openMail(host, list, "점심 같이 해요");
		assertTrue("the body is not", !secure(read));
	}

	@Test
	public void signatureIsSavedAndComposeUsesIt() {
		AppHost host = new AppHost();
		MailListActivity list = Person.signIn(host, "bob");
		SettingMainActivity settings = Person.openSettings(host, list);
		Person.tap(host, settings, "서명");
		SettingMailSignActivity sign = host.runUntil(SettingMailSignActivity.class, 3000);
		// Before editing, the field holds the default signature from the app's string resources.
		assertEquals(sign.getString(R.string.signature), ((EditText) sign.findViewById(R.id.tv_sign_text)).getText().toString());
		Person.type(sign, R.id.tv_sign_text, "밥 드림\n010-0000-0000");
		Person.tap(host, sign, "완료");
		// Tapping done saves and closes the signature screen right away, with no extra run needed.
		assertTrue(sign.isFinishing());
		settings.onTitleClickFinish(null);
		host.run(300);

		list.findViewById(R.id.btn_write).performClick();
		MailWriteActivity write = host.runUntil(MailWriteActivity.class, 5000);
		assertNotNull(write);
		// Compose puts two newlines before the saved signature, leaving the first line free for
		// the message.
		assertEquals("\n\n밥 드림\n010-0000-0000", ((EditText) write.findViewById(R.id.mail_write_body)).getText().toString());
	}
}
