package com.sollara.android.sollara.infra.auth;

import android.app.Activity;

import com.drabenia.auth.external.util.AuthUserUtil;
import com.sollara.android.mail.network.log.InfraMobilePublishLog;

/**
 * 인증 화면 이동 클래스
 */
public class AuthNavigation {
	/**
	 * Main화면 들어갈시 로그인 여부 확인
	 */
	public static boolean checkLoginStatusForMain(Activity activity) {
		InfraMobilePublishLog.d("------------------------checkStartMainActivity");
		// Coming from the login screen, only a logged-in user is needed. On a normal start,
		// auto-login must also be enabled.
		if (activity.getIntent().getBooleanExtra("after_login", false)) {
			// 로그인 후 넘어오는 경우
			if (!AuthUserUtil.getInstance(activity).isLogined()) {
				return false;
			} else {
				return true;
			}
		} else {
			// 처음 실행시 (auto login이 true일 경우)
			if (!AuthUserUtil.getInstance(activity).isLogined() || !AuthUserUtil.getInstance(activity).isAutoLogin()) {
				return false;
			} else {
				return true;
			}
		}
	}
}
