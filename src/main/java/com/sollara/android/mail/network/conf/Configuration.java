package com.sollara.android.mail.network.conf;

/**
 * Settings of the legacy form API's http client (HttpClientWrapper).
 */
public class Configuration {

	/** 연결 대기 시간 (ms) */
	private int httpConnectionTimeout = 20000;
	/** 응답 대기 시간 (ms) */
	private int httpReadTimeout = 60000;
	private String encoding = "UTF-8";

	public int getHttpConnectionTimeout() {
		return httpConnectionTimeout;
	}

	public int getHttpReadTimeout() {
		return httpReadTimeout;
	}

	public String getEncoding() {
		return encoding;
	}
}
