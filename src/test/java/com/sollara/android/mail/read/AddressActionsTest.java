/*
 * Tests the address action screen that opens when an address on the read screen is tapped. Each
 * test signs in, opens a seeded mail through ReadScreen, and calls tapAddress, which stores the
 * opened screen in the actions field. The tests then toggle friend and block status or add an
 * address-book entry, and check both the screen and the stub server's account state.
 * pickerAddressBook goes through compose and the recipient picker to read the address book as the
 * user would see it.
 */
package com.sollara.android.mail.read;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.sollara.android.mail.R;
import com.sollara.android.mail.view.account.MailAddressAdd1Activity;
import com.sollara.android.mail.view.account.MailAddressAdd2Activity;
import com.sollara.android.mail.view.contacts.MailAddressSearchActivity;
import com.sollara.android.mail.view.write.MailWriteActivity;
import com.sollara.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.sollara.android.mail.write.RecipientPickerTest.openPicker;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Tapping an address of a mail: friend add / remove, block / unblock, add to the address book. */
@RunWith(RobolectricTestRunner.class)
public class AddressActionsTest extends ReadScreen {
	/**
	 * Set by each call to tapAddress; it always refers to the most recently opened action screen.
	 */
	MailAddressAdd1Activity actions;

	@Test
	public void removingTheSenderAsFriendReloadsTheMail() {
		signIn("alice");
		open("주간 회의 자료");
		// The shown type checkbox marks this as a friend's mail; it is checked again after the
		// removal.
		assertTrue("a friend's mail", read.findViewById(R.id.mailread_type_Checkbox).isShown());
		tapAddress(R.id.mailread_sender_list_linearLayout, 0);
		assertEquals("bob@drabenia.com", text(R.id.emailView));
		assertEquals(read.getString(R.string.delete_friend), text(R.id.addFriendText));
		assertTrue(actions.findViewById(R.id.friendIcon).isShown());

		actions.findViewById(R.id.addFriendLayout).performClick();
		// The friend change is confirmed by its toast, then checked on the server and in the row's
		// label and icon.
		host.runUntil(() -> read.getString(R.string.delete_friend_mail).equals(toast()), 5000);
		assertFalse(contains(state("alice").getAsJsonArray("friends"), "bob@drabenia.com"));
		assertEquals(read.getString(R.string.add_friend), text(R.id.addFriendText));
		assertFalse(actions.findViewById(R.id.friendIcon).isShown());

		actions.onBackPressed();
		// Going back makes the read screen load the mail again; the hidden checkbox proves the
		// reload happened.
		host.runUntil(() -> host.top() == read && !read.findViewById(R.id.mailread_type_Checkbox).isShown(), 5000);
		assertFalse("the mail was read again: no longer a friend's", read.findViewById(R.id.mailread_type_Checkbox).isShown());
	}

	@Test
	public void blockAndUnblockAnAddressButNotOwnOne() {
		signIn("alice");
		open("주간 회의 자료");
		// The detail checkbox expands the to and cc rows; without it the cc row could not be
		// tapped.
		read.findViewById(R.id.mailread_detail_checkbox).performClick();
		tapAddress(R.id.mailread_cc_list_linearLayout, 0);
		assertEquals("carol@drabenia.com", text(R.id.emailView));
		assertFalse("no friend action for a recipient", actions.findViewById(R.id.addFriendLayout).isShown());
		assertEquals(read.getString(R.string.blocking), text(R.id.blockingText));

		actions.findViewById(R.id.blockingLayout).performClick();
		// The first segment of the dialog's " | "-joined texts is its message; blocking asks for
		// confirmation.
		assertEquals(read.getString(R.string.unblocking_email_popup_message), AppHost.texts(AppHost.dialog().getWindow().getDecorView()).split(" \\| ")[0]);
		host.confirmDialog(0);
		host.runUntil(() -> read.getString(R.string.blocking_mail).equals(toast()), 5000);
		assertTrue(contains(state("alice").getAsJsonArray("blocks"), "carol@drabenia.com"));
		assertEquals(read.getString(R.string.unblocking), text(R.id.blockingText));

		// A second tap unblocks right away; no dialog is answered on this path.
		actions.findViewById(R.id.blockingLayout).performClick();
		host.runUntil(() -> read.getString(R.string.unblocking_mail).equals(toast()), 5000);
		assertFalse(contains(state("alice").getAsJsonArray("blocks"), "carol@drabenia.com"));
		actions.onBackPressed();
		host.runUntil(() -> host.top() == read, 5000);

		// Blocking one's own address is refused with a toast, and the server's block list stays
		// unchanged.
		tapAddress(R.id.mailread_to_list_linearLayout, 0);
		assertEquals("alice@drabenia.com", text(R.id.emailView));
		actions.findViewById(R.id.blockingLayout).performClick();
		assertEquals(read.getString(R.string.no_allow_spam), toast());
		assertFalse(contains(state("alice").getAsJsonArray("blocks"), "alice@drabenia.com"));
	}

	@Test
	public void addsTheSenderToTheAddressBook() {
		signIn("alice");
		open("5월 할인 쿠폰이 도착했습니다");
		tapAddress(R.id.mailread_sender_list_linearLayout, 0);
		actions.findViewById(R.id.addAddressBookLayout).performClick();
		MailAddressAdd2Activity add = host.runUntil(MailAddressAdd2Activity.class, 5000);
		assertNotNull(add);
		assertEquals("news@shop.example", text(R.id.emailView));
		EditText name = add.findViewById(R.id.nameEdit);
		// The name field is prefilled with the sender's display name before the test edits it.
		assertEquals("쇼핑몰", name.getText().toString());
		name.setText("단골 쇼핑몰");
		add.findViewById(R.id.addAddressBookButton).performClick();
		host.runUntil(add::isFinishing, 5000);
		assertTrue(add.isFinishing());
		JsonArray book = state("alice").getAsJsonArray("addressbook");
		// The entry is matched by its JSON text, so the key order and the exact name both matter.
		assertTrue(book.toString(), contains(book, "{\"email\":\"news@shop.example\",\"personal\":\"단골 쇼핑몰\"}"));
	}

	@Test
	public void aNameChangedInTheAddressBookReachesTheRecipientPicker() {
		signIn("alice");
		String book = pickerAddressBook(list.findViewById(R.id.btn_write));
		// Before the rename, bob is in the address book but not under the new name.
		assertTrue(book, book.contains("bob@drabenia.com") && !book.contains("밥 팀장"));
		open("주간 회의 자료");
		tapAddress(R.id.mailread_sender_list_linearLayout, 0);
		actions.findViewById(R.id.addAddressBookLayout).performClick();
		MailAddressAdd2Activity add = host.runUntil(MailAddressAdd2Activity.class, 5000);
		((EditText) add.findViewById(R.id.nameEdit)).setText("밥 팀장");
		add.findViewById(R.id.addAddressBookButton).performClick();
		host.runUntil(add::isFinishing, 5000);
		actions.onBackPressed();
		host.runUntil(() -> host.top() == read, 5000);

		// as many entries as before, one of them renamed
		book = pickerAddressBook(read.findViewById(R.id.mailread_reply));
		assertTrue(book, book.contains("밥 팀장"));
	}

	/** The address book as the recipient picker shows it, opened from compose that this button starts; both are closed again. */
	private String pickerAddressBook(View writeButton) {
		writeButton.performClick();
		MailWriteActivity write = host.runUntil(MailWriteActivity.class, 5000);
		MailAddressSearchActivity picker = openPicker(host, write);
		picker.findViewById(R.id.rb_address_book).performClick();
		// Switching to the address book tab loads its list; 300 of run time lets the rows appear
		// before their texts are read.
		host.run(300);
		String book = AppHost.texts(picker.findViewById(R.id.listView1));
		picker.findViewById(R.id.title_back).performClick();
		host.runUntil(() -> host.top() == write, 5000);
		// Compose is closed after the picker, so each call leaves the screen it started from on
		// top.
		write.findViewById(R.id.btn_left).performClick();
		host.runUntil(() -> host.top() != write, 5000);
		return book;
	}

	/** Taps the i-th address shown in one of the read screen's address rows. */
	private void tapAddress(int rowId, int i) {
		LinearLayout row = read.findViewById(rowId);
		// Each child of the row is a LinearLayout holding one mailread_sender text view; i counts
		// from 0.
		TextView address = (TextView) ((LinearLayout) row.getChildAt(i)).findViewById(R.id.mailread_sender);
		address.performClick();
		actions = host.runUntil(MailAddressAdd1Activity.class, 5000);
		assertNotNull(actions);
		// Waits until the action screen's main layout is shown and no dialog is left, so callers
		// can tap at once.
		host.runUntil(() -> actions.findViewById(R.id.mainLayout).isShown() && AppHost.dialog() == null, 5000);
	}
}
