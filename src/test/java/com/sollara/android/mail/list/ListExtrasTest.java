/*
 * Covers list-screen behaviour beside the mail actions: the first-run permission screen, the
 * screen-security flag, the notice row and its detail, the event banner with its do-not-show
 * choice, the ad area, the two-step back exit, and the dialog shown when writing from an account
 * on a closed service. Settings are written through Util's shared data before the app starts so
 * the list reads them. Outcomes are read from window flags, views, toasts and the stub server's
 * state.
 */
package com.sollara.android.mail.list;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.sollara.android.mail.R;
import com.sollara.android.mail.util.AppData;
import com.sollara.android.mail.util.Util;
import com.sollara.android.mail.view.list.MailListActivity;
import com.sollara.android.mail.view.popup.PermissionInfoActivity;
import com.sollara.android.mail.view.setting.SettingNoticeDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.os.Looper;

import java.time.Duration;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Permission information on the first run, the notice row, screen security, the event banner, ads, double back. */
@RunWith(RobolectricTestRunner.class)
public class ListExtrasTest extends ListScreen {

	@Test
	public void permissionInfoNoticeRowAndScreenSecurity() {
		// Both screen-security settings are on before start, so the first list gets FLAG_SECURE.
		// Turning the list setting off while the notice detail is open then shows that the list
		// rereads the setting when it comes back.
		Util.setNoneReqIDSharedData(RuntimeEnvironment.getApplication(), "mail_screen_security_on_off", true);
		Util.setNoneReqIDSharedData(RuntimeEnvironment.getApplication(), "mail_screen_security_mail_list_on_off", true);
		List<Class<?>> seen = new ArrayList<>();
		// The callback records the class of each activity passed to it, so the permission screen
		// is still known after it has closed.
		list = host.startAndSignIn("alice", "alice1234!", a -> seen.add(a.getClass()));
		assertNotNull(list);
		assertTrue("first run shows the permission information", seen.contains(PermissionInfoActivity.class));
		assertTrue("screen security on", secure(list));

		// The first list row carries the notice area above the mail rows, so the notice is looked
		// up inside it.
		View notice = rowAt(0).findViewById(R.id.notice_list);
		assertEquals("[중요] 5월 20일 새벽 서비스 점검 안내", ((TextView) notice.findViewById(R.id.notice_title)).getText().toString());
		Util.setNoneReqIDSharedData(list, "mail_screen_security_mail_list_on_off", false);
		notice.performClick();
		SettingNoticeDetailActivity detail = host.runUntil(SettingNoticeDetailActivity.class, 5000);
		assertNotNull(detail);
		// The notice's sequence number reaches the detail screen as a string extra.
		assertEquals("3", detail.getIntent().getStringExtra("notice_seq"));
		detail.finish();
		host.run(1000);
		// host.top(MailListActivity.class) fetches the list that is on top again once the detail
		// screen has finished.
		assertFalse("the list follows the setting when it shows again", secure(host.top(MailListActivity.class)));
	}

	/**
	 * The ad flag comes on from the server's answer, yet the stub sends no ad, so the ad container
	 * stays empty. The banner goes away on close, shows again on the next list, and stays away
	 * once do-not-show is ticked before closing.
	 */
	@Test
	public void eventBannerUntilDontShowAndNoBannerAd() {
		signIn("alice");
		assertTrue("the ad flags come from the server", AppData.SHOW_ADMOB_AD);
		assertEquals("no ad arrives, nothing fills its place", 0, ((ViewGroup) list.findViewById(R.id.lay_ad_view)).getChildCount());
		View banner = list.findViewById(R.id.promotion_webview);
		assertNotNull("the event banner shows", banner);
		list.findViewById(R.id.promotion_close_window).performClick();
		// The null lookup shows that the banner view is removed from the layout, not only hidden.
		assertNull(list.findViewById(R.id.promotion_webview));

		MailListActivity next = reopenList();
		assertNotNull("shown again on the next list", next.findViewById(R.id.promotion_webview));
		// Do-not-show is ticked and then the banner is closed; the list reopened after that must
		// have no banner.
		next.findViewById(R.id.promotion_do_not_show_checkbox).performClick();
		next.findViewById(R.id.promotion_close_window).performClick();
		assertNull(reopenList().findViewById(R.id.promotion_webview));
	}

	/**
	 * The first back only warns with a toast. Once the warning window has passed on the looper
	 * clock, a back warns again instead of exiting. A back right after that warning exits the
	 * process with status 0 and finishes the list.
	 */
	@Test
	public void doubleBackExits() {
		signIn("alice");
		list.onBackPressed();
		assertEquals(list.getString(R.string.homescreen_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(list.isFinishing());
		// idleFor moves the looper 3 s ahead, past the time in which a second back would exit.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		list.onBackPressed();
		assertFalse("a second back after the window only warns again", list.isFinishing());

		// A SecurityManager whose checkExit throws turns System.exit into a SecurityException the
		// test can catch. Its checkPermission allows everything else, and the previous manager is
		// put back in finally.
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(java.security.Permission perm) {
			}
		});
		try {
			list.onBackPressed();
			fail("the app did not exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
		// The list is already finishing when exit throws, so finish is called before System.exit
		// on this path.
		assertTrue(list.isFinishing());
	}

	/**
	 * An added external account whose hosts belong to a closed service: choosing it in the drawer
	 * and pressing write shows an end-of-service dialog instead of compose, and the dialog's
	 * negative button opens the add-address screen.
	 */
	@Test
	public void serviceEndDialogForACyworldAccount() throws Exception {
		// The aem request, sent as the user, puts this external account with its POP3 and SMTP
		// settings on the stub server before sign-in, so it shows in the drawer's account list.
		post("aem", "alice", "{\"title\":\"옛 미니홈피 메일\",\"pop3_host\":\"pop.cyworld.com\",\"pop3_port\":\"995\",\"pop3_userid\":\"alice\","
				+ "\"pop3_passwd_enc\":\"x\",\"smtp_host\":\"smtp.cyworld.com\",\"smtp_port\":\"465\"}");
		signIn("alice");
		openDrawer();
		// The arrow opens the drawer's account sub-list, where the account is picked by its
		// address in textView2.
		host.top().findViewById(R.id.arrow_open_addr).performClick();
		host.run(1500);
		rowWithText((android.widget.ListView) host.top().findViewById(R.id.sub_list), R.id.textView2, "alice@cyworld.com")
				.findViewById(R.id.drawer_layout_mail_account).performClick();
		host.run(3000);
		host.top().findViewById(R.id.btn_write).performClick();
		host.run(500);
		assertNull("no compose for a closed service", host.top(com.sollara.android.mail.view.write.MailWriteActivity.class));
		android.app.AlertDialog dialog = (android.app.AlertDialog) com.sollara.host.AppHost.dialog();
		assertTrue(com.sollara.host.AppHost.texts(dialog.getWindow().getDecorView()).contains(list.getString(R.string.cyworld_mail_finish_message)));
		dialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
		assertNotNull(host.runUntil(com.sollara.android.mail.view.account.MailAddAddressActivity.class, 3000));
	}

	/** The same account's list again, from the drawer's account sub-menu. */
	private MailListActivity reopenList() {
		openDrawer();
		host.top().findViewById(R.id.arrow_open_addr).performClick();
		host.run(1500);
		Activity old = host.top();
		rowWithText((android.widget.ListView) old.findViewById(R.id.sub_list), R.id.textView2, "alice@drabenia.com")
				.findViewById(R.id.drawer_layout_mail_account).performClick();
		host.runUntil(() -> host.top() != old && host.top() instanceof MailListActivity, 5000);
		host.run(2000);
		return host.top(MailListActivity.class);
	}

	/**
	 * True when the window's flags include FLAG_SECURE, the flag the screen-security settings
	 * control.
	 */
	private static boolean secure(Activity a) {
		return (a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0;
	}
}
