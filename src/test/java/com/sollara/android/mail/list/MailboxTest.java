/*
 * Checks the inbox's header counts, its paging, the tab filters and pull to refresh against the
 * stub server. Forty extra mails are delivered before sign-in so the first page is full. With the
 * seeded mail that makes 46 in all, 43 of them unread. Row position 0 holds the tab bar, so mail
 * rows start at position 1.
 */
package com.sollara.android.mail.list;

import com.sollara.android.mail.R;
import com.sollara.android.mail.view.list.MailListActivity;
import com.sollara.stubs.MailStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The inbox with its counts, the next page, the all / friends / important tabs, pull to refresh. */
@RunWith(RobolectricTestRunner.class)
public class MailboxTest extends ListScreen {

	@Test
	public void inboxCountsNextPageTabsAndRefresh() {
		for (int i = 1; i <= 40; i++) {
			MailStub.deliver("alice@drabenia.com", "\"데이브\" <dave@example.com>", "소식 " + i, "<p>" + i + "</p>");
		}
		signIn("alice");
		assertEquals("받은메일함", text(R.id.mail_list_mailbox_name_textview_ex));
		assertEquals("43", text(R.id.mail_list_mailbox_unseen_textview_ex));
		assertEquals("/46", text(R.id.mail_list_mailbox_mailcount_textview_ex));
		// 41 rows = 40 mail rows plus the tab-bar row at position 0.
		assertEquals("a page of 40 rows below the tab bar", 41, listView().getCount());

		// Scrolling to the last row, position 40, is what asks for the next page.
		rowAt(40);
		host.run(1500);
		// 47 rows = the first 41 plus the 6 remaining mails, the last of them at position 46.
		assertEquals("reaching the last row loads the rest", 47, listView().getCount());
		assertEquals("프로젝트 일정 문의", subjectAt(46));

		// The tab radios sit in the row at position 0. Each tab reloads the list with only
		// friends' or important mail, and the all tab returns to a first page.
		rowAt(0).findViewById(R.id.mail_list_item_tabbar_type_radio_friendmail).performClick();
		host.run(1500);
		assertEquals(Arrays.asList("주간 회의 자료", "여행 사진 보내요"), subjects());

		rowAt(0).findViewById(R.id.mail_list_item_tabbar_type_radio_importantmail).performClick();
		host.run(1500);
		assertEquals(Arrays.asList("[안내] 계정 보안 설정을 확인해 주세요", "여행 사진 보내요"), subjects());

		rowAt(0).findViewById(R.id.mail_list_item_tabbar_type_radio_allmail).performClick();
		host.run(1500);
		assertEquals("the first page again", 41, listView().getCount());

		MailStub.deliver("alice@drabenia.com", "\"데이브\" <dave@example.com>", "새로 온 메일", "<p>안녕</p>");
		// After the pull the new mail is the first mail row, at position 1, and both counts rise
		// by one: 44 unread and 47 in all.
		pull();
		assertEquals("새로 온 메일", subjectAt(1));
		assertEquals("44", text(R.id.mail_list_mailbox_unseen_textview_ex));
		assertEquals("/47", text(R.id.mail_list_mailbox_mailcount_textview_ex));
	}

	/** Pulls the list down by its first mail row, as a finger would. */
	private void pull() {
		android.widget.ListView lv = listView();
		android.view.View first = rowAt(1);
		// The finger starts on the first mail row and moves down 60 px every 20 ms, 1200 px in
		// all, with the list already at its top.
		float x = lv.getWidth() / 2f, y = first.getTop() + first.getHeight() / 2f;
		long t = android.os.SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 20; i++) {
			lv.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 20, android.view.MotionEvent.ACTION_MOVE, x, y + i * 60, 0));
		}
		lv.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 500, android.view.MotionEvent.ACTION_UP, x, y + 1200, 0));
		host.run(2000);
	}
}
