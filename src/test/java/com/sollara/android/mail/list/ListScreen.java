package com.sollara.android.mail.list;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sollara.android.mail.R;
import com.sollara.android.mail.view.list.MailListActivity;
import com.sollara.host.AppHost;
import com.sollara.stubs.MailStub;
import com.sollara.stubs.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;

/** What the list tests share: the stub servers, signing in, finding and touching list rows, the server's state. */
abstract class ListScreen {
	final AppHost host = new AppHost();
	MailListActivity list;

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

	ListView listView() {
		return (ListView) host.top().findViewById(R.id.mail_List_ListView);
	}

	String text(int id) {
		View v = host.top().findViewById(id);
		return v == null ? null : ((TextView) v).getText().toString();
	}

	/** Subjects of the mail rows the list shows (scrolling through it as a person would). */
	List<String> subjects() {
		ListView lv = listView();
		List<String> out = new ArrayList<>();
		for (int p = 0; p < lv.getCount(); p++) {
			View row = rowAt(p);
			TextView subject = row == null ? null : (TextView) row.findViewById(R.id.mailList_item_titleTextView);
			if (subject != null && row.findViewById(R.id.mailList_item_select_checkBox) != null) {
				out.add(subject.getText().toString());
			}
		}
		return out;
	}

	String subjectAt(int position) {
		return ((TextView) rowAt(position).findViewById(R.id.mailList_item_titleTextView)).getText().toString();
	}

	/** The row view at a list position, scrolled into sight. */
	View rowAt(int position) {
		ListView lv = listView();
		if (position < lv.getFirstVisiblePosition() || position > lv.getLastVisiblePosition()) {
			lv.setSelection(position);
			host.run(100);
		}
		return lv.getChildAt(position - lv.getFirstVisiblePosition());
	}

	/** The row showing this subject (scrolled into sight), or null. */
	View row(String subject) {
		ListView lv = listView();
		for (int p = 0; p < lv.getCount(); p++) {
			View row = rowAt(p);
			TextView t = row == null ? null : (TextView) row.findViewById(R.id.mailList_item_titleTextView);
			if (t != null && subject.equals(t.getText().toString()) && row.findViewById(R.id.mailList_item_select_checkBox) != null) {
				return row;
			}
		}
		return null;
	}

	/** Ticks the check box of the row showing this subject. */
	void check(String subject) {
		View row = row(subject);
		assertNotNull("row " + subject, row);
		row.findViewById(R.id.mailList_item_select_checkBox).performClick();
		host.run(500);
	}

	/** A finger on the row: down, moves by dx in steps, up (dx 0 is a tap). */
	void touch(View row, int dx) {
		slide(row, dx);
		if (dx == 0) {
			host.run(800);
		} else {
			// the undo bar closes by itself 3 s (of the looper's clock) later: stop as it comes up
			View bar = host.top().findViewById(R.id.swipe_event_layout);
			host.runUntil(() -> bar.getVisibility() == View.VISIBLE, 3000);
		}
	}

	/** A finger sliding a row by dx (0: a tap), without waiting for what follows (so a second swipe can follow while it animates). */
	void slide(View row, int dx) {
		ListView lv = listView();
		int[] at = new int[2];
		row.getLocationOnScreen(at);
		float x = at[0] + row.getWidth() / 2f, y = at[1] + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		finger(lv, t, t, MotionEvent.ACTION_DOWN, x, y);
		for (int i = 1; i <= 10 && dx != 0; i++) {
			finger(lv, t, t + i * 30, MotionEvent.ACTION_MOVE, x + dx * i / 10f, y);
		}
		finger(lv, t, t + 400, MotionEvent.ACTION_UP, x + dx, y);
	}

	/** One touch event at a point on the screen, given to the view in its own coordinates. */
	static void finger(View view, long down, long time, int action, float screenX, float screenY) {
		int[] at = new int[2];
		view.getLocationOnScreen(at);
		MotionEvent e = MotionEvent.obtain(down, time, action, screenX, screenY, 0);
		e.offsetLocation(-at[0], -at[1]);
		view.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Opens the drawer with the title's menu button; returns its mailbox list. */
	ListView openDrawer() {
		host.top().findViewById(R.id.btn_menu).performClick();
		ListView boxes = (ListView) host.top().findViewById(R.id.listview);
		host.runUntil(() -> boxes.getChildCount() > 0, 10000);
		host.run(1500);
		return boxes;
	}

	/** The row of a list (the drawer's mailboxes or accounts) whose text is this, scrolled into sight, or null. */
	View rowWithText(ListView lv, int textId, String text) {
		for (int p = 0; p < lv.getCount(); p++) {
			if (p < lv.getFirstVisiblePosition() || p > lv.getLastVisiblePosition()) {
				lv.setSelection(p);
				host.run(100);
			}
			View row = lv.getChildAt(p - lv.getFirstVisiblePosition());
			TextView t = row == null ? null : (TextView) row.findViewById(textId);
			if (t != null && text.equals(t.getText().toString())) {
				return row;
			}
		}
		return null;
	}

	/** Taps the radio button with this text in the selection dialog on screen, as a finger would. */
	void pick(String text) {
		android.app.Dialog dialog = AppHost.dialog();
		assertNotNull("a selection dialog shows", dialog);
		ListView options = (ListView) dialog.findViewById(R.id.list_selection_alert_listview);
		View radio = null;
		for (int i = 0; i < options.getChildCount(); i++) {
			View r = ((android.view.ViewGroup) options.getChildAt(i)).getChildAt(0);
			if (r != null && text.equals(((TextView) r).getText().toString())) {
				radio = r;
			}
		}
		assertNotNull("option " + text, radio);
		long t = SystemClock.uptimeMillis();
		radio.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		radio.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		host.run(500);
	}

	/** A shown view with this id in any window on screen (the screen, a dialog, a popup), the top-most first. */
	static View onScreen(int id) {
		try {
			Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
			java.lang.reflect.Field views = global.getClass().getDeclaredField("mViews");
			views.setAccessible(true);
			List<View> roots = new ArrayList<>((List<View>) views.get(global));
			for (int i = roots.size() - 1; i >= 0; i--) {
				View v = roots.get(i).findViewById(id);
				if (v != null && v.isShown()) {
					return v;
				}
			}
			return null;
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** A request to the mail server's form API as the user (what its web pages or other devices send); the answer. */
	static String post(String api, String user, String d) throws java.io.IOException {
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(System.getProperty("sollara.server")
				+ "/OApi/RestApiSSL/NC/300370/mail_" + api + "/v1").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (java.io.OutputStream out = c.getOutputStream()) {
			out.write(("reqid=" + java.net.URLEncoder.encode(user + "@drabenia.com|||", "UTF-8") + "&d="
					+ java.net.URLEncoder.encode(d, "UTF-8")).getBytes(java.nio.charset.StandardCharsets.UTF_8));
		}
		return new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
	}

	static JsonObject state(String user) {
		return JsonParser.parseString(MailStub.dump(user)).getAsJsonObject();
	}

	/** The mail of the user with this subject on the server (any account), or null. */
	static JsonObject mail(String user, String subject) {
		return MailStub.mail(user, subject);
	}

	static int box(String user, String subject) {
		JsonObject m = mail(user, subject);
		return m == null ? -1 : m.get("box").getAsInt();
	}

	static JsonArray accounts(String user) {
		return state(user).getAsJsonArray("accounts");
	}
}
