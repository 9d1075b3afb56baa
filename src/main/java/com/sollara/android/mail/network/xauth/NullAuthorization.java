package com.sollara.android.mail.network.xauth;

import com.sollara.android.mail.network.http.HttpRequest;

/**
 * Authorization 정보를 갖지 않음
 *
 */
public class NullAuthorization implements Authorization {

	/**
	 * Holds no state, so one shared instance serves everyone. XAuthSupportBase starts with it and
	 * tests for this type.
	 */
	private static NullAuthorization INSTANCE = new NullAuthorization();

	private NullAuthorization() {
		// nothing.
	}

	/**
	 * 인스턴스 반환
	 *
	 * @return
	 */
	public static NullAuthorization getInstance() {
		return INSTANCE;
	}

	/**
	 * null 반환
	 */
	@Override
	public String getAuthorizationHeader(HttpRequest req) {
		return null;
	}

	/**
	 * false 반환
	 */
	@Override
	public boolean isEnabled() {
		return false;
	}

}
