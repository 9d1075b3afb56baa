/*
 * Covers external POP3 accounts from the settings, checking each change against the stub's dump,
 * whose "externals" array holds the stored accounts. Validation failures appear as dialogs whose
 * text dialogText collects, and each test confirms them with confirmDialog(0) before going on. A
 * new account needs a server address and port from the detail screen before anything is stored.
 * Edits are stored on the server, and after a refused edit the account can still be deleted.
 */
package com.sollara.android.mail.setting;

import android.app.Activity;
import android.widget.CheckBox;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sollara.android.mail.R;
import com.sollara.android.mail.view.account.MailAddAddressActivity;
import com.sollara.android.mail.view.list.MailListActivity;
import com.sollara.android.mail.view.login.LoginDefaultSettingActivity;
import com.sollara.android.mail.view.login.LoginPop3SettingActivity;
import com.sollara.android.mail.view.setting.SettingMailAccountConfig;
import com.sollara.android.mail.view.setting.SettingMailAccountList;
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

/** External POP3 accounts - add, list, edit, delete. */
@RunWith(RobolectricTestRunner.class)
public class ExternalAccountTest {
	@BeforeClass
	public static void servers() {
		AppHost.prepare();
	}

	@Before
	public void seed() {
		StubServer.reset();
	}

	static JsonArray externals(String user) {
		// Reparses the stub's dump on every call, so it reflects the server's state at that
		// moment.
		return JsonParser.parseString(MailStub.dump(user)).getAsJsonObject().getAsJsonArray("externals");
	}

	/** Bob's way from the settings to adding an account of another provider ("기타"). */
	private static Activity openOtherProviderForm(AppHost host) {
		// The path runs from settings to the external account list, its add row, and the provider
		// list, where the other-provider entry opens the form.
		Activity screen = Person.openSettings(host, Person.signIn(host, "bob"));
		Person.tap(host, screen, "외부 메일 계정");
		screen = host.runUntil(SettingMailAccountList.class, 3000);
		Person.tap(host, screen, "+ 외부 메일 계정 추가");
		screen = host.runUntil(MailAddAddressActivity.class, 3000);
		Person.tap(host, screen, "기타");
		return host.runUntil(LoginDefaultSettingActivity.class, 3000);
	}

	static String dialogText() {
		// Returns "" when no dialog is up, so callers can call contains on it and also pass it as
		// the assertion message.
		return AppHost.dialog() == null ? "" : AppHost.texts(AppHost.dialog().getWindow().getDecorView());
	}

	@Test
	public void addAnOtherProviderAccountWithItsServer() {
		AppHost host = new AppHost();
		Activity screen = openOtherProviderForm(host);
		assertNotNull(screen);
		// The address typed into et_email_domain is the one later stored as emailaddr, and the
		// text in TextView04 is stored as title.
		Person.type(screen, R.id.et_email_domain, "bob.home@mail.example");
		Person.type(screen, R.id.d1_editText2, "home1234!");
		Person.type(screen, R.id.TextView04, "집 메일");
		((CheckBox) screen.findViewById(R.id.externalMailAgreeCheckBox)).setChecked(true);

		// Completing without detail settings is refused with a dialog asking for them.
		Person.tap(host, screen, "완료");
		assertTrue(dialogText(), dialogText().contains("상세 설정을 입력해 주세요."));
		host.confirmDialog(0);

		Person.tap(host, screen, "상세 설정");
		screen = host.runUntil(LoginPop3SettingActivity.class, 3000);
		assertNotNull(screen);
		Person.tap(host, screen, "완료");
		// The detail form without host and port is refused too, and nothing has reached the server
		// yet, so externals is still empty.
		assertTrue(dialogText(), dialogText().contains("서버주소, 포트번호 정보가 없습니다."));
		host.confirmDialog(0);
		assertEquals(0, externals("bob").size());

		// Once host and port are filled, completing returns to the mail list (up to 10000 ms). The
		// stub stores host and port as separate fields, joined here as host:port.
		Person.type(screen, R.id.d1_01_editText4, "pop.mail.example");
		Person.type(screen, R.id.d1_01_editText5, "995");
		Person.tap(host, screen, "완료");
		MailListActivity list = host.runUntil(MailListActivity.class, 10000);
		assertNotNull("back to the mail list", list);
		JsonObject added = externals("bob").get(0).getAsJsonObject();
		assertEquals("bob.home@mail.example", added.get("emailaddr").getAsString());
		assertEquals("집 메일", added.get("title").getAsString());
		assertEquals("pop.mail.example:995", added.get("pop3_host").getAsString() + ":" + added.get("pop3_port").getAsString());

		screen = Person.openSettings(host, list);
		Person.tap(host, screen, "외부 메일 계정");
		screen = host.runUntil(SettingMailAccountList.class, 3000);
		// The new account must also be listed on the settings' account screen.
		assertNotNull(Person.find(screen.getWindow().getDecorView(), "bob.home@mail.example"));
	}

	@Test
	public void onlyAnAtSignThenADomainFromTheList() {
		AppHost host = new AppHost();
		Activity add = openOtherProviderForm(host);
		assertNotNull(add);
		// Typing only "@" and then picking a domain from the dialog must keep the form open and
		// fill et_domain with "@" plus that domain.
		Person.type(add, R.id.et_email_domain, "@");
		Person.tap(host, add, "도메인");
		// The domain entry is looked up in the dialog's own window, not in the activity's views.
		Person.press(host, Person.find(AppHost.dialog().getWindow().getDecorView(), "drabenia.com"));
		host.run(500);
		assertTrue("the screen stays", host.top() == add && !add.isFinishing());
		assertEquals("@drabenia.com", text(add, R.id.et_domain));
	}

	@Test
	public void editAndDeleteAnAccount() {
		AppHost host = new AppHost();
		Activity screen = Person.openSettings(host, Person.signIn(host, "alice"));
		Person.tap(host, screen, "외부 메일 계정");
		screen = host.runUntil(SettingMailAccountList.class, 3000);
		// The stub seeds this user with one external account; opening it fills the config screen
		// with its title and POP3 host.
		Person.tap(host, screen, "alice.work@gmail.com");
		SettingMailAccountConfig config = host.runUntil(SettingMailAccountConfig.class, 5000);
		assertNotNull(config);
		assertEquals("회사 메일", text(config, R.id.d1_01_editText1));
		assertEquals("pop.gmail.com", text(config, R.id.d1_01_editText4));

		// An empty port is refused with a dialog. The typed values stay on screen, so the next
		// entries change the title and give a port.
		Person.type(config, R.id.d1_01_editText5, "");
		Person.tap(host, config, "완료");
		assertTrue(dialogText(), dialogText().contains("포트번호 정보가 없습니다."));
		host.confirmDialog(0);
		Person.type(config, R.id.d1_01_editText1, "회사");
		Person.type(config, R.id.d1_01_editText5, "1995");
		Person.tap(host, config, "완료");
		// The config screen closes itself once the change is accepted; the stored title and port
		// are then checked together.
		host.runUntil(() -> config.isDestroyed(), 5000);
		JsonObject changed = externals("alice").get(0).getAsJsonObject();
		assertEquals("회사 1995", changed.get("title").getAsString() + " " + changed.get("pop3_port").getAsString());

		Person.tap(host, screen, "alice.work@gmail.com");
		SettingMailAccountConfig again = host.runUntil(SettingMailAccountConfig.class, 5000);
		assertEquals("1995", text(again, R.id.d1_01_editText5));
		// Delete asks through a dialog whose ok button is found in the dialog's views. Confirming
		// returns to the mail list and leaves the externals array empty.
		again.findViewById(R.id.d1_01_delete_button1).performClick();
		host.run(300);
		AppHost.dialog().findViewById(R.id.delete_account_alert_ok).performClick();
		assertNotNull("back to the mail list", host.runUntil(MailListActivity.class, 10000));
		assertEquals(0, externals("alice").size());
	}

	/** The server refuses an edit while the user has left the screen; coming back, the account can still be deleted. */
	@Test
	public void refusedEditWhileAwayThenDelete() {
		AppHost host = new AppHost();
		Activity screen = Person.openSettings(host, Person.signIn(host, "alice"));
		Person.tap(host, screen, "외부 메일 계정");
		screen = host.runUntil(SettingMailAccountList.class, 3000);
		Person.tap(host, screen, "alice.work@gmail.com");
		SettingMailAccountConfig config = host.runUntil(SettingMailAccountConfig.class, 5000);
		// "99a" is not a number. Completing is clicked directly and the app is left right away, so
		// the refusal arrives while away. Its dialog shows after returning, and the stored port
		// stays "995".
		Person.type(config, R.id.d1_01_editText5, "99a");
		Person.find(config.getWindow().getDecorView(), "완료").performClick();
		host.leaveAndReturn();
		host.run(500);
		assertTrue(dialogText(), dialogText().contains("POP3 포트를 확인해 주세요."));
		host.confirmDialog(0);
		assertEquals("995", externals("alice").get(0).getAsJsonObject().get("pop3_port").getAsString());

		// The config screen that stayed open can still delete the account.
		config.findViewById(R.id.d1_01_delete_button1).performClick();
		host.run(300);
		AppHost.dialog().findViewById(R.id.delete_account_alert_ok).performClick();
		assertNotNull("back to the mail list", host.runUntil(MailListActivity.class, 10000));
		assertEquals(0, externals("alice").size());
	}

	static String text(Activity screen, int id) {
		// Casting to TextView also covers the EditText fields read here.
		return ((android.widget.TextView) screen.findViewById(id)).getText().toString();
	}
}
