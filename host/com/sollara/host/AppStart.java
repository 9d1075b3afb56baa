/*
 * The app's start on this machine: starts the stub servers, then runs the app under Robolectric (its
 * host) from its launcher, IntroActivity. On the login screen it types the given stub user's id and
 * password (-Dstart.user, -Dstart.password) as a person would, and goes on to the mail list. It
 * prints each screen it reaches and saves a PNG of each under target/screens/. Not a test: run it
 * with the command in the README.
 */
package com.sollara.host;

import android.app.Activity;
import android.widget.EditText;

import com.sollara.android.mail.view.IntroActivity;
import com.sollara.android.mail.view.list.MailListActivity;
import com.sollara.stubs.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@BeforeClass
	public static void servers() {
		System.out.println("stub servers: " + StubServer.start());
	}

	@Test
	public void start() throws Exception {
		String user = System.getProperty("start.user", "alice");
		String password = System.getProperty("start.password", "alice1234!");
		AppHost host = new AppHost();
		host.verbose = true;
		Set<Activity> pictured = new HashSet<>();
		host.launch(IntroActivity.class, null);
		boolean typed = false;
		long end = System.currentTimeMillis() + 60_000;
		while (System.currentTimeMillis() < end) {
			host.run(500);
			Activity top = host.top();
			if (top != null && pictured.add(top)) {
				File file = new File("target/screens/" + pictured.size() + "-" + top.getClass().getSimpleName() + ".png");
				AppHost.savePicture(top, file);
				System.out.println("picture: " + file);
			}
			if (!typed && top != null && top.findViewById(com.drabenia.auth.R.id.login_id_editor) != null) {
				((EditText) top.findViewById(com.drabenia.auth.R.id.login_id_editor)).setText(user);
				((EditText) top.findViewById(com.drabenia.auth.R.id.login_pw_editor)).setText(password);
				top.findViewById(com.drabenia.auth.R.id.login_button).performClick();
				System.out.println("typed the id and password of " + user + " and pressed login");
				typed = true;
			}
			if (top instanceof MailListActivity && MailListActivity.getMailListReadData() != null
					&& MailListActivity.getMailListReadData().getMailListItem().size() > 0) {
				host.run(1000);
				AppHost.savePicture(top, new File("target/screens/mail-list.png"));
				System.out.println("mail list of " + user + ": " + MailListActivity.getMailListReadData().getMailListItem().size() + " mails");
				return;
			}
		}
		System.out.println("the app did not reach the mail list; last screen: " + host.top());
	}
}
