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

/** J7: the inbox with its counts, the all / friends / important tabs, pull to refresh. */
@RunWith(RobolectricTestRunner.class)
public class MailboxTest extends ListScreen {

	@Test
	public void inboxCountsTabsAndRefresh() {
		signIn("alice");
		assertEquals("받은메일함", text(R.id.mail_list_mailbox_name_textview_ex));
		assertEquals("3", text(R.id.mail_list_mailbox_unseen_textview_ex));
		assertEquals("/6", text(R.id.mail_list_mailbox_mailcount_textview_ex));
		assertEquals(6, subjects().size());

		rowAt(0).findViewById(R.id.mail_list_item_tabbar_type_radio_friendmail).performClick();
		host.run(1500);
		assertEquals(Arrays.asList("주간 회의 자료", "여행 사진 보내요"), subjects());

		rowAt(0).findViewById(R.id.mail_list_item_tabbar_type_radio_importantmail).performClick();
		host.run(1500);
		assertEquals(Arrays.asList("[안내] 계정 보안 설정을 확인해 주세요", "여행 사진 보내요"), subjects());

		rowAt(0).findViewById(R.id.mail_list_item_tabbar_type_radio_allmail).performClick();
		host.run(1500);
		assertEquals(6, subjects().size());

		MailStub.deliver("alice@drabenia.com", "\"데이브\" <dave@example.com>", "새로 온 메일", "<p>안녕</p>");
		pull();
		assertEquals("새로 온 메일", subjects().get(0));
		assertEquals("4", text(R.id.mail_list_mailbox_unseen_textview_ex));
		assertEquals("/7", text(R.id.mail_list_mailbox_mailcount_textview_ex));
	}

	/** Pulls the list down from its top, as a finger would. */
	private void pull() {
		android.widget.ListView lv = listView();
		lv.setSelection(0);
		host.run(200);
		long t = android.os.SystemClock.uptimeMillis();
		float x = lv.getWidth() / 2f;
		lv.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, 10, 0));
		for (int i = 1; i <= 20; i++) {
			lv.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 20, android.view.MotionEvent.ACTION_MOVE, x, 10 + i * 60, 0));
		}
		lv.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 500, android.view.MotionEvent.ACTION_UP, x, 1210, 0));
		host.run(2000);
	}
}
