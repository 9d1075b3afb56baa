package com.sollara.android.mail.network.http;

import com.sollara.android.mail.network.xauth.Authorization;

/**
 * One request of the legacy form API: method, URL, parameters and the authorization that signs it.
 */
public class HttpRequest {

	private final RequestMethod method;
	private final String url;
	private final HttpParameter[] parameters;
	private final Authorization authorization;

	public HttpRequest(RequestMethod method, String url, HttpParameter[] parameters, Authorization authorization) {
		this.method = method;
		this.url = url;
		this.parameters = parameters;
		this.authorization = authorization;
	}

	public RequestMethod getMethod() {
		return method;
	}

	public String getURL() {
		return url;
	}

	public HttpParameter[] getParameters() {
		return parameters;
	}

	public Authorization getAuthorization() {
		return authorization;
	}
}
