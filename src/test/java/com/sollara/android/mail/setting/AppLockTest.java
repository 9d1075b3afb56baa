/*
 * Drives the app's PIN lock through its settings screen and the PIN pad, using the Person helpers
 * against stub state reset before each test. Setting or changing a PIN takes two matching entries,
 * and the pad's subtitle asks for the repeat after the first. Changing also asks for the current
 * PIN first. host.leaveAndReturn stands for the app going to the background and back, which is
 * when the pad is expected to appear.
 */
package com.sollara.android.mail.setting;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sollara.android.mail.R;
import com.sollara.android.mail.view.list.MailListActivity;
import com.sollara.android.mail.view.password.PasswordActivity;
import com.sollara.android.mail.view.setting.SettingMainActivity;
import com.sollara.android.mail.view.setting.SettingPasswordActivity;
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

/** The app lock - set, ask on return, refuse a wrong PIN, change, turn off. */
@RunWith(RobolectricTestRunner.class)
public class AppLockTest {
	@BeforeClass
	public static void servers() {
		AppHost.prepare();
	}

	@Before
	public void seed() {
		StubServer.reset();
	}

	static String subtitle(Activity pad) {
		// Reads the pad's second prompt line, the one that changes after the first of two entries.
		return ((TextView) pad.findViewById(R.id.setting_password_input_text02)).getText().toString();
	}

	@Test
	public void setChangeAndTurnOffThePin() {
		AppHost host = new AppHost();
		SettingMainActivity settings = Person.openSettings(host, Person.signIn(host, "carol"));
		Person.tap(host, settings, "비밀번호 잠금");
		SettingPasswordActivity lock = host.runUntil(SettingPasswordActivity.class, 3000);
		// Ticking the box does not simply toggle it: it opens the PIN pad. The box only shows
		// checked once two matching PINs were entered.
		Person.press(host, lock.findViewById(R.id.cb_password_lock));
		Activity pad = host.runUntil(PasswordActivity.class, 3000);
		assertNotNull("the PIN pad opened", pad);
		Person.pin(host, "1234");
		assertEquals("확인을 위해 한번 더 입력해 주세요", subtitle(pad));
		Person.pin(host, "1234");
		assertEquals(lock, host.top());
		assertTrue(((CheckBox) lock.findViewById(R.id.cb_password_lock)).isChecked());

		// with the lock on, its settings ask for the PIN and stay open after it
		lock.onTitleClickFinish(null);
		// The lock settings are closed through the title action and reopened from the main
		// settings; with the lock on, that must pass through the pad.
		host.run(300);
		Person.tap(host, settings, "비밀번호 잠금");
		assertNotNull("the PIN is asked", host.runUntil(PasswordActivity.class, 3000));
		Person.pin(host, "1234");
		lock = host.top(SettingPasswordActivity.class);
		assertNotNull("the lock settings stay open after the right PIN", lock);

		// On return, a wrong PIN leaves the same pad on top and not finishing, and the right PIN
		// returns to the lock settings.
		host.leaveAndReturn();
		pad = host.runUntil(PasswordActivity.class, 3000);
		assertNotNull("coming back asks for the PIN", pad);
		Person.pin(host, "9999");
		assertTrue(pad + " stays", host.top() == pad && !pad.isFinishing());
		Person.pin(host, "1234");
		assertEquals(lock, host.top());

		Person.tap(host, lock, "비밀번호 변경");
		pad = host.runUntil(PasswordActivity.class, 3000);
		// A change takes three entries: the current PIN, then the new one twice.
		Person.pin(host, "1234");
		Person.pin(host, "5678");
		Person.pin(host, "5678");
		assertEquals(lock, host.top());
		host.leaveAndReturn();
		pad = host.runUntil(PasswordActivity.class, 3000);
		// After the change, the old PIN is refused on return and the new one is accepted.
		Person.pin(host, "1234");
		assertEquals("the old PIN is refused", pad, host.top());
		Person.pin(host, "5678");
		assertEquals(lock, host.top());

		// Turning the lock off also asks for the current PIN. Once it is off, leaving and
		// returning shows no pad.
		Person.press(host, lock.findViewById(R.id.cb_password_lock));
		pad = host.runUntil(PasswordActivity.class, 3000);
		Person.pin(host, "5678");
		assertEquals(lock, host.top());
		assertTrue(!((CheckBox) lock.findViewById(R.id.cb_password_lock)).isChecked());
		host.leaveAndReturn();
		assertEquals("no PIN once the lock is off", lock, host.top());
	}

	@Test
	public void cancellingThePinClosesTheLockedScreens() {
		AppHost host = new AppHost();
		MailListActivity list = Person.signIn(host, "carol");
		SettingMainActivity settings = Person.openSettings(host, list);
		Person.tap(host, settings, "비밀번호 잠금");
		SettingPasswordActivity lock = host.runUntil(SettingPasswordActivity.class, 3000);
		Person.press(host, lock.findViewById(R.id.cb_password_lock));
		Person.pin(host, "2580");
		Person.pin(host, "2580");
		// Both settings screens are closed so the list is on top with the lock on.
		lock.onTitleClickFinish(null);
		settings.onTitleClickFinish(null);
		assertEquals(list, host.runUntil(MailListActivity.class, 3000));

		host.leaveAndReturn();
		assertNotNull("the list asks for the PIN", host.runUntil(PasswordActivity.class, 3000));
		// Cancelling the pad does not let the user through; it finishes the locked list and leaves
		// no activity on top.
		Person.tap(host, host.top(), "취소");
		assertTrue("the list closed", list.isFinishing());
		assertEquals(null, host.top());
	}
}
