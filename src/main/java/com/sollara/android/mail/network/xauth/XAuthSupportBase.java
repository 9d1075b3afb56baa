package com.sollara.android.mail.network.xauth;

import android.content.Context;

import com.drabenia.auth.MainAuthClient;
import com.drabenia.auth.MobileLogin;
import com.drabenia.network.IConsumer;
import com.sollara.android.mail.network.conf.Configuration;
import com.sollara.android.mail.network.conf.ConfigurationFactory;
import com.sollara.android.mail.network.http.HttpClientWrapper;
import com.sollara.android.mail.network.http.HttpResponseCode;

/**
 * Base for API clients. The constructor installs XAuthAuthorization from the consumer credentials
 * and any stored login token, then creates the http client.
 */
public abstract class XAuthSupportBase implements HttpResponseCode, XAuthSupport {

	/** Authorization 정보 */
	protected Authorization auth = NullAuthorization.getInstance();

	/** 사용할 http client */
	protected transient HttpClientWrapper http;

	/** MainAPI 요청을 위한 Context 객체 */
	protected Context context;

	protected XAuthSupportBase(Context context) {
		this.context = context;

		// init
		initAuthorization();
	}

	/**
	 * oauth 정보를 설정한다
	 */
	private void initAuthorization() {
		Configuration conf = ConfigurationFactory.getInstance();

		// If MobileLogin fails, clearing the token alone is enough, because the access token is
		// set only when both token and secret are non-empty.
		String xauthToken = "", xauthTokenSecret = "";
		MobileLogin mobileLogin = null;
		try {
			// MobileLogin 을 생성한다.
			mobileLogin = new MobileLogin(this.context);

			// xauth 생성을 위한 토큰정보를 구함
			xauthToken = mobileLogin.token();
			xauthTokenSecret = mobileLogin.tokenSecret();
		}  catch (Exception e) {
			// token 생성 실패
			xauthToken = "";
		}

		// ConsumerInterface 객체 구하기
		IConsumer consumer = MainAuthClient.INSTANCE.getConsumerInterface();

		// oauth 관련 정보 설정
		String oauthConsumerKey = consumer.consumerKey();
		String oauthConsumerSecret = consumer.consumerSecret();
		// auth is replaced only while it is still NullAuthorization and both consumer values are
		// non-empty. Otherwise it stays NullAuthorization.
		if (this.auth instanceof NullAuthorization
				&& null != oauthConsumerKey && null != oauthConsumerSecret
				&& !"".equals(oauthConsumerKey) && !"".equals(oauthConsumerSecret)) {
			// OAuth 를 사용하도록 설정한다. (oauth 에 필요한 consumer key/secret 설정)
			XAuthAuthorization authorization = new XAuthAuthorization(oauthConsumerKey, oauthConsumerSecret);

			// token 값이 존재하면 method token 으로 설정한다.
			if (null != xauthToken && null != xauthTokenSecret
					&& !"".equals(xauthToken) && !"".equals(xauthTokenSecret)) {
				// access token 등록한다.
				authorization.setXAuthAccessToken(new AccessToken(xauthToken, xauthTokenSecret));
			}
			// Without a login token this is still installed, but isEnabled stays false until
			// setXAuthAccessToken is called.
			this.auth = authorization;
		}

		// http client 를 초기화한다.
		this.http = new HttpClientWrapper(conf);
	}

	/**
	 * OAuth 지원 핸들러를 반환한다.
	 *
	 * @return XAuthSupport oauth 핸들러
	 */
	public XAuthSupport getOAuth() {
		// Throws when consumer credentials were missing at construction, since auth is then still
		// NullAuthorization.
		if (!(this.auth instanceof XAuthSupport)) {
			throw new IllegalStateException("OAuth consumer key/secret combination not supplied");
		}
		return (XAuthSupport) this.auth;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setXAuthAccessToken(AccessToken accessToken) {
		getOAuth().setXAuthAccessToken(accessToken);
	}

}
