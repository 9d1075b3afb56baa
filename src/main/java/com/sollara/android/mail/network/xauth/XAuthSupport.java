package com.sollara.android.mail.network.xauth;

/**
 * Implemented by XAuthAuthorization, and by XAuthSupportBase, which forwards to its authorization.
 */
public interface XAuthSupport {

	/**
	 * AccessToken 을 설정한다.
	 *
	 * @param accessToken
	 */
	public void setXAuthAccessToken(AccessToken accessToken);

}
