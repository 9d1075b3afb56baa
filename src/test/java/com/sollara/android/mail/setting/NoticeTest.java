/*
 * Drives settings, the notice list and one notice's detail against the stub server. It checks that
 * the unread count in settings starts at 3, and that the list starts with three titles, newest
 * date first, each followed by its date. It then checks that the detail fills its title, date and
 * HTML body. Last, it checks that reading one notice and returning lowers the count to 2.
 */
package com.sollara.android.mail.setting;

import android.widget.TextView;

import com.sollara.android.mail.R;
import com.sollara.android.mail.view.setting.SettingMainActivity;
import com.sollara.android.mail.view.setting.SettingNoticeActivity;
import com.sollara.android.mail.view.setting.SettingNoticeDetailActivity;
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
import static org.robolectric.Shadows.shadowOf;

/** The notices - the list, one notice, the unread count in settings. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
	@BeforeClass
	public static void servers() {
		// Runs once for the class, before any test builds an AppHost.
		AppHost.prepare();
	}

	@Before
	public void seed() {
		// Resets server state before each test, so a notice read in one test does not change the
		// count seen by the next.
		StubServer.reset();
	}

	/**
	 * The cast means an id that is missing or not a text view ends the test with an exception
	 * rather than an assertion message.
	 */
	static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void noticeListAndDetail() {
		AppHost host = new AppHost();
		SettingMainActivity settings = Person.openSettings(host, Person.signIn(host, "alice"));
		// The count is not there the moment settings opens, so the test polls for it; the assert
		// that follows gives a clear message if the wait ran out.
		host.runUntil(() -> "3".equals(text(settings, R.id.notice_count_textview)), 3000);
		assertEquals("three unread notices", "3", text(settings, R.id.notice_count_textview));

		Person.tap(host, settings, "공지사항");
		SettingNoticeActivity notices = host.runUntil(SettingNoticeActivity.class, 3000);
		// Waits on the title expected third, so the assertion below reads the whole expected list
		// rather than a partly loaded one.
		host.runUntil(() -> AppHost.viewWithText(notices.getWindow().getDecorView(), "메일 앱 2.5 업데이트 안내") != null, 5000);
		String shown = AppHost.texts(notices.findViewById(R.id.notice_list_view));
		// Checks order and pairing at once: each title is directly followed by its own date.
		assertTrue(shown, shown.startsWith("[중요] 5월 20일 새벽 서비스 점검 안내 | 2024-05-14 | 개인정보 처리방침 개정 안내 | 2024-04-15 | 메일 앱 2.5 업데이트 안내 | 2024-03-02"));

		Person.tap(host, notices, "개인정보 처리방침 개정 안내");
		SettingNoticeDetailActivity detail = host.runUntil(SettingNoticeDetailActivity.class, 3000);
		assertNotNull(detail);
		// The title is empty until the detail data arrives, so a non-empty title means the screen
		// has loaded.
		host.runUntil(() -> text(detail, R.id.notice_title).length() > 0, 5000);
		assertEquals("개인정보 처리방침 개정 안내", text(detail, R.id.notice_title));
		assertEquals("2024-04-15", text(detail, R.id.notice_date));
		// Reads the HTML the detail screen passed to loadDataWithBaseURL, through the Robolectric
		// shadow, since the WebView content is not rendered into views here.
		String page = shadowOf((android.webkit.WebView) detail.findViewById(R.id.notice_web_view)).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains("2024년 5월 1일부터 개정된 개인정보 처리방침이 적용됩니다."));

		detail.findViewById(R.id.notice_close).performClick();
		// Finishing both screens brings settings back on top; the run gives it time to show the
		// new count.
		notices.finish();
		host.run(500);
		// One of the three notices was opened, so the unread count is 3 - 1 = 2.
		assertEquals("one read", "2", text(settings, R.id.notice_count_textview));
	}
}
