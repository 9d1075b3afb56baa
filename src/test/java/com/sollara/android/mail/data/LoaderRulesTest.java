package com.sollara.android.mail.data;

import android.app.Application;
import android.widget.TextView;

import com.sollara.android.mail.R;
import com.sollara.android.mail.data.type.AccountType;
import com.sollara.android.mail.data.type.MailListItem;
import com.sollara.android.mail.util.AppData;
import com.sollara.android.mail.view.list.MailListActivity;
import com.sollara.host.AppHost;
import com.sollara.stubs.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static com.sollara.android.mail.data.Loaders.item;
import static com.sollara.android.mail.data.Loaders.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The rules the loaders rest on: account parsing and the list's counts after mail actions. */
@RunWith(RobolectricTestRunner.class)
public class LoaderRulesTest {
	private final AppHost host = new AppHost();
	private final Application app = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void servers() {
		AppHost.prepare();
	}

	@Before
	public void seed() {
		StubServer.reset();
		// as in a new process: no drawer mailboxes held for an earlier test's screen
		MailBoxDataDrawerLayer.removeMailBoxData();
	}

	/** alice has a second address (alice@empas.com) and a POP3 account under her main one. */
	@Test
	public void accountsAreParsedIntoRequestIdsPositionsAndCounts() {
		AccountInfoData accounts = new AccountInfoData(app, "alice@drabenia.com|||");
		assertTrue(accounts.isSuccess());
		AccountType main = accounts.getDefaultAccountInfo(app, 0);
		AccountType second = accounts.getDefaultAccountInfo(app, 1);
		AccountType work = accounts.getAllExternalAccountInfo(0);

		assertEquals("alice@drabenia.com|||", main.reqid);
		assertEquals(main.reqid, AppData.getReqID());
		assertEquals("alice@drabenia.com", AppData.getDefaultAccountAddress());
		assertEquals("alice@drabenia.com|alice@empas.com||", second.reqid);
		assertEquals("alice@drabenia.com||alice.work@gmail.com|1", work.reqid);
		assertTrue(work.getSMTPuse());
		assertEquals(main.usage_size / main.quota_size * 100, main.percent, 1e-9);

		// position 1 is the selected address, 2.. its external accounts, beyond them a blank one
		assertSame(main, accounts.getPositionAccountInfo(1));
		assertSame(work, accounts.getPositionAccountInfo(2));
		assertNull(accounts.getPositionAccountInfo(3).emailaddr);
		assertEquals(3 + 1, accounts.getAllUnseen());
		// no company or phone address: only the accounts that may send
		assertEquals(Arrays.asList(main, work), Arrays.asList(accounts.getSMTPEnabledAccount()));

		accounts.setSelectedDefaultAccount(second);
		assertEquals(second.reqid, AppData.getReqID());
		assertEquals(0, accounts.getExternalAccountsSize());
		assertEquals(1, accounts.getAllUnseen());
		assertNull(accounts.getPositionAccountInfo(2).emailaddr);
	}

	@Test
	public void mailActionsKeepTheListCountsRight() {
		MailListActivity list = signIn(host, "alice");
		MailListReadData data = MailListActivity.getMailListReadData();
		TextView unseenTitle = list.findViewById(R.id.mail_list_mailbox_unseen_textview_ex);
		MailListItem weekly = item(data, "주간 회의 자료"); // unread
		MailListItem lunch = item(data, "점심 같이 해요"); // read
		MailListItem notice = item(data, "[안내] 계정 보안 설정을 확인해 주세요"); // read, from the administrator
		MailListItem project = item(data, "프로젝트 일정 문의"); // unread
		assertEquals(3, data.getUnseenCount());

		// only the mail whose flag changes counts, and the checks go
		weekly.setCheck(true);
		lunch.setCheck(true);
		data.readDataRequest(new MailListItem[] { weekly, lunch });
		assertTrue(host.runUntil(() -> weekly.getMflag() == 0, 5000));
		assertEquals(2, data.getUnseenCount());
		assertFalse(weekly.getCheck() || lunch.getCheck());
		assertEquals("2", unseenTitle.getText().toString());

		// unread keeps the mail's other flag bits
		data.unreadDataRequest(new MailListItem[] { notice });
		assertTrue(host.runUntil(() -> notice.getMflag() == MailListItem.FLAG_UNREAD, 5000));
		assertEquals(512 | MailListItem.FLAG_UNREAD, notice.getMflagOrigin());
		assertEquals(3, data.getUnseenCount());
		assertEquals("3", unseenTitle.getText().toString());

		// a deleted unread mail leaves the unread count and the count still on the server
		data.deleteDataRequest(new MailListItem[] { project });
		assertTrue(host.runUntil(() -> !data.getMailListItem().contains(project), 5000));
		assertEquals(2, data.getUnseenCount());
		assertEquals(1, data.getRemovedMailCount());
		assertEquals(0, data.getMoreMessageCount());
	}
}
