/*
 * Tests writing and sending mail through the compose screen against the stub mail server, then
 * checks the server state directly. Static helpers read a user's mails by box number, find one by
 * trimmed subject, tap list rows, read edit text and recipient chips, and select a box in the
 * drawer. The attachment tests reuse box, find, chips and text. Cases cover a plain send,
 * recipient checks, a server refusal, choosing the sender account, reply-all and forward, sending
 * a draft, and compose opened by mailto and share intents from other apps.
 */
package com.sollara.android.mail.write;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sollara.android.mail.R;
import com.sollara.android.mail.data.type.MailListItem;
import com.sollara.android.mail.view.list.MailListActivity;
import com.sollara.android.mail.view.read.MailReadActivity;
import com.sollara.android.mail.view.write.MailWriteActivity;
import com.sollara.host.AppHost;
import com.sollara.stubs.MailStub;
import com.sollara.stubs.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Compose from the app's screens and send against the stub mail server. */
@RunWith(RobolectricTestRunner.class)
public class ComposeTest {
	/**
	 * JUnit makes a new instance for each test, so each test gets its own host.
	 */
	private final AppHost host = new AppHost();

	@BeforeClass
	public static void servers() {
		AppHost.prepare();
	}

	@Before
	public void seed() {
		StubServer.reset();
	}

	/** The mails of a stub user's box (10 inbox, 30 sent, 40 drafts), from the server's state. */
	static List<JsonObject> box(String user, int box) {
		// Builds a new list, so a box with no mails gives an empty list rather than null.
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject m : MailStub.mails(user)) {
			// Compares the number stored in each mail's box field; a mail lacking that field would
			// throw here.
			if (m.get("box").getAsInt() == box) {
				out.add(m);
			}
		}
		return out;
	}

	static JsonObject find(List<JsonObject> mails, String subject) {
		for (JsonObject m : mails) {
			// Trims the stored subject so spaces around it don't stop a match; the first match is
			// returned and null means none.
			if (m.get("subject").getAsString().trim().equals(subject)) {
				return m;
			}
		}
		return null;
	}

	/** Taps the list row of the mail with this subject. */
	static void tapRow(MailListActivity list, String subject) {
		ListView lv = list.findViewById(R.id.mail_List_ListView);
		for (int i = 0; i < lv.getChildCount(); i++) {
			View bg = lv.getChildAt(i).findViewById(R.id.mailList_item_backgroundButton);
			// Matches on the MailListItem tagged to the row's background, not on visible text, and
			// only among rows laid out now.
			if (bg != null && bg.getTag() instanceof MailListItem && subject.equals(((MailListItem) bg.getTag()).getMsubject())) {
				AppHost.tap(lv.getChildAt(i));
				return;
			}
		}
		throw new AssertionError("no row " + subject);
	}

	static String text(MailWriteActivity write, int id) {
		return ((EditText) write.findViewById(id)).getText().toString();
	}

	/** The address chips of a recipient row: each chip's name and its (hidden) address. */
	static String chips(MailWriteActivity write, int layoutId) {
		StringBuilder out = new StringBuilder();
		ViewGroup layout = write.findViewById(layoutId);
		for (int i = 0; i < layout.getChildCount(); i++) {
			View chip = layout.getChildAt(i);
			// Each chip adds name <address> and a space, so contains checks work on either part;
			// an empty row gives an empty string.
			out.append(((TextView) chip.findViewById(R.id.tv_contact_sender)).getText()).append(" <")
					.append(((TextView) chip.findViewById(R.id.tv_contact_sender_email)).getText()).append("> ");
		}
		return out.toString();
	}

	/** Taps a mailbox in the opened drawer by its name; false while the drawer doesn't list it yet. */
	static boolean openBox(MailListActivity list, String name) {
		// Used as a polling condition, so it returns false instead of asserting when the row is
		// not there yet.
		ListView boxes = list.findViewById(R.id.listview);
		for (int i = 0; i < boxes.getChildCount(); i++) {
			View row = boxes.getChildAt(i);
			TextView label = row.findViewById(R.id.textView1);
			if (label != null && name.contentEquals(label.getText())) {
				// The click goes to the row's text area, the part that opens the box.
				row.findViewById(R.id.board_text_rect).performClick();
				return true;
			}
		}
		return false;
	}

	private void send(MailWriteActivity write) {
		write.findViewById(R.id.btn_right).performClick();
		// Compose must finish and then show the sent toast, or the calling test fails here.
		assertTrue("compose closes after sending", host.runUntil(write::isFinishing, 10000));
		assertEquals("메일을 보냈습니다.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void newMailReachesSentBoxAndRecipientInbox() {
		MailListActivity list = host.startAndSignIn("bob", "bob1234!", null);
		list.findViewById(R.id.btn_write).performClick();
		MailWriteActivity write = host.runUntil(MailWriteActivity.class, 5000);
		assertNotNull("compose opened", write);
		// A new compose starts with two newlines and the default signature, so typed text goes
		// before them.
		assertEquals("the signature is under the body", "\n\n모바일에서 보낸 메일입니다.", text(write, R.id.mail_write_body));
		((EditText) write.findViewById(R.id.mail_write_to_edit)).setText("carol@drabenia.com");
		((EditText) write.findViewById(R.id.mail_write_subject)).setText("산책 가요");
		EditText body = write.findViewById(R.id.mail_write_body);
		// Prepends to the existing body so the signature stays below the message.
		body.setText("내일 아침에" + body.getText());
		send(write);

		// The same send is checked on both sides: the sender's copy holds the plain address in to,
		// and the recipient's inbox copy holds the body text.
		JsonObject sent = find(box("bob", 30), "산책 가요");
		assertNotNull("in bob's sent box", sent);
		assertEquals("carol@drabenia.com", sent.get("to").getAsString());
		JsonObject received = find(box("carol", 10), "산책 가요");
		assertNotNull("in carol's inbox", received);
		assertTrue(received.get("body").getAsString().contains("내일 아침에"));
	}

	@Test
	public void recipientsAreRefusedWhenMissingMalformedOrTwice() {
		MailListActivity list = host.startAndSignIn("bob", "bob1234!", null);
		list.findViewById(R.id.btn_write).performClick();
		MailWriteActivity write = host.runUntil(MailWriteActivity.class, 5000);
		((EditText) write.findViewById(R.id.mail_write_subject)).setText("받는 사람 없음");
		// With no recipient at all, sending stops at a toast and nothing reaches the server.
		write.findViewById(R.id.btn_right).performClick();
		host.run(500);
		assertEquals("받는 사람을 입력해 주세요.", ShadowToast.getTextOfLatestToast());

		EditText to = write.findViewById(R.id.mail_write_to_edit);
		// The comma-separated entry is split: the valid address becomes a chip, and the malformed
		// one stays in the field and blocks the send.
		to.setText("carol@drabenia.com, carol-at-drabenia");
		write.findViewById(R.id.btn_right).performClick();
		host.run(500);
		assertEquals("메일 주소 형식이 올바르지 않습니다.", ShadowToast.getTextOfLatestToast());
		assertEquals("the bad address stays to be mended", "carol-at-drabenia", text(write, R.id.mail_write_to_edit));
		assertTrue("the good one became a chip", chips(write, R.id.mail_write_to_layout).contains("carol@drabenia.com"));
		assertNull(find(box("bob", 30), "받는 사람 없음"));

		to.setText("carol@drabenia.com");
		// IME done turns the field into a chip; the same address again is refused with a toast, so
		// one chip remains.
		to.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
		host.run(300);
		assertEquals("이미 추가된 주소입니다.", ShadowToast.getTextOfLatestToast());
		assertEquals(1, ((ViewGroup) write.findViewById(R.id.mail_write_to_layout)).getChildCount());

		((ViewGroup) write.findViewById(R.id.mail_write_to_layout)).getChildAt(0).findViewById(R.id.img_contact_sender_cancel).performClick();
		assertEquals("the chip's delete takes the recipient out", "", chips(write, R.id.mail_write_to_layout));
		write.findViewById(R.id.btn_right).performClick();
		host.run(500);
		assertEquals("받는 사람을 입력해 주세요.", ShadowToast.getTextOfLatestToast());
		assertTrue(!write.isFinishing());
	}

	@Test
	public void aServerRefusalKeepsTheMailInCompose() {
		MailListActivity list = host.startAndSignIn("bob", "bob1234!", null);
		list.findViewById(R.id.btn_write).performClick();
		MailWriteActivity write = host.runUntil(MailWriteActivity.class, 5000);
		((EditText) write.findViewById(R.id.mail_write_to_edit)).setText("carol@drabenia.com");
		((EditText) write.findViewById(R.id.mail_write_subject)).setText("점검 중에 보냄");
		// Maintenance makes the send fail after local checks pass; the dialog shows the server's
		// own text and compose keeps the mail.
		MailStub.setMaintenance("서비스 점검 중입니다.");
		write.findViewById(R.id.btn_right).performClick();
		host.run(1500);
		assertNotNull("the server's message is shown", AppHost.dialog());
		assertTrue(AppHost.texts(AppHost.dialog().getWindow().getDecorView()).contains("서비스 점검 중입니다."));
		assertTrue("compose stays with the mail", !write.isFinishing());
		assertEquals("점검 중에 보냄", text(write, R.id.mail_write_subject));
		MailStub.setMaintenance(null);
		// Nothing reached the inbox while the server refused.
		assertNull(find(box("carol", 10), "점검 중에 보냄"));
	}

	@Test
	public void theSenderIsChosenAmongTheAccountsThatMaySend() {
		MailListActivity list = host.startAndSignIn("alice", "alice1234!", null);
		list.findViewById(R.id.btn_write).performClick();
		MailWriteActivity write = host.runUntil(MailWriteActivity.class, 5000);
		TextView from = write.findViewById(R.id.mail_write_from);
		// The sender defaults to the signed-in account's own address.
		assertEquals("alice@drabenia.com", from.getText().toString());
		((EditText) write.findViewById(R.id.mail_write_to_edit)).setText("bob@drabenia.com");
		((EditText) write.findViewById(R.id.mail_write_subject)).setText("회사 주소에서");

		// Tapping the sender row opens a dialog of the accounts allowed to send, and an external
		// account is taken from it.
		write.findViewById(R.id.mail_write_from_layout).performClick();
		host.run(300);
		assertNotNull("the accounts that may send are offered", AppHost.dialog());
		View work = AppHost.viewWithText(AppHost.dialog().getWindow().getDecorView(), "alice.work@gmail.com");
		AppHost.tap(work);
		host.run(500);
		assertEquals("alice.work@gmail.com", from.getText().toString());
		send(write);
		// The recipient's copy names the chosen account in its from field.
		assertTrue(find(box("bob", 10), "회사 주소에서").get("from").getAsString().contains("alice.work@gmail.com"));
	}

	@Test
	public void replyAllAndForwardCarryTheOriginal() {
		MailListActivity list = host.startAndSignIn("alice", "alice1234!", null);
		tapRow(list, "주간 회의 자료");
		MailReadActivity read = host.runUntil(MailReadActivity.class, 5000);
		assertNotNull(read);
		// Reply needs the loaded detail with its message id, so the test waits for both before
		// tapping.
		host.runUntil(() -> read.getMailDetail() != null && read.getMailDetail().getMsgid() != null, 5000);

		read.findViewById(R.id.mailread_reply_all).performClick();
		MailWriteActivity reply = host.runUntil(MailWriteActivity.class, 5000);
		assertEquals("RE: 주간 회의 자료", text(reply, R.id.mail_write_subject).trim());
		assertTrue(chips(reply, R.id.mail_write_to_layout).contains("bob@drabenia.com"));
		assertTrue(chips(reply, R.id.mail_write_cc_layout).contains("carol@drabenia.com"));
		// Reply-all leaves the replying user's own address out of both to and cc.
		assertTrue("alice is not among the recipients", !(chips(reply, R.id.mail_write_to_layout) + chips(reply, R.id.mail_write_cc_layout)).contains("alice@"));
		send(reply);
		assertNotNull("bob has the answer", find(box("bob", 10), "RE: 주간 회의 자료"));
		assertNotNull("carol has it too", find(box("carol", 10), "RE: 주간 회의 자료"));

		// After the reply, the read screen is on top again; its forward button opens a second
		// compose.
		host.runUntil(MailReadActivity.class, 3000).findViewById(R.id.mailread_delivery).performClick();
		MailWriteActivity forward = host.runUntil(MailWriteActivity.class, 5000);
		assertEquals("FW: 주간 회의 자료", text(forward, R.id.mail_write_subject).trim());
		// Forward lists the original's attachment, and the send carries it to the recipient.
		assertTrue("the original's file is listed", AppHost.texts(forward.findViewById(R.id.mail_write_file_list)).contains("meeting-notes.txt"));
		((EditText) forward.findViewById(R.id.mail_write_to_edit)).setText("bob@drabenia.com");
		send(forward);
		JsonObject forwarded = find(box("bob", 10), "FW: 주간 회의 자료");
		assertNotNull(forwarded);
		assertEquals("meeting-notes.txt", forwarded.getAsJsonArray("attachments").get(0).getAsJsonObject().get("filename").getAsString());
		JsonObject original = find(box("alice", 10), "주간 회의 자료");
		// Masks bits 8 and 16; both set gives 24, while either alone gives 8 or 16 and fails.
		assertEquals("marked answered to all and forwarded", 8 | 16, original.get("flags").getAsInt() & (8 | 16));
	}

	@Test
	public void draftOpensFilledInAndIsSent() {
		MailListActivity list = host.startAndSignIn("alice", "alice1234!", null);
		list.findViewById(R.id.btn_menu).performClick();
		// The drawer fills its boxes after opening, so openBox is retried until it finds the
		// drafts row.
		assertTrue("the drawer lists the drafts box", host.runUntil(() -> openBox(list, "임시보관함"), 10000));
		// Waits until the list has switched to the drafts box and holds its one seeded draft.
		assertTrue(host.runUntil(() -> MailListActivity.getMailListReadData().isTempMailBox()
				&& MailListActivity.getMailListReadData().getMailListSize() == 1, 5000));
		host.run(300);
		tapRow(list, "다음 주 출장 일정");
		MailWriteActivity write = host.runUntil(MailWriteActivity.class, 5000);
		assertNotNull("a draft opens in compose", write);
		// The draft's fields load after compose opens, so the subject is polled until it is
		// filled.
		host.runUntil(() -> text(write, R.id.mail_write_subject).length() > 0, 5000);
		assertEquals("다음 주 출장 일정", text(write, R.id.mail_write_subject));
		assertTrue(chips(write, R.id.mail_write_to_layout).contains("bob@drabenia.com"));
		assertTrue(text(write, R.id.mail_write_body).length() > 0);
		send(write);
		// Sending a draft removes it from box 40 as well as delivering it.
		assertNull("the draft left the drafts box", find(box("alice", 40), "다음 주 출장 일정"));
		assertNotNull(find(box("bob", 10), "다음 주 출장 일정"));
	}

	@Test
	public void mailtoAndShareOpenComposeFilledIn() {
		MailListActivity list = host.startAndSignIn("bob", "bob1234!", null);
		// A mailto intent from another app opens compose with the address already as a chip.
		host.sendFromOtherApp(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:carol@drabenia.com")));
		MailWriteActivity mailto = host.runUntil(MailWriteActivity.class, 10000);
		assertNotNull("mailto opens compose", mailto);
		assertTrue(chips(mailto, R.id.mail_write_to_layout).contains("carol@drabenia.com"));

		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_EMAIL, new String[] {"alice@drabenia.com"});
		share.putExtra(Intent.EXTRA_SUBJECT, "이 기사 봤어?");
		share.putExtra(Intent.EXTRA_TEXT, "https://news.example/1");
		host.sendFromOtherApp(share);
		MailWriteActivity shared = host.runUntil(() -> host.top() instanceof MailWriteActivity && host.top() != mailto, 10000)
				? (MailWriteActivity) host.top() : null;
		assertNotNull("a share opens compose", shared);
		// A second incoming intent finishes the compose that was open and opens a new one.
		assertTrue("the share closed the open compose", mailto.isFinishing());
		assertEquals("이 기사 봤어?", text(shared, R.id.mail_write_subject));
		// Only the start is checked: the shared text comes first in the body.
		assertTrue(text(shared, R.id.mail_write_body).startsWith("https://news.example/1"));
		assertTrue(chips(shared, R.id.mail_write_to_layout).contains("alice@drabenia.com"));
		send(shared);
		assertNotNull(find(box("alice", 10), "이 기사 봤어?"));
		// Afterwards the same list activity is back on top, not a new one.
		assertEquals("back to the list", list, host.runUntil(MailListActivity.class, 3000));
	}
}
