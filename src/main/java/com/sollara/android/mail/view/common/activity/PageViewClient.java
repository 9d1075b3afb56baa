/*
 * Handles page events for the web view in the activity held by its LoginCallback. When the screen
 * was opened with the account-change title and a page finishes at about:blank, it records the
 * change as done, returns RESULT_OK and closes. Navigation is routed: a logout address sends a
 * logged-in user to login, other addresses may be handed to another activity, and the rest load in
 * this view.
 */
package com.sollara.android.mail.view.common.activity;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drabenia.auth.external.util.AuthUserUtil;
import com.sollara.android.mail.R;
import com.sollara.android.mail.util.Util;
import com.sollara.android.mail.view.common.UrlHandler;

class PageViewClient extends WebViewClient {
	final LoginCallback loginCallback;

	PageViewClient(final LoginCallback loginCallback) {
		this.loginCallback = loginCallback;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);

		// The title comes from an intent extra and may be absent.
		if (loginCallback.title != null) {
			if (loginCallback.title.equals(loginCallback.activity.getString(R.string.lycos_mail_change_title))) {
				if (url.contains("about:blank")) {
					loginCallback.activity.setResult(Activity.RESULT_OK);
					loginCallback.activity.onTitleClickFinish(null);
					Util.setNoneReqIDSharedData(loginCallback.activity, "lycos_id_change_done", true);
				}
			}
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (UrlHandler.isNateLogoutURL(url)) {
			if (AuthUserUtil.getInstance(loginCallback.activity.context).isLogined()) {

				loginCallback.activity.goToLoginActivity();
				return true;
			}
		} else {
			if (UrlHandler.startActivityForUrl((Activity)loginCallback.activity.context, url)) {
				return true;
			}
		}
		// Reached for a logout address when no user is logged in, or when UrlHandler does not take
		// the address. Returning true after loadUrl keeps the load under this client.
		view.loadUrl(url);
		return true;
	}
}
