package com.sollara.android.mail.read;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sollara.android.mail.R;
import com.sollara.android.mail.data.type.MailListItem;
import com.sollara.android.mail.view.list.MailListActivity;
import com.sollara.android.mail.view.read.MailReadActivity;
import com.sollara.host.AppHost;
import com.sollara.stubs.MailStub;
import com.sollara.stubs.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** What the read tests share: signing in, opening a mail from the list as a person would, the server's state. */
abstract class ReadScreen {
	final AppHost host = new AppHost();
	MailListActivity list;
	MailReadActivity read;

	@BeforeClass
	public static void servers() {
		AppHost.prepare();
	}

	@Before
	public void seed() {
		StubServer.reset();
	}

	MailListActivity signIn(String user) {
		list = host.startAndSignIn(user, user + "1234!", null);
		assertNotNull("the mail list came up", list);
		return list;
	}

	/** Taps the list row with this subject and waits for the read screen to show the mail. */
	MailReadActivity open(String subject) {
		ListView lv = list.findViewById(R.id.mail_List_ListView);
		View row = null;
		for (int p = 0; p < lv.getCount() && row == null; p++) {
			if (p < lv.getFirstVisiblePosition() || p > lv.getLastVisiblePosition()) {
				lv.setSelection(p);
				host.run(100);
			}
			View child = lv.getChildAt(p - lv.getFirstVisiblePosition());
			View bg = child == null ? null : child.findViewById(R.id.mailList_item_backgroundButton);
			if (bg != null && bg.getTag() instanceof MailListItem && subject.equals(((MailListItem) bg.getTag()).getMsubject())) {
				// scrolled to the top of the list, so that the whole row shows
				lv.setSelection(p);
				host.run(100);
				row = lv.getChildAt(p - lv.getFirstVisiblePosition());
			}
		}
		assertNotNull("row " + subject, row);
		AppHost.tap(row);
		read = host.runUntil(MailReadActivity.class, 5000);
		assertNotNull("the read screen came up", read);
		showsSubject(subject);
		return read;
	}

	/** Waits for the read screen to show this subject, then lets the body's page finish loading as the WebView would. */
	void showsSubject(String subject) {
		host.runUntil(() -> subject.equals(text(R.id.mailread_subject)) && AppHost.dialog() == null, 5000);
		pageLoaded();
	}

	/** The web engine's part: the page given to the body WebView has finished loading. */
	void pageLoaded() {
		shadowOf(body()).getWebViewClient().onPageFinished(body(), "about:blank");
		host.run(700);
	}

	android.webkit.WebView body() {
		return read.findViewById(R.id.mailread_mailbody_webview);
	}

	/** The HTML the body WebView was given. */
	String bodyHtml() {
		ShadowWebView.LoadDataWithBaseURL data = shadowOf(body()).getLastLoadDataWithBaseURL();
		return data == null ? null : data.data;
	}

	String text(int id) {
		View v = host.top() == null ? null : host.top().findViewById(id);
		return v == null ? null : ((TextView) v).getText().toString();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static JsonObject state(String user) {
		return JsonParser.parseString(MailStub.dump(user)).getAsJsonObject();
	}

	/** The user's mail with this subject on the server (any account), or null. */
	static JsonObject mail(String user, String subject) {
		return MailStub.mail(user, subject);
	}

	static boolean contains(JsonArray array, String value) {
		for (JsonElement e : array) {
			if (e.toString().contains(value)) {
				return true;
			}
		}
		return false;
	}
}
