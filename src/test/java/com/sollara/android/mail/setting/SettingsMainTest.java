/*
 * Checks the settings main screen and one of its options. The first test taps each labelled row in
 * turn and expects the listed screen class to open. It then goes back and expects the same
 * settings instance on top, so every row is tried from an unchanged settings screen. The second
 * test delivers 30 extra mails and confirms the list first loads 36 rows. It then picks the
 * 20-mail option and expects the reloaded list to hold 20.
 */
package com.sollara.android.mail.setting;

import android.app.Activity;

import com.sollara.android.mail.R;
import com.sollara.android.mail.view.list.MailListActivity;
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
import static org.junit.Assert.assertSame;

/** The settings main screen and the number of mails the list loads. */
@RunWith(RobolectricTestRunner.class)
public class SettingsMainTest {
	@BeforeClass
	public static void servers() {
		AppHost.prepare();
	}

	@Before
	public void seed() {
		StubServer.reset();
	}

	@Test
	public void rowsOpenTheirScreens() {
		AppHost host = new AppHost();
		SettingMainActivity settings = Person.openSettings(host, Person.signIn(host, "bob"));
		// The header shows the signed-in account's full address.
		assertEquals("bob@drabenia.com", ((android.widget.TextView) settings.findViewById(R.id.req_id)).getText().toString());
		// Pairs of row label and the screen class it should open; two rows, help and the privacy
		// policy, both lead to the shared web view screen.
		Object[][] rows = {
				{ "로그인 정보", SettingLogin.class }, { "외부 메일 계정", SettingMailAccountList.class },
				{ "새 메일 알림", SettingMailNotificationActivity.class }, { "서명", SettingMailSignActivity.class },
				{ "용량 확인", SettingUsageActivity.class }, { "비밀번호 잠금", SettingPasswordActivity.class },
				{ "화면 보안", SettingSecurityActivity.class }, { "공지사항", SettingNoticeActivity.class },
				{ "버전 정보", SettingCheckVersionActivity.class }, { "오류 보고", SettingErrorReportActivity.class },
				{ "도움말", SingleWebView.class }, { "개인정보 처리방침", SingleWebView.class },
				{ "오픈소스 라이선스", SettingLicenseActivity.class } };
		for (Object[] row : rows) {
			Person.tap(host, settings, (String) row[0]);
			// The cast relies on each second entry of the table being an Activity class.
			Activity opened = host.runUntil((Class<? extends Activity>) row[1], 5000);
			assertNotNull(row[0] + " opens " + row[1], opened);
			opened.onBackPressed();
			// assertSame rather than assertEquals: the original settings activity must come back,
			// not a new one.
			assertSame(settings, host.runUntil(SettingMainActivity.class, 3000));
		}
	}

	@Test
	public void mailCountChangesHowManyRowsTheListLoads() {
		// Thirty extra mails push the box past the 20 chosen below, so the drop in the loaded
		// count is visible.
		for (int i = 0; i < 30; i++) {
			MailStub.deliver("alice@drabenia.com", "news" + i + "@shop.example", "소식 " + i, "<p>" + i + "</p>");
		}
		AppHost host = new AppHost();
		MailListActivity list = Person.signIn(host, "alice");
		// 36 is the 30 delivered above plus 6 already in the box, so the default load takes more
		// than 20.
		assertEquals(36, MailListActivity.getMailListReadData().getMailListItem().size());

		SettingMainActivity settings = Person.openSettings(host, list);
		Person.tap(host, settings, "한 번에 불러올 메일 수");
		Person.choose(host, "20개의 최근 메일");
		assertEquals("20개", ((android.widget.TextView) settings.findViewById(R.id.mail_count_textview)).getText().toString());
		settings.onTitleClickFinish(null);
		host.runUntil(MailListActivity.class, 3000);
		// Tapping the all-mail tab makes the list load again, now with the chosen count.
		list.findViewById(R.id.mail_list_item_tabbar_type_radio_allmail).performClick();
		// Waits for the size to move off 36 so the assertion reads the reloaded list, not the old
		// one.
		host.runUntil(() -> MailListActivity.getMailListReadData().getMailListItem().size() != 36, 5000);
		assertEquals(20, MailListActivity.getMailListReadData().getMailListItem().size());
	}
}
