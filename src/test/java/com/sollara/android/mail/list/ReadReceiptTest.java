/*
 * Walks the read-receipt list of the sent mailbox, reached through the drawer's receipt button: a
 * sent mail's read status, opening its mail from a row, the per-recipient details, cancelling
 * delivery to a recipient who has not read it, and deleting a receipt. Server effects are checked
 * in the dumped state: the recipient's copy disappears, the receipt row's status becomes C, and
 * the deleted receipt is gone from every account's receipts.
 */
package com.sollara.android.mail.list;

import android.view.View;
import android.widget.TextView;

import com.sollara.android.mail.R;
import com.sollara.android.mail.view.read.MailReadActivity;
import com.sollara.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/** Read receipts (mailbox -10) - the sent mails with their status, a row opens its mail, one mail's details, cancel delivery, delete. */
@RunWith(RobolectricTestRunner.class)
public class ReadReceiptTest extends ListScreen {

	@Test
	public void receiptsDetailsCancelDeliveryAndDelete() {
		signIn("bob");
		rowWithText(openDrawer(), R.id.textView1, "보낸메일함").findViewById(R.id.btn_receipt).performClick();
		host.run(2000);
		View sent = row("주간 회의 자료");
		assertNotNull(sent);
		assertEquals("1명읽음", ((TextView) sent.findViewById(R.id.mailList_item_recievedcheck_message)).getText().toString());

		AppHost.tap(sent);
		MailReadActivity read = host.runUntil(MailReadActivity.class, 5000);
		assertNotNull("a receipt row opens its mail", read);
		// The read screen loads its mail detail after it starts, so the test waits for a msgid
		// before reading the subject.
		host.runUntil(() -> read.getMailDetail() != null && read.getMailDetail().getMsgid() != null, 5000);
		assertEquals("주간 회의 자료", read.getMailDetail().getMsubject());
		read.finish();
		host.run(1000);
		// The row is looked up again after returning, because the list may have rebuilt its row
		// views.
		sent = row("주간 회의 자료");

		sent.findViewById(R.id.mailList_item_detail_button).performClick();
		host.run(1500);
		// The details show one row per recipient in the same ListView, found by the name column.
		View alice = rowWithText(listView(), R.id.mailList_recievedcheck_status_username, "앨리스");
		assertEquals("읽지않음", ((TextView) alice.findViewById(R.id.mailList_recievedcheck_status_textview)).getText().toString());
		assertEquals("읽음", ((TextView) rowWithText(listView(), R.id.mailList_recievedcheck_status_username, "캐롤")
				.findViewById(R.id.mailList_recievedcheck_status_textview)).getText().toString());

		alice.findViewById(R.id.mailList_recievedcheck_status_cancelbutton).performClick();
		host.run(2000);
		assertEquals("the unread copy is taken back", null, mail("alice", "주간 회의 자료"));
		// The status is read from the first entry of the receipt's rows array.
		assertEquals("C", receipt("bob", "주간 회의 자료").getAsJsonArray("rows").get(0).getAsJsonObject().get("status").getAsString());

		check("옛 주소로 보내요");
		host.top().findViewById(R.id.mailList_delete).performClick();
		host.run(2000);
		assertEquals(null, receipt("bob", "옛 주소로 보내요"));
		assertFalse(subjects().contains("옛 주소로 보내요"));
	}

	/**
	 * Searches every account's receipts array in the dumped state for this subject and returns the
	 * first match, or null when none matches.
	 */
	private static com.google.gson.JsonObject receipt(String user, String subject) {
		for (com.google.gson.JsonElement a : accounts(user)) {
			for (com.google.gson.JsonElement r : a.getAsJsonObject().getAsJsonArray("receipts")) {
				if (subject.equals(r.getAsJsonObject().get("subject").getAsString())) {
					return r.getAsJsonObject();
				}
			}
		}
		return null;
	}
}
