/*
 * Tests the main read screen with seeded mails: the header and body shown, the server-side read
 * flag, previous and next navigation, and delete, star and move reaching the stub server. It also
 * tests the spam mailbox, where the body stays hidden until a script counts its images and remote
 * images stay hidden until the user asks. findText searches a view tree for a text view, whether
 * shown or not, and other test classes reuse it.
 */
package com.sollara.android.mail.read;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.sollara.android.mail.R;
import com.sollara.android.mail.view.list.MailListActivity;
import com.sollara.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The read screen shows a mail and marks it read; previous / next; delete; move; star; spam images. */
@RunWith(RobolectricTestRunner.class)
public class ReadMailTest extends ReadScreen {

	@Test
	public void showsTheMailMarksItReadAndStepsThroughTheList() {
		signIn("alice");
		open("주간 회의 자료");
		assertEquals("2024.05.13 (월) 09:15", text(R.id.mailread_receivedDateData));
		// Stripping " |" removes the separators of the joined texts, leaving a single display name
		// per row.
		assertEquals("밥", AppHost.texts(read.findViewById(R.id.mailread_sender_list_linearLayout)).replace(" |", ""));
		// The detail checkbox expands the to and cc rows, which are read next.
		read.findViewById(R.id.mailread_detail_checkbox).performClick();
		assertEquals("앨리스", AppHost.texts(read.findViewById(R.id.mailread_to_list_linearLayout)).replace(" |", ""));
		assertEquals("캐롤", AppHost.texts(read.findViewById(R.id.mailread_cc_list_linearLayout)).replace(" |", ""));
		assertTrue(bodyHtml().contains("내일 회의 자료 보내요"));
		// Opening the mail clears its unread flag on the server.
		assertFalse(mail("alice", "주간 회의 자료").get("unread").getAsBoolean());
		assertTrue(read.findViewById(R.id.mailread_attachfile_relativeLayout).isShown());

		// The first mail of the list has no previous mail, so the back button is disabled.
		assertFalse("no mail before the first", read.findViewById(R.id.mailread_backmail_button).isEnabled());
		read.findViewById(R.id.mailread_nextmail_button).performClick();
		showsSubject("점심 같이 해요");
		read.findViewById(R.id.mailread_nextmail_button).performClick();
		showsSubject("5월 할인 쿠폰이 도착했습니다");
		assertTrue(bodyHtml().contains("5월 할인 쿠폰입니다"));
		assertFalse(mail("alice", "5월 할인 쿠폰이 도착했습니다").get("unread").getAsBoolean());
		// The list's selected item takes an mflag of 0 once the mail opened by next is read; the
		// test polls for that.
		host.runUntil(() -> MailListActivity.getSelectedMailItem().getMflag() == 0, 3000);
		assertEquals("the list shows it read", 0, MailListActivity.getSelectedMailItem().getMflag());
		read.findViewById(R.id.mailread_backmail_button).performClick();
		showsSubject("점심 같이 해요");
	}

	@Test
	public void deleteMoveAndStarReachTheServer() {
		signIn("alice");
		open("점심 같이 해요");
		read.findViewById(R.id.mailread_delete).performClick();
		host.run(1500);
		assertTrue(read.isFinishing());
		// After the delete, the stub records the mail's box as 50.
		assertEquals(50, mail("alice", "점심 같이 해요").get("box").getAsInt());

		open("주간 회의 자료");
		AppHost.tap(read.findViewById(R.id.cb_mailread_important));
		// The star is set on the server first; the extra run lets the confirmation toast appear.
		host.runUntil(() -> mail("alice", "주간 회의 자료").get("star").getAsBoolean(), 5000);
		host.run(500);
		assertTrue(mail("alice", "주간 회의 자료").get("star").getAsBoolean());
		assertEquals("중요메일 등록 되었습니다.", toast());

		read.findViewById(R.id.mailRead_move).performClick();
		// Move opens an AlertDialog of mailboxes; its names are read from the list adapter.
		AlertDialog menu = (AlertDialog) AppHost.dialog();
		assertNotNull("the mailbox menu", menu);
		ListView boxes = menu.getListView();
		java.util.List<String> names = new java.util.ArrayList<>();
		for (int i = 0; i < boxes.getCount(); i++) {
			names.add(boxes.getAdapter().getItem(i).toString());
		}
		assertFalse("not its own box, drafts or sent", names.contains("받은메일함") || names.contains("임시보관함") || names.contains("보낸메일함"));
		int travel = names.indexOf("여행");
		// Clicking the "여행" row moves the mail; the stub then records box 100 and the screen
		// closes.
		boxes.performItemClick(null, travel, travel);
		host.run(1500);
		assertTrue(read.isFinishing());
		assertEquals(100, mail("alice", "주간 회의 자료").get("box").getAsInt());
	}

	@Test
	public void spamMailShowsNoImagesUntilAsked() {
		signIn("alice");
		list.findViewById(R.id.btn_menu).performClick();
		// the drawer slides in as it is drawn; its rows are there before that
		assertTrue(host.runUntil(() -> findText(list.findViewById(R.id.navigation_drawer), "스팸메일함") != null, 10000));
		((View) findText(list.findViewById(R.id.navigation_drawer), "스팸메일함").getParent()).performClick();
		// Gives the spam mailbox's list time to load before a mail is opened by subject.
		host.run(2000);
		open("축하합니다! 경품에 당첨되셨습니다");
		assertFalse("the mail's own scripts don't run", body().getSettings().getJavaScriptEnabled());
		assertEquals(View.INVISIBLE, read.findViewById(R.id.mailread_reply).getVisibility());
		// The read screen evaluates a script that counts the body's img tags, and keeps the body
		// invisible until the callback answers.
		String js = shadowOf(body()).getLastEvaluatedJavascript();
		assertTrue(js, js.contains("getElementsByTagName('img').length"));
		assertEquals("the body stays hidden until its images are counted", View.INVISIBLE, body().getVisibility());
		// the engine counts the page's images
		shadowOf(body()).getLastEvaluatedJavascriptCallback().onReceiveValue(String.valueOf(bodyHtml().split("<img").length - 1));
		host.run(300);
		assertEquals(View.VISIBLE, body().getVisibility());
		View block = read.findViewById(R.id.mail_read_spam_image_block_layout);
		assertTrue(block.isShown());
		// With images present, the block layout shows and the last script sets the images to
		// hidden.
		assertTrue(shadowOf(body()).getLastEvaluatedJavascript().contains("'hidden'"));

		read.findViewById(R.id.mail_read_spam_image_block_clear).performClick();
		assertFalse(block.isShown());
		// Clearing the block hides the layout and runs a script that makes the images visible.
		assertTrue(shadowOf(body()).getLastEvaluatedJavascript().contains("'visible'"));
	}

	/** The text view showing this text under root, shown or not yet. */
	static View findText(View root, String text) {
		// Depth-first search; contentEquals compares the CharSequence without converting it, and
		// the first match in child order wins.
		if (root instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) root).getText())) {
			return root;
		}
		if (root instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
				View found = findText(((android.view.ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
