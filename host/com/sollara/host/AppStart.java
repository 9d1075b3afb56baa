/*
 * The app's start on this machine: starts the stub servers, then runs the app under Robolectric (its
 * host) from its launcher, IntroActivity. On the login screen it types the given stub user's id and
 * password (-Dstart.user, -Dstart.password) as a person would, and goes on to the mail list. It
 * prints each screen it reaches and saves a PNG of each under target/screens/. Not a test: run it
 * with the command in the README.
 */
package com.sollara.host;

import android.app.Activity;

import com.sollara.android.mail.view.list.MailListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	private int pictures;

	@BeforeClass
	public static void servers() {
		System.out.println("stub servers: " + AppHost.prepare());
	}

	@Test
	public void start() throws Exception {
		String user = System.getProperty("start.user", "alice");
		String password = System.getProperty("start.password", "alice1234!");
		AppHost host = new AppHost();
		host.verbose = true;
		MailListActivity list = host.startAndSignIn(user, password, this::picture);
		if (list == null) {
			System.out.println("the app did not reach the mail list; last screen: " + host.top());
			return;
		}
		picture(list);
		System.out.println("mail list of " + user + ": "
				+ MailListActivity.getMailListReadData().getMailListItem().size() + " mails");
	}

	private void picture(Activity screen) {
		File file = new File("target/screens/" + (++pictures) + "-" + screen.getClass().getSimpleName() + ".png");
		try {
			AppHost.savePicture(screen, file);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		System.out.println("picture: " + file);
	}
}
