/*
 * Drives the signed-in mail list against the reset stub server as a user would: it ticks rows,
 * presses the bottom bar, swipes, stars and taps rows, then checks each outcome in the server's
 * state through the shared ListScreen helpers. Waits mostly go through host.run, which moves the
 * app's clock. serverSoon instead polls the server while only idling the main looper with real
 * sleeps, so the undo bar's 3 s timer does not run out while the test waits.
 */
package com.sollara.android.mail.list;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sollara.android.mail.R;
import com.sollara.android.mail.view.read.MailReadActivity;
import com.sollara.android.mail.view.write.MailWriteActivity;
import com.sollara.host.AppHost;
import com.sollara.stubs.MailStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The bottom bar (select all, delete, read / unread, spam, move), swipes with undo, the star, row taps. */
@RunWith(RobolectricTestRunner.class)
public class ListActionsTest extends ListScreen {

	/**
	 * One run through every bottom-bar button, each result checked on the server: delete puts both
	 * ticked mails in box 50, spam gives box 60 and records the sender, and a move to the chosen
	 * mailbox gives box 100.
	 */
	@Test
	public void bottomBarDeleteReadSpamMoveAndSelectAll() {
		signIn("alice");
		View bar = host.top().findViewById(R.id.mail_list_bottom_layout);
		check("점심 같이 해요");
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals("1", text(R.id.mailList_mailcount));
		// AppHost.tap sends a real touch to the check box instead of performClick, so the count
		// reaching 2 shows that a finger's tick is counted too.
		AppHost.tap(row("주간 회의 자료").findViewById(R.id.mailList_item_select_checkBox));
		host.run(500);
		assertEquals("a second row ticked by a finger", "2", text(R.id.mailList_mailcount));
		host.top().findViewById(R.id.mailList_delete).performClick();
		// The 2 s give the delete request time to reach the stub server and the list time to
		// reload before the boxes and subjects are read.
		host.run(2000);
		assertEquals(50, box("alice", "점심 같이 해요"));
		assertEquals(50, box("alice", "주간 회의 자료"));
		assertFalse(subjects().contains("점심 같이 해요"));

		check("5월 할인 쿠폰이 도착했습니다");
		// The read button opens a read / unread choice. onScreen searches every window on screen,
		// the top-most first, because the choice may sit in a popup or dialog rather than in the
		// activity's own views.
		host.top().findViewById(R.id.mailList_read).performClick();
		host.run(300);
		onScreen(R.id.read_unread_btn_read).performClick();
		host.run(2000);
		assertFalse(mail("alice", "5월 할인 쿠폰이 도착했습니다").get("unread").getAsBoolean());
		check("[안내] 계정 보안 설정을 확인해 주세요");
		host.top().findViewById(R.id.mailList_read).performClick();
		host.run(300);
		onScreen(R.id.read_unread_btn_unread).performClick();
		host.run(2000);
		assertTrue(mail("alice", "[안내] 계정 보안 설정을 확인해 주세요").get("unread").getAsBoolean());

		check("5월 할인 쿠폰이 도착했습니다");
		// Spam both moves the mail and adds its sender to spamSenders in the dumped state; the
		// check searches the array's JSON text for the address.
		host.top().findViewById(R.id.mailList_spam).performClick();
		host.run(2000);
		assertEquals(60, box("alice", "5월 할인 쿠폰이 도착했습니다"));
		assertTrue(state("alice").getAsJsonArray("spamSenders").toString().contains("news@shop.example"));

		check("여행 사진 보내요");
		// Move opens a menu of mailboxes, and chooseMenu taps the entry whose only text is the
		// target mailbox name.
		host.top().findViewById(R.id.mailList_move).performClick();
		host.run(500);
		chooseMenu("여행");
		host.run(2000);
		assertEquals(100, box("alice", "여행 사진 보내요"));

		// Select all ticks every mail row, so the count must equal the number of subjects that
		// subjects() finds by scrolling the whole list.
		host.top().findViewById(R.id.mailList_allcheck).performClick();
		host.run(800);
		assertEquals(String.valueOf(subjects().size()), text(R.id.mailList_mailcount));
	}

	/**
	 * A right swipe marks a mail read and a left swipe deletes it, and each shows an undo bar. The
	 * read is sent at once and cancel reverts it; the delete is held until the bar closes by
	 * itself, and cancel drops it.
	 */
	@Test
	public void swipeReadWithUndoAndSwipeDeleteSentWhenTheBarCloses() {
		signIn("alice");
		View bar = host.top().findViewById(R.id.swipe_event_layout);
		// A gesture that starts as a vertical scroll and only later moves sideways must not count
		// as a swipe: no undo bar appears and the mail stays unread.
		scrollThenSlide(row("주간 회의 자료"));
		assertEquals("a finger scrolling the list swipes no row", View.GONE, bar.getVisibility());
		assertTrue(mail("alice", "주간 회의 자료").get("unread").getAsBoolean());

		touch(row("주간 회의 자료"), 250);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals("1개의 메일이 읽음 처리 되었습니다.", text(R.id.swipe_event_count));
		// serverSoon does not advance the clock, so the bar is still up for the cancel below;
		// waiting with host.run here could let the 3 s timer close the bar first.
		assertTrue("marked read on the server", serverSoon(() -> !mail("alice", "주간 회의 자료").get("unread").getAsBoolean()));
		host.top().findViewById(R.id.swipe_event_cancel).performClick();
		host.run(1500);
		assertEquals(View.GONE, bar.getVisibility());
		assertTrue("undone", serverSoon(() -> mail("alice", "주간 회의 자료").get("unread").getAsBoolean()));

		// A negative dx slides the row left, which deletes it: the row leaves the list at once,
		// but the server keeps the mail in box 10 while the bar shows.
		touch(row("점심 같이 해요"), -250);
		assertEquals("1개의 메일이 삭제 처리 되었습니다.", text(R.id.swipe_event_count));
		assertEquals("not sent while the bar shows", 10, box("alice", "점심 같이 해요"));
		assertFalse(subjects().contains("점심 같이 해요"));
		// The 4000 ms run past the bar's 3 s close; only then is the held delete sent, giving box
		// 50.
		host.run(4000);
		assertEquals(View.GONE, bar.getVisibility());
		assertEquals(50, box("alice", "점심 같이 해요"));

		// Cancelling a pending delete brings the row back and sends nothing, so the mail is still
		// in box 10 after the bar's time has passed.
		touch(row("여행 사진 보내요"), -250);
		host.top().findViewById(R.id.swipe_event_cancel).performClick();
		host.run(4000);
		assertTrue(subjects().contains("여행 사진 보내요"));
		assertEquals(10, box("alice", "여행 사진 보내요"));
	}

	@Test
	public void removeSwipeStillSentWhenAReadSwipeEndsAfterIt() {
		signIn("alice");
		// The second row is looked up before the first slide, so the delayed runnable holds a view
		// found while both rows were still in the list.
		View weekly = row("주간 회의 자료");
		slide(row("점심 같이 해요"), -250);
		// a second finger 350 ms later: its row starts sliding before the first row has collapsed and ends after
		new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(() -> slide(weekly, 250), 350);
		// The looper runs the posted slide at its 350 ms mark and then goes past the 3 s undo
		// window, so the held delete is sent after the read swipe has ended.
		host.run(4000);
		assertEquals("deleted although a read swipe ended after it", 50, box("alice", "점심 같이 해요"));
		assertFalse(subjects().contains("점심 같이 해요"));
		assertFalse("the read swipe was sent too", mail("alice", "주간 회의 자료").get("unread").getAsBoolean());
	}

	/**
	 * A sender given only as a bare address, with no display name, must be recorded in spamSenders
	 * as that address, and the list must stay open afterwards.
	 */
	@Test
	public void spamFromASenderWithoutNameReportsTheAddress() {
		MailStub.deliver("alice@drabenia.com", "spammer@bad.example", "무료 경품 받아 가세요", "<p>지금 클릭</p>");
		signIn("alice");
		check("무료 경품 받아 가세요");
		host.top().findViewById(R.id.mailList_spam).performClick();
		host.run(2000);
		assertEquals(60, box("alice", "무료 경품 받아 가세요"));
		// The address is searched with its quotes, so it must be stored as a whole JSON string of
		// its own.
		assertTrue(state("alice").getAsJsonArray("spamSenders").toString().contains("\"spammer@bad.example\""));
		assertTrue("the list still shows", host.top() instanceof com.sollara.android.mail.view.list.MailListActivity && !host.top().isFinishing());
	}

	/**
	 * The star sets the mail's star flag on the server. A tap on a row opens the read screen with
	 * that mail as the list's selected item, and a row in the drafts mailbox opens compose
	 * instead.
	 */
	@Test
	public void starMarksImportantRowOpensReadAndDraftOpensCompose() {
		signIn("alice");
		View star = row("점심 같이 해요").findViewById(R.id.cb_important);
		star.setPressed(true);
		star.performClick();
		host.run(1000);
		assertTrue(mail("alice", "점심 같이 해요").get("star").getAsBoolean());

		// touch with dx 0 is a plain tap: down and up at the same point, then 800 ms for the
		// screen to open.
		touch(row("점심 같이 해요"), 0);
		assertNotNull("a row opens the read screen", host.runUntil(MailReadActivity.class, 5000));
		// getSelectedMailItem is static on MailListActivity, so the list's choice can be read
		// while the read screen is on top.
		assertEquals("점심 같이 해요", com.sollara.android.mail.view.list.MailListActivity.getSelectedMailItem().getMsubject());
		host.top().finish();
		host.run(1000);

		// The drafts mailbox is picked in the drawer by its name in textView1, and its
		// board_text_rect area is clicked.
		rowWithText(openDrawer(), R.id.textView1, "임시보관함").findViewById(R.id.board_text_rect).performClick();
		host.run(2000);
		touch(row("다음 주 출장 일정"), 0);
		assertNotNull("a draft opens compose", host.runUntil(MailWriteActivity.class, 5000));
	}

	/** A finger that scrolls the list up, then slides right on the way. */
	private void scrollThenSlide(View row) {
		ListView lv = listView();
		int[] at = new int[2];
		row.getLocationOnScreen(at);
		float x = at[0] + row.getWidth() / 2f, y = at[1] + row.getHeight() / 2f;
		long t = android.os.SystemClock.uptimeMillis();
		// Events go to the ListView, as a real finger's would, so the list sees the vertical
		// scroll and can take the gesture before any row starts a swipe.
		finger(lv, t, t, android.view.MotionEvent.ACTION_DOWN, x, y);
		// Twenty moves 30 ms apart. The first ten only go up, 10 px each, to 100 px; the next ten
		// stay at that height and go right 25 px a step, reaching 250 px at i = 20, where the up
		// event also lands.
		for (int i = 1; i <= 20; i++) {
			finger(lv, t, t + i * 30, android.view.MotionEvent.ACTION_MOVE, x + (i > 10 ? 25 * (i - 10) : 0), y - (i > 10 ? 100 : 10 * i));
		}
		finger(lv, t, t + 700, android.view.MotionEvent.ACTION_UP, x + 250, y - 100);
		// The wait lets a swipe that had wrongly started show its undo bar before the caller
		// checks that the bar is hidden.
		host.run(500);
	}

	/** Taps an entry of the context menu on screen. */
	private void chooseMenu(String label) {
		// AppHost.dialog gives the dialog on screen; its list is then walked by adapter position.
		Dialog menu = AppHost.dialog();
		assertNotNull("the mailbox menu shows", menu);
		ListView items = ((android.app.AlertDialog) menu).getListView();
		for (int i = 0; i < items.getCount(); i++) {
			// Only laid-out children exist, so a position maps to a child by subtracting the first
			// visible position; entries that are off screen give null and are skipped.
			View row = items.getChildAt(i - items.getFirstVisiblePosition());
			// A row matches when its AppHost.texts output is the label followed by " |", that is
			// when the label is its only text.
			if (row != null && AppHost.texts(row).equals(label + " |")) {
				// performItemClick fires the dialog's item listener the way a tap on that entry
				// would.
				items.performItemClick(row, i, items.getItemIdAtPosition(i));
				return;
			}
		}
		// The failure message lists every text in the dialog window, to show which entries were
		// offered.
		throw new AssertionError("no menu entry " + label + " in " + AppHost.texts(menu.getWindow().getDecorView()));
	}

	/** Waits for the server's answer without moving the app's clock (the undo bar closes after 3 s of it). */
	private static boolean serverSoon(java.util.function.BooleanSupplier done) {
		// Up to 250 rounds of 20 ms, about 5 s of real time. Each round runs only the main-looper
		// tasks already due and then sleeps, and the condition is read once more at the end for
		// the result.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// Sets the interrupt flag again so the caller can still see it.
				Thread.currentThread().interrupt();
			}
		}
		return done.getAsBoolean();
	}
}
