/*
 * Checks the refusals behind the list actions against the stub server: spam from the user's own
 * other address, a delete while the server is in maintenance, spam in the to-me mailbox,
 * cancelling delivery of a mail already read, and the unread mailbox's count and rows. Mail is
 * seeded with MailStub before sign-in, or read on the server with a posted request. Each refusal
 * is shown by a toast or dialog text and by the mail staying in its box.
 */
package com.sollara.android.mail.list;

import android.view.View;
import android.widget.TextView;

import com.sollara.android.mail.R;
import com.sollara.host.AppHost;
import com.sollara.stubs.MailStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules the list actions rest on: where spam is refused, a refused action, an already read receipt, the unread box. */
@RunWith(RobolectricTestRunner.class)
public class ListRulesTest extends ListScreen {

	/**
	 * The own-address mail and an ordinary one are ticked together. Spam is refused for the first
	 * with a toast, while the second still goes to box 60.
	 */
	@Test
	public void spamRefusedForOwnAddressesAndTheToMeBoxAndAFailedDeleteKeepsTheMail() {
		MailStub.deliver("alice@drabenia.com", "\"앨리스\" <alice@empas.com>", "내 다른 주소에서", "<p>메모</p>");
		signIn("alice");
		check("내 다른 주소에서");
		check("5월 할인 쿠폰이 도착했습니다");
		host.top().findViewById(R.id.mailList_spam).performClick();
		host.run(2000);
		assertTrue(ShadowToast.showedToast(list.getString(R.string.no_allow_spam)));
		assertEquals("own address: left where it is", 10, box("alice", "내 다른 주소에서"));
		assertEquals("the other one goes to spam", 60, box("alice", "5월 할인 쿠폰이 도착했습니다"));

		// setMaintenance makes the stub server refuse requests with that message; it is cleared
		// right after the delete, so the later steps are not refused.
		MailStub.setMaintenance("점검 중입니다.");
		check("점심 같이 해요");
		host.top().findViewById(R.id.mailList_delete).performClick();
		host.run(2000);
		MailStub.setMaintenance(null);
		assertEquals(10, box("alice", "점심 같이 해요"));
		assertTrue("a refused delete keeps the row", subjects().contains("점심 같이 해요"));

		rowWithText(openDrawer(), R.id.textView1, "내게쓴메일함").findViewById(R.id.board_text_rect).performClick();
		host.run(2000);
		check("장보기 메모");
		host.top().findViewById(R.id.mailList_spam).performClick();
		host.run(300);
		// In the to-me mailbox spam is refused with a dialog; confirmDialog(0) closes it, and the
		// mail stays in box 20.
		assertTrue(AppHost.texts(AppHost.dialog().getWindow().getDecorView()).contains("내게 쓴 메일은 스팸처리가 불가 합니다."));
		host.confirmDialog(0);
		assertEquals(20, box("alice", "장보기 메모"));
	}

	/**
	 * Between the receipt details being shown and cancel being pressed, the recipient reads the
	 * mail on the server. The cancel is then refused with the already-read toast and the copy
	 * stays. The unread mailbox afterwards counts 2 and lists only those two mails.
	 */
	@Test
	public void cancellingAMailReadMeanwhileIsRefusedAndTheUnreadBoxShowsOnlyUnreadMail() throws Exception {
		signIn("bob");
		rowWithText(openDrawer(), R.id.textView1, "보낸메일함").findViewById(R.id.btn_receipt).performClick();
		host.run(2000);
		row("주간 회의 자료").findViewById(R.id.mailList_item_detail_button).performClick();
		host.run(1500);
		View alice = rowWithText(listView(), R.id.mailList_recievedcheck_status_username, "앨리스");

		// readAs runs while the details are already on screen, so the cancel button is still
		// offered for a mail that is now read.
		readAs("alice", mail("alice", "주간 회의 자료").get("msgid").getAsString());
		alice.findViewById(R.id.mailList_recievedcheck_status_cancelbutton).performClick();
		host.run(2000);
		assertEquals(list.getString(R.string.mail_list_alert_already_read_error), ShadowToast.getTextOfLatestToast());
		assertEquals("alice keeps the mail", 10, box("alice", "주간 회의 자료"));

		View unread = rowWithText(openDrawer(), R.id.textView1, "안읽은 메일");
		assertEquals("2", ((TextView) unread.findViewById(R.id.tv_unseen_count)).getText().toString());
		unread.findViewById(R.id.board_text_rect).performClick();
		host.run(2000);
		assertEquals("안읽은 메일", text(R.id.mail_list_mailbox_name_textview_ex));
		assertEquals(java.util.Arrays.asList("생일 축하해!", "회원권 갱신 안내"), subjects());
	}

	/** Another user reads the mail on the server (its read screen's request). */
	private static void readAs(String user, String msgid) throws Exception {
		// The gm request with the mail's msgid, sent as the given user, reads the mail on the
		// server as that user's read screen would.
		post("gm", user, "{\"msgid\":\"" + msgid + "\"}");
	}
}
