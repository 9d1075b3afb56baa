package com.sollara.android.mail.network.xauth;

import javax.crypto.spec.SecretKeySpec;

/**
 * OAuth 엑세스 토큰 정보
 *
 */
abstract class OAuthToken {

	/** 토큰 */
	private String token;

	/** 토큰 비밀키 */
	private String tokenSecret;

	/**
	 * 토큰 및 비밀키를 사용하는 생성자
	 *
	 * @param token 토큰
	 * @param tokenSecret 토큰 비밀키
	 */
	public OAuthToken(String token, String tokenSecret) {
		// Token and secret have no setters, so a cached key built from them stays valid.
		this.token = token;
		this.tokenSecret = tokenSecret;
	}

	/** SecretKeySpec */
	private transient SecretKeySpec secretKeySpec;

	/**
	 * SecretKeySpec 반환
	 *
	 * @return SecretKeySpec
	 */
	public SecretKeySpec getSecretKeySpec() {
		// The HMAC key is cached here by XAuthAuthorization on the first signature. It is null
		// until then and transient, so it is never serialized.
		return this.secretKeySpec;
	}

	/**
	 * 토큰 반환
	 *
	 * @return 토큰
	 */
	public String getToken() {
		return this.token;
	}

	/**
	 * 토큰 비밀키 반환
	 *
	 * @return 토큰 비밀키
	 */
	public String getTokenSecret() {
		return this.tokenSecret;
	}

	/**
	 * SecretKeySpec 설정
	 *
	 * @param secretKeySpec SecretKeySpec
	 */
	public void setSecretKeySpec(SecretKeySpec secretKeySpec) {
		this.secretKeySpec = secretKeySpec;
	}

}
