/*
 * Once the app-to-web login reports success through IResultCallback, this callback finds the
 * activity's web view, configures it for zoomable, scripted pages and loads the requested address.
 * On failure nothing happens. PageViewClient reads the activity and title back through this
 * object.
 */
package com.sollara.android.mail.view.common.activity;

import android.webkit.WebSettings;
import android.webkit.WebView;

import com.drabenia.auth.IResultCallback;
import com.sollara.android.mail.R;

class LoginCallback implements IResultCallback {
	final SingleWebView activity;
	final String title;
	final String uri;

	LoginCallback(final SingleWebView activity, final String title, final String uri) {
		this.activity = activity;
		this.title = title;
		this.uri = uri;
	}

	@Override
	public void onFail(int result) {

	}

	@Override
	public void onSuccess() {
		// This is the only place the web view is looked up, so activity.webView stays null until
		// login succeeds. SingleWebView.onBackPressed checks for that null.
		activity.webView = (WebView) activity.findViewById(R.id.single_webview1);
		activity.webView.getSettings().setJavaScriptEnabled(true);
		activity.webView.getSettings().setSupportZoom(true);
		activity.webView.getSettings().setBuiltInZoomControls(true);
		activity.webView.getSettings().setDisplayZoomControls(false);
		activity.webView.getSettings().setUseWideViewPort(true);
		activity.webView.getSettings().setLoadWithOverviewMode(true);

		activity.webView.getSettings().setDomStorageEnabled(true);

		// Fixed at 100 percent, so the system font scale does not resize page text.
		activity.webView.getSettings().setTextZoom(100);

		activity.webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);

		activity.webView.setWebChromeClient(new ProgressChromeClient(this));

		activity.webView.setWebViewClient(new PageViewClient(this));

		activity.webView.loadUrl(uri);

	}
}
