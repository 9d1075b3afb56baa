/*
 * Login screen built on the library LoginActivity that adds a secure window, a first-run flag and
 * removal of the notification with id 3745. Back presses end the app, killing the process when no
 * user is logged in.
 */
package com.sollara.android.mail.view.login;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

import com.drabenia.auth.external.util.AuthUserUtil;
import com.drabenia.auth.presentation.view.LoginActivity;
import com.sollara.android.mail.util.Util;

public class LoginMainActivity extends LoginActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
				WindowManager.LayoutParams.FLAG_SECURE);
		initData();
		// clear a leftover status bar notification
		((NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE)).cancel(3745);
	}

	/**
	 * Runs on every onCreate, so "isFirst" is rewritten as true each time.
	 */
	private void markFirstRun() {
		Util.setSharedData(getApplicationContext(), "isFirst", true);
	}

	protected void initData() {
		// 최초 앱 실행 여부 체크
		markFirstRun();
	}

	@Override
	public void onBackPressed() {
		// Super handling and the app-wide exit run first; only when isLogined is false are the
		// activities finished and the process ended.
		super.onBackPressed();
		Util.ApplicationExit(this);

		boolean autoLogin = AuthUserUtil.getInstance(this).isLogined();
		if(!autoLogin) {
			finishAffinity();
			System.runFinalization();
			System.exit(0);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
