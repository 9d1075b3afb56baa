/*
 * Robolectric tests that drive the whole app through AppHost against a stub mail server. In the
 * first test, a received push message becomes a notification, and tapping it opens the mail, marks
 * it read on the server and removes the notification. In the second test, the large-file upload
 * notifications act through their intents. AppHost.prepare runs once per class, and
 * StubServer.reset runs before each test, so every test starts from the same seeded mailboxes. The
 * two helpers read the shadowed notification manager and the stub's stored mail state.
 */
package com.sollara.android.mail.notify;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.sollara.android.mail.R;
import com.sollara.android.mail.database.NateMailDatabase;
import com.sollara.android.mail.database.entity.FileNoti;
import com.sollara.android.mail.excute.EntryInterface;
import com.sollara.android.mail.setting.Person;
import com.sollara.android.mail.view.list.MailListActivity;
import com.sollara.android.mail.view.read.MailReadActivity;
import com.sollara.android.mail.view.write.MailWriteActivity;
import com.sollara.host.AppHost;
import com.sollara.stubs.MailStub;
import com.sollara.stubs.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A push message becomes a notification that opens the mail; the large-file notifications. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
	@BeforeClass
	public static void servers() {
		AppHost.prepare();
	}

	@Before
	public void seed() {
		// Resetting before each test restores the seed, which the expected unread count of 4 and
		// the mail lookups depend on.
		StubServer.reset();
	}

	static NotificationManager notifications(AppHost host) {
		// getSystemService returns Object, so a cast is needed; shadowOf on this manager lists
		// what the app has posted.
		return (NotificationManager) host.app().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Looks up the user's mail on the stub server by msgid and returns its unread flag. A missing
	 * mail fails the test instead of answering false, so a deleted mail can never pass as read.
	 */
	static boolean unread(String user, String msgid) {
		for (JsonObject m : MailStub.mails(user)) {
			if (msgid.equals(m.get("msgid").getAsString())) {
				return m.get("unread").getAsBoolean();
			}
		}
		throw new AssertionError("no mail " + msgid);
	}

	@Test
	public void pushMessageNotifiesAndOpensTheMail() throws Exception {
		AppHost host = new AppHost();
		Person.signIn(host, "alice");
		String msgid = MailStub.deliver("alice@drabenia.com", "\"밥\" <bob@drabenia.com>", "오늘 저녁 약속", "<p>7시에 봐요</p>");

		// the push service hands the message to the app's messaging service
		FcmListenerService service = Robolectric.buildService(FcmListenerService.class).create().get();
		// The message is built as the push service would deliver it: the sender id joined with the
		// FCM domain, and the mailbox, msgid, usn, recipient and display text as data fields.
		service.onMessageReceived(new RemoteMessage.Builder(NotiManager.SENDER_ID + "@fcm.googleapis.com")
				.addData("mboxid", "10").addData("msgid", msgid).addData("usn", "1001")
				.addData("toemail", "alice@drabenia.com").addData("message", "밥: 오늘 저녁 약속").build());
		// Posting happens asynchronously, so the test waits up to 5000 for at least one
		// notification before reading notification id 0.
		host.runUntil(() -> shadowOf(notifications(host)).getAllNotifications().size() > 0, 5000);
		Notification shown = shadowOf(notifications(host)).getNotification(0);
		assertNotNull("a notification shows", shown);
		assertEquals("밥: 오늘 저녁 약속", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("alice@drabenia.com", shown.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString());
		// the unread count of the inbox on the server: the three seeded unread mails and the new one
		assertEquals(4, shown.number);

		// Sending the content PendingIntent stands in for the user tapping the notification.
		shown.contentIntent.send();
		MailReadActivity read = host.runUntil(MailReadActivity.class, 10000);
		assertNotNull("the mail opened", read);
		// The subject view fills only after the mail loads, so the test polls for it before
		// asserting.
		host.runUntil(() -> "오늘 저녁 약속".equals(((TextView) read.findViewById(R.id.mailread_subject)).getText().toString()), 5000);
		assertEquals("오늘 저녁 약속", ((TextView) read.findViewById(R.id.mailread_subject)).getText().toString());
		assertTrue("read on the server", !unread("alice", msgid));
		// A null for id 0 shows that the notification was cancelled once the mail was opened.
		assertNull("the notification is gone", shadowOf(notifications(host)).getNotification(0));
	}

	@Test
	public void largeFileNotificationsTapToTheirScreens() throws Exception {
		AppHost host = new AppHost();
		// signIn returns the mail list screen; its write button is used later to open compose.
		MailListActivity list = Person.signIn(host, "bob");

		// uploading: its cancel action stops the upload and takes the notification away
		NotiManager.showFileUploadingNotification(40);
		Notification uploading = shadowOf(notifications(host)).getNotification(NotiManager.NOTI_ID_FILE_UPLOAD);
		assertNotNull(uploading);
		// Sending the first action's PendingIntent stands in for tapping the cancel button.
		uploading.actions[0].actionIntent.send();
		host.run(1000);
		assertNull(shadowOf(notifications(host)).getNotification(NotiManager.NOTI_ID_FILE_UPLOAD));

		// failed, while compose is open: the open compose takes the failed mail back
		list.findViewById(R.id.btn_write).performClick();
		MailWriteActivity write = host.runUntil(MailWriteActivity.class, 5000);
		FileNoti failed = new FileNoti();
		failed.setMailType("");
		failed.setFrom("bob@drabenia.com");
		failed.setTo("alice@drabenia.com");
		failed.setSubject("큰 파일 보내요");
		failed.setBody("첨부 확인해 주세요");
		// The database row supplies the failed mail's addresses, subject and body; the compose
		// screen shows this subject after the tap.
		NateMailDatabase.getInstance(host.app()).fileNotiDao().insert(failed);
		NotiManager.showFileUploadFailNotification();
		shadowOf(notifications(host)).getNotification(NotiManager.NOTI_ID_FILE_UPLOAD_RESULT).contentIntent.send();
		host.run(1500);
		// assertSame checks that the same compose instance stays on top, with no new screen
		// started.
		assertSame("no other screen came", write, host.top());
		assertEquals("큰 파일 보내요", ((EditText) write.findViewById(R.id.mail_write_subject)).getText().toString());
	}
}
