/*
 * Robolectric test that starts the app through AppHost, signs the stub user in, and checks the
 * selected account and the subject of the first mail in the list.
 */
package com.sollara.android.mail;

import com.sollara.android.mail.data.type.MailListItem;
import com.sollara.android.mail.view.list.MailListActivity;
import com.sollara.host.AppHost;
import com.sollara.stubs.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The launcher, through login, to the mail list with the stub user's inbox. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@BeforeClass
	public static void servers() {
		AppHost.prepare();
	}

	@Before
	public void seed() {
		// Resets the stub server before each test, so a test starts from the reset state rather
		// than from what an earlier test left.
		StubServer.reset();
	}

	@Test
	public void launcherSignsInAndShowsTheInbox() {
		MailListActivity list = new AppHost().startAndSignIn("bob", "bob1234!", null);
		assertNotNull("the mail list came up", list);
		// Index 0 needs the list data to hold at least one item; with an empty list, get throws
		// instead of failing an assertion.
		MailListItem first = MailListActivity.getMailListReadData().getMailListItem().get(0);
		assertEquals("bob@drabenia.com", com.sollara.android.mail.util.AppData.accountInfoData.getSelectedDefaultAccount().emailaddr);
		assertEquals("Re: 주간 회의 자료", first.getMsubject());
	}
}
