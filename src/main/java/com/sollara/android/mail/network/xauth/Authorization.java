package com.sollara.android.mail.network.xauth;

import com.sollara.android.mail.network.http.HttpRequest;

/**
 * Strategy that supplies the Authorization header value. NullAuthorization is the disabled
 * default.
 */
public interface Authorization {

	/**
	 * http 전송 시 Authorization 헤더에 첨부할 값을 반환한다.
	 *
	 * @param req
	 * @return
	 */
	public String getAuthorizationHeader(HttpRequest req);

	/**
	 * Authorization 사용 여부를 반환한다.
	 *
	 * @return
	 */
	public boolean isEnabled();

}
