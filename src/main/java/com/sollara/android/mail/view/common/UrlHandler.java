package com.sollara.android.mail.view.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.drabenia.auth.internal.reference.UrlReference;

/**
 * 웹뷰가 여는 URL 중 로그아웃 URL과 다른 앱(Activity)으로 넘길 URL을 가린다.
 */
public class UrlHandler {

	/**
	 * 로그인 페이지의 로그아웃 URL(logout.jsp, rlogout.jsp)인지 확인한다.
	 */
	public static boolean isNateLogoutURL(String url) {
		if (url == null) {
			return false;
		}
		return url.contains(UrlReference.LOGOUT_M_URL) || url.contains(UrlReference.LOGOUT_N_URL);
	}

	/**
	 * 웹 페이지가 아닌 URL(mailto:, tel:, market: 등)을 그 URL을 처리하는 앱으로 넘긴다.
	 *
	 * @return Activity 를 띄웠으면 true, 웹뷰에서 열어야 하면 false
	 */
	public static boolean startActivityForUrl(Activity activity, String url) {
		if (url == null || url.startsWith("http:") || url.startsWith("https:")
				|| url.startsWith("file:") || url.startsWith("about:") || url.startsWith("javascript:")) {
			return false;
		}
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}
}
