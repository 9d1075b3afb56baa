/*
 * Tests the mail list's drawer through the helpers inherited from ListScreen, with alice signed in
 * on the stub. The first test reads the unread counts, opens the sent box and empties trash and
 * spam, each after a confirm dialog. It then checks on the stub that their mail is gone and that
 * the inbox mail stays. The second test opens the account sub-menu, the all-mail view and an
 * external account, and checks that each shows its own mail. The third switches accounts through
 * the title's picker and the address picker, then opens the add-address screen.
 */
package com.sollara.android.mail.list;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sollara.android.mail.R;
import com.sollara.android.mail.view.account.MailAddAddressActivity;
import com.sollara.android.mail.view.list.MailListActivity;
import com.sollara.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The drawer's mailboxes with their unread counts, choosing one, emptying trash and spam, accounts. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest extends ListScreen {

	@Test
	public void mailboxesChooseAndEmptyTrashAndSpam() {
		signIn("alice");
		ListView drawer = openDrawer();
		assertEquals("3", unseen(drawer, "받은메일함"));
		assertEquals("spam shows no count", "", unseen(drawer, "스팸메일함"));

		// The row's text area opens that box, and the pause lets the list load it.
		rowWithText(drawer, R.id.textView1, "보낸메일함").findViewById(R.id.board_text_rect).performClick();
		host.run(2000);
		assertEquals("보낸메일함", text(R.id.mail_list_mailbox_name_textview_ex));
		assertEquals("Re: 주간 회의 자료", subjectAt(1));

		drawer = openDrawer();
		// Each box row has its own empty button, which asks for confirmation in a dialog first.
		rowWithText(drawer, R.id.textView1, "휴지통").findViewById(R.id.btn_delete_all).performClick();
		host.run(300);
		assertTrue(AppHost.texts(AppHost.dialog().getWindow().getDecorView()).contains("휴지통을 비우시겠습니까?"));
		host.confirmDialog(0);
		host.run(2000);
		// box reads -1 for the trash mail once the emptying has reached the stub.
		assertEquals(-1, box("alice", "지난 주 특가 안내"));

		// The drawer view found before the trash was emptied is still used for the spam row.
		rowWithText(drawer, R.id.textView1, "스팸메일함").findViewById(R.id.btn_delete_all).performClick();
		host.run(300);
		host.confirmDialog(0);
		host.run(2000);
		assertEquals(-1, box("alice", "축하합니다! 경품에 당첨되셨습니다"));
		assertEquals("the inbox stays", 10, box("alice", "점심 같이 해요"));
	}

	@Test
	public void allMailButtonAndAccountSubMenuWithAnExternalAccount() {
		signIn("alice");
		ListView accounts = openAccounts();
		// One row for the main address and one for its gmail POP3 account, with 3 and 1 unread
		// mails.
		assertEquals(2, accounts.getAdapter().getCount());
		assertEquals("3", count(accounts, "alice@drabenia.com"));
		assertEquals("1", count(accounts, "alice.work@gmail.com"));

		host.top().findViewById(R.id.all_received_mail).performClick();
		host.run(3000);
		assertEquals("전체 받은 메일", text(R.id.mail_list_mailbox_name_textview_ex));
		// The all-mail view lists all 6 received mails of the main address.
		assertEquals(6, subjects().size());
		// Choosing a box after the all-mail view goes back to the main account, not to a combined
		// view.
		rowWithText(openDrawer(), R.id.textView1, "보낸메일함").findViewById(R.id.board_text_rect).performClick();
		host.run(3000);
		assertEquals("back to the account it came from", "alice@drabenia.com", ((TextView) host.top().findViewById(R.id.tv_title)).getText().toString());
		assertEquals(java.util.Arrays.asList("Re: 주간 회의 자료", "주말 계획", "견적서 전달드립니다"), subjects());

		accounts = openAccounts();
		// Choosing the external account shows only its own mail, a single message here.
		rowWithText(accounts, R.id.textView2, "alice.work@gmail.com").findViewById(R.id.drawer_layout_mail_account).performClick();
		host.run(3000);
		assertEquals("alice.work@gmail.com", ((TextView) host.top().findViewById(R.id.tv_title)).getText().toString());
		assertEquals(java.util.Arrays.asList("5월 급여 명세서"), subjects());
	}

	@Test
	public void switchMainAccountAndAddAccount() {
		signIn("alice");
		// Tapping the title opens an account picker, and pick chooses the gmail account from it.
		host.top().findViewById(R.id.tv_title).performClick();
		host.run(500);
		pick("alice.work@gmail.com");
		host.run(2000);
		assertEquals("the title's picker switches to a sub-account", java.util.Arrays.asList("5월 급여 명세서"), subjects());

		openDrawer();
		// The drawer's address picker switches to alice's second address, whose boxes hold other
		// mail.
		host.top().findViewById(R.id.addr_select).performClick();
		host.run(500);
		pick("alice@empas.com");
		host.run(3000);
		assertEquals("alice@empas.com", ((TextView) host.top().findViewById(R.id.addr_name)).getText().toString());
		assertEquals(java.util.Arrays.asList("옛 주소로 보내요", "메일 주소 통합 안내"), subjects());

		openDrawer();
		host.top().findViewById(R.id.add_addr).performClick();
		assertNotNull(host.runUntil(MailAddAddressActivity.class, 3000));
	}

	/** Opens the drawer and its account sub-menu. */
	private ListView openAccounts() {
		openDrawer();
		// The arrow opens the account sub-menu, and the pause lets its list fill before it is
		// read.
		host.top().findViewById(R.id.arrow_open_addr).performClick();
		host.run(1500);
		return (ListView) host.top().findViewById(R.id.sub_list);
	}

	private String count(ListView accounts, String name) {
		// The account's name is in textView2 and its unread count in textView3; the null check
		// makes a missing account fail with its name.
		View row = rowWithText(accounts, R.id.textView2, name);
		assertNotNull("account row " + name, row);
		return ((TextView) row.findViewById(R.id.textView3)).getText().toString();
	}

	private String unseen(ListView drawer, String box) {
		// The drawer row is matched by its box name in textView1, and its count is read from
		// tv_unseen_count.
		View row = rowWithText(drawer, R.id.textView1, box);
		assertNotNull("drawer row " + box, row);
		return ((TextView) row.findViewById(R.id.tv_unseen_count)).getText().toString();
	}
}
