/*
 * Receives load progress for the page LoginCallback opens and ignores every update.
 */
package com.sollara.android.mail.view.common.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ProgressChromeClient extends WebChromeClient {
	final LoginCallback loginCallback;

	ProgressChromeClient(final LoginCallback loginCallback) {
		this.loginCallback = loginCallback;
	}

	@Override
	public void onProgressChanged(WebView view, int progress) {

	}
}
