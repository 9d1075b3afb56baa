package com.sollara.android.mail.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;
import com.sollara.android.mail.setting.Person;
import com.sollara.android.mail.view.list.MailListActivity;
import com.sollara.android.mail.view.read.MailReadActivity;
import com.sollara.host.AppHost;
import com.sollara.stubs.MailStub;
import com.sollara.stubs.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
	@BeforeClass
	public static void servers() {
		AppHost.prepare();
	}

	@Before
	public void seed() {
		StubServer.reset();
	}

	@Test
	public void explore() throws Exception {
		AppHost host = new AppHost();
		host.verbose = true;
		MailListActivity list = Person.signIn(host, "alice");
		String msgid = MailStub.deliver("alice@drabenia.com", "\"밥\" <bob@drabenia.com>", "오늘 저녁 약속", "<p>7시에 봐요</p>");
		FcmListenerService service = Robolectric.buildService(FcmListenerService.class).create().get();
		service.onMessageReceived(new RemoteMessage.Builder(NotiManager.SENDER_ID + "@fcm.googleapis.com")
				.addData("mboxid", "10").addData("msgid", msgid).addData("usn", "1001")
				.addData("toemail", "alice@drabenia.com").addData("message", "밥: 오늘 저녁 약속").build());
		NotificationManager nm = (NotificationManager) host.app().getSystemService(Context.NOTIFICATION_SERVICE);
		host.runUntil(() -> shadowOf(nm).getAllNotifications().size() > 0, 5000);
		Notification n = shadowOf(nm).getNotification(0);
		System.out.println("NOTI " + n + " number=" + n.number + " text=" + n.extras.getCharSequence(Notification.EXTRA_TEXT) + " title=" + n.extras.getCharSequence(Notification.EXTRA_TITLE)
				+ " summary=" + n.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT));
		n.contentIntent.send();
		host.run(5000);
		System.out.println("TOP " + host.top());
		if (host.top() instanceof MailReadActivity) {
			System.out.println("READ " + AppHost.texts(host.top().getWindow().getDecorView()));
		}
		System.out.println("SELECTED " + com.sollara.android.mail.util.AppData.selectedAccount.emailaddr + " reqid=" + com.sollara.android.mail.util.AppData.selectedAccount.reqid);
		if (MailListActivity.getInstance() != null) System.out.println("LIST " + AppHost.texts(MailListActivity.getInstance().getWindow().getDecorView()).substring(0, 200));
	}
}
