/*
 * Signs stub users in and calls the data loaders as the screens do. Each test checks both the
 * app's parsed data and the stub's own record, read through MailStub.dump and Loaders.serverMail.
 * The tests cover accounts, mailbox unread counts, paging and new mail, mail detail, the
 * bottom-bar actions, the critical notice and the forced-update check. Each test gets a fresh
 * AppHost, and the stub and the static drawer mailboxes are reset before it, so the seeded counts
 * (alice: 6 inbox mails, 3 unread) hold in every test.
 */
package com.sollara.android.mail.data;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sollara.android.mail.R;
import com.sollara.android.mail.data.type.MailDetailAttachItem;
import com.sollara.android.mail.data.type.MailListItem;
import com.sollara.android.mail.excute.EntryInterface;
import com.sollara.android.mail.network.http.HttpParameter;
import com.sollara.android.mail.util.AppData;
import com.sollara.android.mail.util.Util;
import com.sollara.android.mail.view.list.MailListActivity;
import com.sollara.host.AppHost;
import com.sollara.stubs.MailStub;
import com.sollara.stubs.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static com.sollara.android.mail.data.Loaders.item;
import static com.sollara.android.mail.data.Loaders.serverMail;
import static com.sollara.android.mail.data.Loaders.signIn;
import static com.sollara.android.mail.data.Loaders.subjects;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The data loaders as the screens call them, against the stub mail server. */
@RunWith(RobolectricTestRunner.class)
public class LoaderJobsTest {
	private final AppHost host = new AppHost();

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

	@Test
	public void accountsLoadAtStart() {
		MailListActivity list = signIn(host, "alice");
		// dump gives the stub's state for the user as JSON text; its accounts array is compared
		// index by index with the default accounts, so the order must match too.
		JsonArray held = JsonParser.parseString(MailStub.dump("alice")).getAsJsonObject().getAsJsonArray("accounts");
		AccountInfoData accounts = AppData.accountInfoData;
		assertEquals(held.size(), accounts.getDefaultAccountsSize());
		for (int i = 0; i < held.size(); i++) {
			JsonObject account = held.get(i).getAsJsonObject();
			assertEquals(account.get("email").getAsString(), accounts.getDefaultAccountInfo()[i].emailaddr);
			assertEquals(account.get("usn").getAsInt(), accounts.getDefaultAccountInfo()[i].usn);
		}
		// The gmail address is alice's POP3 account, parsed as external account 0 rather than as a
		// default account.
		assertEquals("alice.work@gmail.com", accounts.getExternalAccountInfo(0).emailaddr);
		assertEquals("alice@drabenia.com", AppData.selectedAccount.emailaddr);
		// The selected address is also drawn on the list screen itself.
		assertTrue(AppHost.texts(list.getWindow().getDecorView()).contains("alice@drabenia.com"));
	}

	@Test
	public void mailboxesShowTheirUnreadCounts() {
		MailListActivity list = signIn(host, "alice");
		MailBoxData boxes = MailBoxData.getInstance();
		assertEquals(3, boxes.getRecievedMailBox().getUnseen());
		assertEquals(1, boxes.getSpamMailBox().getUnseen());
		// the "unread" row adds the inbox-like boxes only, not spam
		assertEquals(3, boxes.getAddedMailBoxList().get(0).getUnseen());
		// drawerRows joins each row's texts, so this matches the inbox row whose count is 3. The
		// wait is needed because the drawer's adapter may not be set yet, and until then
		// drawerRows returns an empty string.
		assertTrue(host.runUntil(() -> drawerRows(list).contains("받은메일함 | 3 |"), 5000));

		// The delivered mail lands unread in alice's inbox on the stub, so after the refresh the
		// inbox count goes from 3 to 4.
		MailStub.deliver("alice@drabenia.com", "\"데이브\" <dave@example.com>", "견적 문의", "<p>견적 부탁드립니다.</p>");
		Loaders.pullToRefresh(list);
		assertTrue(host.runUntil(() -> drawerRows(list).contains("받은메일함 | 4 |"), 10_000));
		// The drawer layer's own copy for this list sees the same 4.
		assertEquals(4, MailBoxDataDrawerLayer.getInstance(list).getRecievedMailBox().getUnseen());
	}

	@Test
	public void mailListLoadsAPageTheNextPageAndNewMail() {
		MailListActivity list = signIn(host, "alice");
		// The page size is stored before the loader is built. With 4 per page and 6 mails in the
		// box, the first load shows 4 rows and leaves 6 - 4 = 2 for the next page.
		Util.setSharedData(list, "mail_show_count", "4");
		// Box "10" is the inbox, the box number the stub gives to received mail elsewhere in these
		// tests.
		MailListReadData inbox = new MailListReadData(list, "10", MailListReadData.MAIL_TYPE_ALL);
		assertEquals(Arrays.asList("주간 회의 자료", "점심 같이 해요", "5월 할인 쿠폰이 도착했습니다", "[안내] 계정 보안 설정을 확인해 주세요"),
				subjects(inbox));
		assertEquals(6, inbox.getMessageTotal());
		assertEquals(3, inbox.getUnseenCount());
		assertEquals(2, inbox.getMoreMessageCount());

		// The next page is appended after the first in server order; with all 6 shown, nothing
		// more remains.
		inbox.getMoreData();
		assertEquals(Arrays.asList("주간 회의 자료", "점심 같이 해요", "5월 할인 쿠폰이 도착했습니다", "[안내] 계정 보안 설정을 확인해 주세요",
				"여행 사진 보내요", "프로젝트 일정 문의"), subjects(inbox));
		assertEquals(0, inbox.getMoreMessageCount());

		MailStub.deliver("alice@drabenia.com", "\"데이브\" <dave@example.com>", "견적 문의", "<p>견적 부탁드립니다.</p>");
		// New mail is put at the top: the size and total become 6 + 1 = 7 and the unread count
		// becomes 3 + 1 = 4.
		inbox.getNewData();
		assertEquals("견적 문의", inbox.getMailItem(0).getMsubject());
		assertEquals(7, inbox.getMailListSize());
		assertEquals(7, inbox.getMessageTotal());
		assertEquals(4, inbox.getUnseenCount());
	}

	@Test
	public void mailDetailLoadsAMailAndMarksItRead() throws Exception {
		MailListActivity list = signIn(host, "alice");
		MailListItem weekly = item(MailListActivity.getMailListReadData(), "주간 회의 자료");
		JSONObject d = new JSONObject().put("msgid", weekly.getMsgid()).put("mboxid", weekly.getMboxid());
		// The assertions follow the constructor directly with no waiting, so the detail has loaded
		// by the time it returns. The d parameter carries the row's msgid and mboxid as JSON, and
		// reqid names the selected account.
		MailDetailData detail = new MailDetailData(list, new HttpParameter[] {
				new HttpParameter("reqid", AppData.selectedAccount.reqid), new HttpParameter("d", d.toString()) });

		assertTrue(detail.isSuccess());
		assertEquals("주간 회의 자료", detail.getMsubject());
		// getMfrom gives the sender's display name and getMFromEmailOnly only the address.
		assertEquals("밥", detail.getMfrom());
		assertEquals("bob@drabenia.com", detail.getMFromEmailOnly());
		assertTrue(detail.getMreplyto().contains("bob@drabenia.com"));
		assertTrue(detail.getMbody().contains("내일 회의 자료 보내요"));
		assertEquals(1, detail.getAttachcnt());
		MailDetailAttachItem file = detail.getAttachItem(0);
		assertEquals("meeting-notes.txt", file.getFilename());
		// Loading the detail also marks the mail read on the stub.
		assertFalse(serverMail("alice", "주간 회의 자료").get("unread").getAsBoolean());
	}

	@Test
	public void mailActionsReachTheServerAndTheNextList() {
		MailListActivity list = signIn(host, "alice");
		MailListReadData data = MailListActivity.getMailListReadData();
		MailListItem lunch = item(data, "점심 같이 해요");
		MailListItem coupon = item(data, "5월 할인 쿠폰이 도착했습니다");
		MailListItem photos = item(data, "여행 사진 보내요");
		MailListItem project = item(data, "프로젝트 일정 문의");

		// as the bottom bar calls them; a delete reloads the list, so it comes last
		data.spamDataRequest(new MailListItem[] { coupon });
		// Each request waits for its own effect before the next one starts, so their reloads never
		// overlap.
		assertTrue(host.runUntil(() -> !data.getMailListItem().contains(coupon), 5000));
		data.moveDataRequest(new MailListItem[] { photos }, 100);
		assertTrue(host.runUntil(() -> !data.getMailListItem().contains(photos), 5000));
		data.readDataRequest(new MailListItem[] { project });
		assertTrue(host.runUntil(() -> project.getMflag() == 0, 5000));
		data.deleteDataRequest(new MailListItem[] { lunch });
		assertTrue(host.runUntil(() -> !data.getMailListItem().contains(lunch), 5000));

		// The stub records a deleted mail in box 50 and a spam-marked mail in box 60; the moved
		// mail is in box 100, the target passed above.
		assertEquals(50, serverMail("alice", "점심 같이 해요").get("box").getAsInt());
		assertEquals(60, serverMail("alice", "5월 할인 쿠폰이 도착했습니다").get("box").getAsInt());
		assertEquals(100, serverMail("alice", "여행 사진 보내요").get("box").getAsInt());
		assertFalse(serverMail("alice", "프로젝트 일정 문의").get("unread").getAsBoolean());

		MailListReadData inbox = new MailListReadData(list, "10", MailListReadData.MAIL_TYPE_ALL);
		// A fresh load of the inbox holds the 3 of its 6 mails that stayed, in server order.
		assertEquals(Arrays.asList("주간 회의 자료", "[안내] 계정 보안 설정을 확인해 주세요", "프로젝트 일정 문의"), subjects(inbox));
		assertEquals(0, item(inbox, "프로젝트 일정 문의").getMflag());
		// The other boxes are loaded with type "A", and each finds the mail that was sent there.
		assertTrue(subjects(new MailListReadData(list, "50", "A")).contains("점심 같이 해요"));
		assertTrue(subjects(new MailListReadData(list, "60", "A")).contains("5월 할인 쿠폰이 도착했습니다"));
		assertTrue(subjects(new MailListReadData(list, "100", "A")).contains("여행 사진 보내요"));
	}

	@Test
	public void criticalNoticeIsFetchedAtStart() {
		// Blanked first, so the title and content checked below can only come from the fetch made
		// at sign-in.
		CriticalNoticeData.INSTANCE.setData("", "", "", "");
		MailListActivity list = signIn(host, "bob");
		assertEquals("[중요] 5월 20일 새벽 서비스 점검 안내", CriticalNoticeData.INSTANCE.getTitle());
		assertTrue(CriticalNoticeData.INSTANCE.getContent().contains("메일 서비스 점검"));
		// The fetch also leaves a flag in shared data that a critical notice exists.
		assertTrue(Util.getSharedData(list, "critical_noti_exist", false));
	}

	@Test
	public void versionCheckAsksAnAppAtTheUpdateVersionToUpdate() {
		signInAskedToUpdate("2.5.6");
	}

	@Test
	public void versionCheckComparesPartByPart() {
		// 2.5.6 is below 3.0 though "256" is above "30"
		signInAskedToUpdate("3.0");
	}

	/** Bob signs in with the stub's update version set and gets the forced-update dialog, not the mail list. */
	private void signInAskedToUpdate(String updateVersion) {
		// The stub reports this version to the app's check at sign-in.
		MailStub.setUpdateVersion(updateVersion);
		Loaders.startAndTypeLogin(host, "bob");
		String update = RuntimeEnvironment.getApplication().getString(R.string.force_update_dialog_message);
		assertTrue("the update dialog came", host.runUntil(() -> AppHost.dialog() != null
				&& AppHost.texts(AppHost.dialog().getWindow().getDecorView()).contains(update), 20_000));
		host.run(500);
		assertTrue(host.top() instanceof EntryInterface);
		// No screen started during the run was the mail list, so the dialog stopped the start
		// rather than coming after it.
		host.screens.forEach(screen -> assertFalse(screen.get() instanceof MailListActivity));
	}

	/** The texts of the drawer's mailbox rows. */
	private static String drawerRows(MailListActivity list) {
		ListView boxes = list.findViewById(R.id.listview);
		ListAdapter adapter = boxes.getAdapter();
		StringBuilder out = new StringBuilder();
		// A null adapter ends the loop at once, so the result is empty until the drawer is filled;
		// callers wait on it with runUntil.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// A null convertView makes the adapter build a fresh row each time, so the texts do
			// not depend on which rows are on screen.
			View row = adapter.getView(i, null, boxes);
			out.append(AppHost.texts(row)).append('\n');
		}
		return out.toString();
	}
}
