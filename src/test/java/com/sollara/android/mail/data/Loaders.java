package com.sollara.android.mail.data;

import android.app.Activity;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.sollara.android.mail.R;
import com.sollara.android.mail.data.type.MailListItem;
import com.sollara.android.mail.view.IntroActivity;
import com.sollara.android.mail.view.list.MailListActivity;
import com.sollara.host.AppHost;
import com.sollara.stubs.MailStub;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** What the loader tests share: signing in as a stub user and looking at the stub's state. */
final class Loaders {
	private Loaders() {
	}

	static MailListActivity signIn(AppHost host, String user) {
		host.verbose = Boolean.getBoolean("host.verbose");
		MailListActivity list = host.startAndSignIn(user, user + "1234!", null);
		assertNotNull(user + " reached the mail list", list);
		return list;
	}

	/** Starts the app from its launcher and signs in on the login screen (see typeLogin). */
	static void startAndTypeLogin(AppHost host, String user) {
		host.launch(IntroActivity.class, null);
		typeLogin(host, user);
	}

	/**
	 * Waits for the login screen, types the id and password and confirms the login's dialog; the
	 * app then goes on by itself.
	 */
	static void typeLogin(AppHost host, String user) {
		assertTrue("the login screen came", host.runUntil(() -> host.top() != null
				&& host.top().findViewById(com.drabenia.auth.R.id.login_id_editor) != null, 20_000));
		host.run(300);
		Activity login = host.top();
		((EditText) login.findViewById(com.drabenia.auth.R.id.login_id_editor)).setText(user);
		((EditText) login.findViewById(com.drabenia.auth.R.id.login_pw_editor)).setText(user + "1234!");
		login.findViewById(com.drabenia.auth.R.id.login_button).performClick();
		assertTrue("the login was confirmed", host.runUntil(() -> host.confirmDialog(com.drabenia.auth.R.id.confirm), 20_000));
	}

	/** The row of the list screen's data with that subject. */
	static MailListItem item(MailListReadData data, String subject) {
		for (MailListItem item : data.getMailListItem()) {
			if (subject.equals(item.getMsubject())) {
				return item;
			}
		}
		throw new AssertionError("no row " + subject);
	}

	static List<String> subjects(MailListReadData data) {
		List<String> out = new ArrayList<>();
		for (MailListItem item : data.getMailListItem()) {
			out.add(item.getMsubject());
		}
		return out;
	}

	/** The stub's copy of the user's mail with that subject (box, unread, star, ...). */
	static JsonObject serverMail(String user, String subject) {
		JsonObject mail = MailStub.mail(user, subject);
		if (mail == null) {
			throw new AssertionError("the server has no mail " + subject);
		}
		return mail;
	}

	/** Pulls the mail list down, as a person does to refresh it. */
	static void pullToRefresh(MailListActivity list) {
		((com.sollara.android.mail.view.list.PullToRefreshListView) list.findViewById(R.id.mail_List_ListView)).onRefresh();
	}

	/** A base URL where nothing listens. */
	static String closedServer() {
		try (ServerSocket socket = new ServerSocket(0)) {
			return "http://127.0.0.1:" + socket.getLocalPort();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
