/*
 * Tests the search screen reached from the mail list's find button, against stub data that
 * StubServer.reset restores before each test. openSearch signs in and opens the screen, and search
 * types a query, clicks search and runs the host for 1000 ms. subjects, row and total then read
 * results back from the ListView's current children, so only rows laid out on screen count. One
 * test covers matching, switching tabs, paging and an empty result. The other opens a result and
 * deletes a checked one, checking the box the stub then reports.
 */
package com.sollara.android.mail.search;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sollara.android.mail.R;
import com.sollara.android.mail.util.Util;
import com.sollara.android.mail.view.list.MailListActivity;
import com.sollara.android.mail.view.read.MailReadActivity;
import com.sollara.android.mail.view.search.MailSearchActivity;
import com.sollara.host.AppHost;
import com.sollara.stubs.MailStub;
import com.sollara.stubs.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Searching mail from the list's find button, against the stub user's mailboxes. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	/**
	 * Each test method gets a fresh instance and so its own host.
	 */
	private final AppHost host = new AppHost();

	@BeforeClass
	public static void servers() {
		AppHost.prepare();
	}

	@Before
	public void seed() {
		// Restoring the stub before each test keeps a delete in one test from changing the other's
		// results.
		StubServer.reset();
	}

	private MailSearchActivity openSearch() {
		MailListActivity list = host.startAndSignIn("alice", "alice1234!", null);
		list.findViewById(R.id.btn_find).performClick();
		// Waits up to 5000 ms for the search activity to be on top; null means it never appeared.
		MailSearchActivity search = host.runUntil(MailSearchActivity.class, 5000);
		assertNotNull("the search screen opened", search);
		return search;
	}

	private void search(MailSearchActivity search, String text) {
		((EditText) search.findViewById(R.id.mail_search_edittext)).setText(text);
		search.findViewById(R.id.mail_search_button).performClick();
		// This is a fixed 1000 ms run, not a wait on a condition. Callers that need longer, such
		// as the paged load, wait on their own condition afterwards.
		host.run(1000);
	}

	/** The subjects of the result rows on screen. */
	private static List<String> subjects(MailSearchActivity search) {
		List<String> out = new ArrayList<>();
		ListView list = search.findViewById(R.id.mail_search_listview);
		// Walks getChildCount, i.e. only the views laid out now, not the adapter's full count.
		// Children without a title view are skipped, so message or more rows add nothing.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView title = list.getChildAt(i).findViewById(R.id.mail_search_item_titleTextView);
			if (title != null) {
				out.add(title.getText().toString());
			}
		}
		return out;
	}

	private static Set<String> set(String... subjects) {
		// The results are compared as sets because their order is not asserted.
		return new HashSet<>(Arrays.asList(subjects));
	}

	private static String total(MailSearchActivity search) {
		return ((TextView) search.findViewById(R.id.mail_search_total)).getText().toString();
	}

	/** The row of the result with this subject. */
	private static View row(MailSearchActivity search, String subject) {
		ListView list = search.findViewById(R.id.mail_search_listview);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView title = list.getChildAt(i).findViewById(R.id.mail_search_item_titleTextView);
			if (title != null && subject.contentEquals(title.getText())) {
				return list.getChildAt(i);
			}
		}
		// Throwing instead of returning null makes a missing row fail at the lookup, with its
		// subject in the message.
		throw new AssertionError("no result " + subject);
	}

	@Test
	public void searchListsMatchesTheFriendTabNarrowsAndMoreLoadsTheRest() {
		MailSearchActivity search = openSearch();
		// The same query finds two mails in the default tab and two different ones after tapping
		// the friend-mail tab, which reruns it there.
		search(search, "밥");
		assertEquals("검색결과 2건", total(search));
		assertEquals(set("다음 주 출장 일정", "Re: 주간 회의 자료"), new HashSet<>(subjects(search)));

		AppHost.viewWithText(search.findViewById(R.id.mail_search_listview), "친구 메일").performClick();
		host.run(1000);
		assertEquals("검색결과 2건", total(search));
		assertEquals(set("여행 사진 보내요", "주간 회의 자료"), new HashSet<>(subjects(search)));

		// three results a page (the list's setting), six matches in all: the more row loads the second page
		Util.setSharedData(search, "mail_show_count", "3");
		// The page size is stored before switching back to the general tab so the next search uses
		// it. With 3 a page and 6 matches, the list size only reaches 6 once the more row has
		// loaded the second page, hence the wait on getMailListSize.
		AppHost.viewWithText(search.findViewById(R.id.mail_search_listview), "일반 메일").performClick();
		host.run(500);
		search(search, "example");
		host.runUntil(() -> search.getSearchListData().getMailListSize() == 6, 5000);
		assertEquals("검색결과 6건", total(search));
		assertEquals(6, search.getSearchListData().getMailListSize());

		// A query with no matches shows a zero total and a message row offering the other tab.
		// Tapping that row checks the friend tab, whose own empty message offers the general tab
		// back.
		search(search, "없는 낱말");
		assertEquals("검색결과 0건", total(search));
		assertTrue(AppHost.texts(search.findViewById(R.id.mail_search_listview)).contains("검색 결과가 없습니다. | 일반 메일에서 검색된 메일이 없습니다."));
		AppHost.tap(AppHost.viewWithText(search.findViewById(R.id.mail_search_listview), "친구 메일에서 검색하기"));
		host.run(1000);
		assertTrue("the friend tab", ((android.widget.RadioButton) search.findViewById(R.id.mail_search_tab_friend)).isChecked());
		assertTrue(AppHost.texts(search.findViewById(R.id.mail_search_listview)).contains("친구 메일에서 검색된 메일이 없습니다. | 일반 메일에서 검색하기"));
	}

	@Test
	public void aResultOpensAndACheckedOneIsDeletedOnTheServer() {
		MailSearchActivity search = openSearch();
		search(search, "밥");
		ListView list = search.findViewById(R.id.mail_search_listview);
		View row = row(search, "Re: 주간 회의 자료");
		// performItemClick takes the adapter position, so the child's index is shifted by the
		// first visible position.
		list.performItemClick(row, list.indexOfChild(row) + list.getFirstVisiblePosition(), 0);
		MailReadActivity read = host.runUntil(MailReadActivity.class, 5000);
		assertNotNull("the result opens", read);
		// The activity appears before its detail is fetched; waiting for a non-null msgid makes
		// the subject check read loaded data.
		host.runUntil(() -> read.getMailDetail() != null && read.getMailDetail().getMsgid() != null, 5000);
		assertEquals("Re: 주간 회의 자료", read.getMailDetail().getMsubject());
		// a sent mail, not in the inbox list below: no previous or next mail to step to
		assertFalse("no previous mail", read.findViewById(R.id.mailread_backmail_button).isEnabled());
		assertFalse("no next mail", read.findViewById(R.id.mailread_nextmail_button).isEnabled());
		read.finish();
		// Finishing the read screen returns to search. The wait until search is on top comes
		// before its rows are touched.
		host.runUntil(() -> host.top() == search, 3000);

		// Checking one row's box shows the bottom bar with a selected count of "1"; delete then
		// leaves only the other result on screen.
		row(search, "다음 주 출장 일정").findViewById(R.id.mail_search_item_select_checkBox).performClick();
		host.run(500);
		assertEquals(View.VISIBLE, search.findViewById(R.id.mail_search_bottom_layout).getVisibility());
		assertEquals("1", ((TextView) search.findViewById(R.id.mailList_mailcount)).getText().toString());
		search.findViewById(R.id.mailList_delete).performClick();
		host.run(1500);
		assertEquals(Arrays.asList("Re: 주간 회의 자료"), subjects(search));
		assertEquals("moved to the trash", 50, boxOf("alice", "다음 주 출장 일정"));
	}

	private static int boxOf(String user, String subject) {
		JsonObject m = MailStub.mail(user, subject);
		// Returns -1 when the stub has no mail with that subject, so a missing mail fails the box
		// comparison instead of throwing.
		return m == null ? -1 : m.get("box").getAsInt();
	}
}
