/*
 * Robolectric tests drive compose's recipient picker against the stub servers. Each test signs in
 * as bob, opens compose and reaches the picker through openPicker, which other tests can reuse.
 * The first test walks the recent, address book, buddy and group tabs and searches by Korean
 * initial consonants. It then picks two people and checks both the chips handed back to compose
 * and the mail each box then holds. The second test checks that a tab chosen after a search picks
 * from its own rows.
 */
package com.sollara.android.mail.write;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.sollara.android.mail.R;
import com.sollara.android.mail.view.contacts.MailAddressSearchActivity;
import com.sollara.android.mail.view.list.MailListActivity;
import com.sollara.android.mail.view.write.MailWriteActivity;
import com.sollara.host.AppHost;
import com.sollara.stubs.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.sollara.android.mail.write.ComposeTest.box;
import static com.sollara.android.mail.write.ComposeTest.chips;
import static com.sollara.android.mail.write.ComposeTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The recipient picker's lists, the initial-consonant search, chips handed back to compose. */
@RunWith(RobolectricTestRunner.class)
public class RecipientPickerTest {
	/**
	 * JUnit builds a new instance for each test, so every test gets its own host.
	 */
	private final AppHost host = new AppHost();

	@BeforeClass
	public static void servers() {
		// Runs once for the whole class, before any test's host is used.
		AppHost.prepare();
	}

	@Before
	public void seed() {
		// Runs before every test, so each test starts from StubServer's reset state rather than
		// from what an earlier test sent.
		StubServer.reset();
	}

	private static String shown(MailAddressSearchActivity picker) {
		// All text under the list as one string, so assertions check rows with contains.
		return AppHost.texts(picker.findViewById(R.id.listView1));
	}

	/** Opens the recipient picker from compose's To field and waits for its list. */
	public static MailAddressSearchActivity openPicker(AppHost host, MailWriteActivity write) {
		write.findViewById(R.id.mail_write_to_add).performClick();
		// Gives null when the picker does not come up in time, which the assertNotNull turns into
		// a named failure.
		MailAddressSearchActivity picker = host.runUntil(MailAddressSearchActivity.class, 5000);
		assertNotNull("the picker opened", picker);
		// Rows arrive after the activity does; without this wait, the assertions and taps would
		// see an empty list.
		host.runUntil(() -> ((ListView) picker.findViewById(R.id.listView1)).getChildCount() > 0, 5000);
		return picker;
	}

	/** Taps the first list row whose text holds this. */
	private void tapRow(MailAddressSearchActivity picker, String text) {
		ListView list = picker.findViewById(R.id.listView1);
		// Only rows laid out on screen are children, so a row scrolled out of view is never found.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (AppHost.texts(list.getChildAt(i)).contains(text)) {
				// The adapter position is the first visible position plus the child index: with
				// position 3 first on screen, child 2 is position 5.
				list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, i);
				// Lets the click be handled before the caller reads the picked chips.
				host.run(200);
				return;
			}
		}
		throw new AssertionError("no row " + text + " in " + AppHost.texts(list));
	}

	@Test
	public void recipientsArePickedFromTheListsAndByInitialConsonants() {
		MailListActivity list = host.startAndSignIn("bob", "bob1234!", null);
		list.findViewById(R.id.btn_write).performClick();
		MailWriteActivity write = host.runUntil(MailWriteActivity.class, 5000);
		MailAddressSearchActivity picker = openPicker(host, write);

		assertTrue("recent: whom bob wrote to", shown(picker).contains("alice@empas.com"));
		picker.findViewById(R.id.rb_address_book).performClick();
		host.run(300);
		String book = shown(picker);
		assertTrue(book, book.contains("이수지") && book.contains("캐롤") && book.contains("앨리스"));
		picker.findViewById(R.id.rb_buddy_list).performClick();
		host.run(300);
		assertTrue(shown(picker).contains("친구"));
		picker.findViewById(R.id.rb_group_address).performClick();
		host.run(300);
		assertTrue(shown(picker).contains("동호회"));

		// 이수지 by the initial consonants of her name
		((EditText) picker.findViewById(R.id.et_search_text)).setText("ㅇㅅㅈ");
		host.run(300);
		String found = shown(picker);
		// Only 이수지 matches the initials, so the filter must drop 캐롤.
		assertTrue(found, found.contains("이수지") && !found.contains("캐롤"));
		tapRow(picker, "suji.lee@example.com");
		picker.findViewById(R.id.rb_address_book).performClick();
		host.run(300);
		tapRow(picker, "carol@drabenia.com");
		// The picked chips collect here across tabs and searches.
		String picked = AppHost.texts(picker.findViewById(R.id.predicate_layout));
		assertTrue(picked, picked.contains("이수지") && picked.contains("캐롤"));

		picker.findViewById(R.id.btn_complete).performClick();
		// Completing closes the picker; compose is on top again once the chips have been handed
		// back.
		host.runUntil(() -> host.top() == write, 5000);
		host.run(300);
		String to = chips(write, R.id.mail_write_to_layout);
		assertTrue(to, to.contains("suji.lee@example.com") && to.contains("carol@drabenia.com"));
		((EditText) write.findViewById(R.id.mail_write_subject)).setText("동호회 모임");
		write.findViewById(R.id.btn_right).performClick();
		assertTrue(host.runUntil(write::isFinishing, 10000));
		JsonObject sent = find(box("bob", 30), "동호회 모임");
		// Picks come back in the order tapped, as name<address> joined by commas.
		assertEquals("이수지<suji.lee@example.com>,캐롤<carol@drabenia.com>", sent.get("to").getAsString());
		// Carol, one of the two picks, must have received it too.
		assertNotNull(find(box("carol", 10), "동호회 모임"));
	}

	@Test
	public void aTabChosenAfterASearchPicksFromItsOwnList() {
		MailListActivity list = host.startAndSignIn("bob", "bob1234!", null);
		list.findViewById(R.id.btn_write).performClick();
		MailAddressSearchActivity picker = openPicker(host, host.runUntil(MailWriteActivity.class, 5000));

		((EditText) picker.findViewById(R.id.et_search_text)).setText("ㅇㅅㅈ");
		host.run(300);
		picker.findViewById(R.id.rb_address_book).performClick();
		host.run(300);
		// Typed after the search, yet carol must come from the address book's full list.
		tapRow(picker, "carol@drabenia.com");
		String picked = AppHost.texts(picker.findViewById(R.id.predicate_layout));
		assertTrue(picked, picked.contains("캐롤") && !picked.contains("이수지"));
	}
}
