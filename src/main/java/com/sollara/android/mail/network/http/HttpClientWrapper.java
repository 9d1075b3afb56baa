/*
 * Sends one request of the legacy form API and wraps the open connection in an HttpResponseImpl.
 * request first bundles the method, URL, parameters and authorization into an HttpRequest, which
 * the Authorization object reads to build the header. It then url-encodes the parameters once and
 * uses them as the query or the body. Timeouts and the character set come from the Configuration
 * given to the constructor.
 */
package com.sollara.android.mail.network.http;

import com.sollara.android.mail.network.conf.Configuration;
import com.sollara.android.mail.network.xauth.Authorization;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends a legacy form API request over HttpURLConnection: POST as a url-encoded form, GET with
 * the parameters in the query. The Authorization header comes from the Authorization object.
 */
public class HttpClientWrapper {

	private final Configuration conf;

	public HttpClientWrapper(Configuration conf) {
		this.conf = conf;
	}

	public HttpResponse request(RequestMethod method, String url, HttpParameter[] params, Authorization auth) throws IOException {
		HttpRequest req = new HttpRequest(method, url, params, auth);
		// Encoded before the connection opens, since GET needs the string in the URL and POST
		// writes it as the body.
		String encoded = encodeParameters(params);

		String requestUrl = url;
		if (method == RequestMethod.GET && encoded.length() > 0) {
			// Joins with & when the URL already has a query. Example: a=1 on a URL ending ?x=2
			// gives ?x=2&a=1.
			requestUrl = url + (url.indexOf('?') == -1 ? "?" : "&") + encoded;
		}

		HttpURLConnection con = (HttpURLConnection) new URL(requestUrl).openConnection();
		con.setConnectTimeout(conf.getHttpConnectionTimeout());
		con.setReadTimeout(conf.getHttpReadTimeout());
		con.setRequestMethod(method.name());
		con.setUseCaches(false);

		if (auth != null) {
			// A null header leaves the request without an Authorization property.
			String header = auth.getAuthorizationHeader(req);
			if (header != null) {
				con.setRequestProperty("Authorization", header);
			}
		}

		if (method == RequestMethod.POST) {
			byte[] body = encoded.getBytes(conf.getEncoding());
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + conf.getEncoding());
			// Fixed-length mode sends body.length as Content-Length, and the connection stream
			// throws if a different number of bytes is written.
			con.setFixedLengthStreamingMode(body.length);
			OutputStream os = con.getOutputStream();
			try {
				os.write(body);
				os.flush();
			} finally {
				os.close();
			}
		}

		return new HttpResponseImpl(con);
	}

	private String encodeParameters(HttpParameter[] params) throws IOException {
		StringBuilder buf = new StringBuilder();
		if (params == null) {
			return "";
		}
		for (HttpParameter param : params) {
			// File parameters are left out of the form, and a plain HttpParameter always reports
			// false here.
			if (param.isFile()) {
				continue;
			}
			if (buf.length() != 0) {
				buf.append('&');
			}
			// A null value encodes as empty, and URLEncoder turns spaces into +. So name a b with
			// value null gives a+b=, and pairs after the first are joined with &.
			buf.append(URLEncoder.encode(param.getName(), conf.getEncoding())).append('=')
					.append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), conf.getEncoding()));
		}
		return buf.toString();
	}
}
