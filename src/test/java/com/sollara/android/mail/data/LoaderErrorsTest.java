/*
 * Drives full app runs into the loaders' error paths and checks what the user sees and that
 * nothing changes. The offline test removes the active network before launch and expects the
 * network dialog with the app left on its entry screen. The network-error test points the stub
 * setting at a port where nothing listens, then runs a delete and a pull-to-refresh and expects
 * their error toasts. It restores the setting in finally and checks that the server copy is
 * untouched. The maintenance test expects the notice dialog and no mail list, and the
 * invalid-token test expects the login screen, then a fresh sign-in.
 */
package com.sollara.android.mail.data;

import android.app.Application;
import android.net.ConnectivityManager;

import com.drabenia.auth.external.util.AuthUserUtil;
import com.sollara.android.mail.R;
import com.sollara.android.mail.data.type.MailListItem;
import com.sollara.android.mail.excute.EntryInterface;
import com.sollara.android.mail.util.AppData;
import com.sollara.android.mail.view.IntroActivity;
import com.sollara.android.mail.view.list.MailListActivity;
import com.sollara.android.mail.view.login.LoginMainActivity;
import com.sollara.host.AppHost;
import com.sollara.stubs.MailStub;
import com.sollara.stubs.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.sollara.android.mail.data.Loaders.item;
import static com.sollara.android.mail.data.Loaders.serverMail;
import static com.sollara.android.mail.data.Loaders.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The error paths the loaders handle: no network, the mail server in maintenance (rcode 10) and
 * an access token that the server no longer knows. Dialogs whose OK ends the process are looked at
 * and left alone.
 */
@RunWith(RobolectricTestRunner.class)
public class LoaderErrorsTest {
	/**
	 * JUnit builds a new test object for each test method, so every test drives its own AppHost.
	 */
	private final AppHost host = new AppHost();
	private final Application app = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void servers() {
		AppHost.prepare();
	}

	@Before
	public void freshStart() {
		StubServer.reset();
		// as in a new process: no drawer mailboxes of an earlier screen, the rcode 10 notice not yet shown
		MailBoxDataDrawerLayer.removeMailBoxData();
		AppData.showCriticalError = true;
	}

	@Test
	public void offlineStartShowsTheNetworkDialog() {
		// With no active network info, the ConnectivityManager reports the device as offline
		// before the app starts.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		host.launch(IntroActivity.class, null);
		assertNotNull(host.runUntil(EntryInterface.class, 5000));
		assertTrue(host.runUntil(() -> AppHost.dialog() != null, 5000));
		String shown = AppHost.texts(AppHost.dialog().getWindow().getDecorView());
		assertTrue(shown, shown.contains(app.getString(R.string.network_error_title)));
		assertTrue(shown, shown.contains(app.getString(R.string.network_error_message)));
		host.run(1000);
		// A second after the dialog the entry screen is still on top, so no login screen was
		// started.
		assertTrue("no login without a network", host.top() instanceof EntryInterface);
	}

	@Test
	public void networkErrorsAreReportedAndChangeNothing() {
		MailListActivity list = signIn(host, "alice");
		MailListReadData data = MailListActivity.getMailListReadData();
		MailListItem lunch = item(data, "점심 같이 해요");
		int unseen = data.getUnseenCount();
		// Saved so that the finally block can put the real stub back for the later server check
		// and for other tests.
		String server = System.getProperty(StubServer.SETTING);
		// closedServer binds port 0 to get a free port and closes the socket at once, so requests
		// to it fail to connect. AppData.initialize follows each change of the setting, here and
		// in finally.
		System.setProperty(StubServer.SETTING, Loaders.closedServer());
		AppData.initialize();
		try {
			// the list's own reload fails too with its toast: look for each toast among those shown since
			shadowOf(app).getShownToasts().clear();
			data.deleteDataRequest(new MailListItem[] { lunch });
			assertTrue(host.runUntil(() -> ShadowToast.showedToast("서버와 통신 중 오류가 발생했습니다."), 10_000));
			assertTrue(data.getMailListItem().contains(lunch));
			assertEquals(unseen, data.getUnseenCount());

			// The pause lets the list's own failing reload finish before the toasts are cleared,
			// so the next wait sees only the refresh's toast.
			host.run(2000);
			shadowOf(app).getShownToasts().clear();
			Loaders.pullToRefresh(list);
			assertTrue(host.runUntil(() -> ShadowToast.showedToast(app.getString(R.string.network_common_error)), 10_000));
		} finally {
			System.setProperty(StubServer.SETTING, server);
			AppData.initialize();
		}
		// Read from the stub after the setting is restored: the mail is still in box 10, the
		// inbox, so the failed delete never reached the server.
		assertEquals(10, serverMail("alice", "점심 같이 해요").get("box").getAsInt());
	}

	@Test
	public void maintenanceStopsTheStartWithItsNotice() {
		String notice = "5월 20일 02:00 ~ 05:00 메일 서비스 점검 중입니다.";
		MailStub.setMaintenance(notice);
		Loaders.startAndTypeLogin(host, "carol");
		assertTrue(host.runUntil(() -> AppHost.dialog() != null
				&& AppHost.texts(AppHost.dialog().getWindow().getDecorView()).contains(notice), 20_000));
		host.run(1000);
		assertTrue(host.top() instanceof EntryInterface);
		// No screen started during the whole run was the mail list.
		host.screens.forEach(screen -> assertFalse(screen.get() instanceof MailListActivity));
	}

	@Test
	public void anInvalidTokenSendsTheUserToLogin() {
		MailListActivity list = signIn(host, "alice");
		StubServer.reset(); // the sign-in server forgets its sessions: the app's token is no longer valid
		Loaders.pullToRefresh(list);
		assertNotNull(host.runUntil(LoginMainActivity.class, 10_000));
		// Being sent to login also leaves the auth module signed out.
		assertFalse(AuthUserUtil.getInstance(app).isLogined());
		Loaders.typeLogin(host, "alice");
		// Six rows is alice's seeded inbox, so the list loaded again in full with the new token.
		assertTrue("signing in again brings the list back", host.runUntil(() -> host.top(MailListActivity.class) != null
				&& MailListActivity.getMailListReadData() != null && MailListActivity.getMailListReadData().getMailListSize() == 6, 20_000));
	}
}
