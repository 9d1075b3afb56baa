package com.sollara.android.mail.setting;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sollara.android.mail.R;
import com.sollara.android.mail.data.type.MailListItem;
import com.sollara.android.mail.view.list.MailListActivity;
import com.sollara.android.mail.view.read.MailReadActivity;
import com.sollara.android.mail.view.setting.SettingMainActivity;
import com.sollara.host.AppHost;

import static org.junit.Assert.assertNotNull;

/** What the settings and push tests do as a person would: sign in, open settings, tap what a screen shows. */
public final class Person {
	private Person() {
	}

	public static MailListActivity signIn(AppHost host, String user) {
		MailListActivity list = host.startAndSignIn(user, user + "1234!", null);
		assertNotNull("the mail list came up", list);
		return list;
	}

	/** list -> drawer -> settings */
	public static SettingMainActivity openSettings(AppHost host, MailListActivity list) {
		list.findViewById(R.id.btn_menu).performClick();
		host.run(200);
		list.findViewById(R.id.setting).performClick();
		SettingMainActivity settings = host.runUntil(SettingMainActivity.class, 5000);
		assertNotNull("settings opened", settings);
		return settings;
	}

	/** Taps the nearest clickable view around the text that the screen shows. */
	public static void tap(AppHost host, Activity screen, String text) {
		View view = find(screen.getWindow().getDecorView(), text);
		assertNotNull("'" + text + "' is on " + screen.getClass().getSimpleName(), view);
		while (!view.isClickable() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		view.performClick();
		host.run(300);
	}

	static View find(View view, String text) {
		return AppHost.viewWithText(view, text);
	}

	/** Picks the row that shows the text in the list of the dialog on screen (a menu, a list alert). */
	public static void choose(AppHost host, String text) {
		android.app.Dialog dialog = AppHost.dialog();
		assertNotNull("a dialog shows", dialog);
		View row = find(dialog.getWindow().getDecorView(), text);
		assertNotNull("'" + text + "' is in the dialog", row);
		while (!(row.getParent() instanceof android.widget.AdapterView)) {
			row = (View) row.getParent();
		}
		android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		host.run(300);
	}

	/** A finger's tap on the view (for the handlers that look at isPressed()). */
	public static void press(AppHost host, View view) {
		AppHost.tap(view);
		host.run(300);
	}

	/** Taps the row of the mail list that shows this subject and waits for the read screen. */
	public static MailReadActivity openMail(AppHost host, MailListActivity list, String subject) {
		ListView rows = list.findViewById(R.id.mail_List_ListView);
		for (int i = 0; i < rows.getChildCount(); i++) {
			View bg = rows.getChildAt(i).findViewById(R.id.mailList_item_backgroundButton);
			if (bg != null && bg.getTag() instanceof MailListItem && subject.equals(((MailListItem) bg.getTag()).getMsubject())) {
				AppHost.tap(rows.getChildAt(i));
				MailReadActivity read = host.runUntil(MailReadActivity.class, 5000);
				assertNotNull("the read screen came up", read);
				return read;
			}
		}
		throw new AssertionError("no row " + subject);
	}

	/** Taps the digits on the PIN pad that is on top. */
	public static void pin(AppHost host, String digits) {
		Activity pad = host.top();
		for (char c : digits.toCharArray()) {
			find(pad.getWindow().getDecorView(), String.valueOf(c)).performClick();
		}
		host.run(1300);
	}

	public static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}
}
