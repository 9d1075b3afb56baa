/*
 * Produces OAuth 1.0 HMAC-SHA1 Authorization header values for HTTP requests.
 * getAuthorizationHeader passes the request's method, URL and parameters to
 * generateAuthorizationHeader, which adds a timestamp and nonce. buildAuthorizationHeader then
 * gathers the oauth_* parameters and merges them with the request and URL query parameters into a
 * sorted, percent-encoded base string. It signs that string through computeSignature and joins the
 * header parameters as quoted pairs. Consumer credentials are fixed by the constructor, while the
 * access token can be set at any time and caches its derived signing key.
 */
package com.sollara.android.mail.network.xauth;

import com.sollara.android.mail.network.http.BASE64Encoder;
import com.sollara.android.mail.network.http.HttpParameter;
import com.sollara.android.mail.network.http.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 전략 패턴틴 형태로 XAuth Authorization 을 처리
 *
 */
public class XAuthAuthorization implements Authorization, XAuthSupport {

	private static final String SIGNATURE_ALGORITHM = "HmacSHA1";
	private static final HttpParameter SIGNATURE_METHOD_PARAM = new HttpParameter(
			"oauth_signature_method", "HMAC-SHA1");

	private static Random NONCE_RANDOM = new Random();

	private String consumerKey = "";
	private String consumerSecret;
	/**
	 * Null until setXAuthAccessToken is called; while null, no oauth_token parameter is sent and
	 * the key uses only the consumer secret.
	 */
	private OAuthToken oauthToken = null;

	/**
	 * Construct an XAuthAuthorization instance
	 *
	 * @param consumerKey
	 *            consumer key
	 * @param consumerSecret
	 *            consumer secret
	 */
	public XAuthAuthorization(String consumerKey, String consumerSecret) {
		setConsumerCredentials(consumerKey, consumerSecret);
	}

	private String normalizeUrl(String url) {
		// normalize URL
		// The scheme and host MUST be in lowercase.
		// The port MUST be removed if it is the default port for the protocol.
		// E.g. For HTTP, remove the ":80" for HTTPS, remove ":443"

		int index = url.indexOf("?");
		if (-1 != index) {
			url = url.substring(0, index);
		}

		// 도메인 추출
		index = url.indexOf("/", "https://".length());
		String port = url.substring(0, index).toLowerCase();
		int port_index = port.indexOf(":", "https://".length());
		if (-1 != port_index) {
			if (port.startsWith("http://") && port.endsWith(":80"))
				port = port.substring(0, port_index);
			else if (port.startsWith("https://") && port.endsWith(":443"))
				port = port.substring(0, port_index);
		}

		// 결과 생성
		return port + url.substring(index);
	}

	/**
	 * OAuth percent encoding
	 *
	 * @param value
	 * @return encoded
	 */
	private String percentEncode(String value) {
		// must be UTF-8
		String encoded = null;
		// URLEncoder does form encoding, so the loop below converts its output to OAuth style: +
		// becomes %20, * becomes %2A, and %7E goes back to ~. For example, a b*~ encodes to
		// a+b*%7E and leaves as a%20b%2A~.
		try {
			encoded = URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException ignore) {
		}

		StringBuffer buf = new StringBuffer(encoded.length());
		for (int i = 0; i < encoded.length(); i++) {
			char focus = encoded.charAt(i);
			if (focus == '*') {
				buf.append("%2A");
			} else if (focus == '+') {
				buf.append("%20");
			} else if (focus == '%' && (i + 1) < encoded.length()
					&& encoded.charAt(i + 1) == '7' && encoded.charAt(i + 2) == 'E') {
				buf.append('~');
				// Skips the two hex digits already replaced by ~.
				i += 2;
			} else {
				buf.append(focus);
			}
		}
		return buf.toString();
	}

	/**
	 * 파라미터를 '&' 로 연결한 문자열로 만든다.
	 *
	 * @param params
	 * @return encoded parameters
	 */
	private String encodeParameters(List<HttpParameter> params) {
		return joinParameters(params, "&", false);
	}

	/**
	 * Writes name=value pairs joined by the delimiter, percent-encoding both parts and skipping
	 * file parameters. With quote set, a quote closes the previous value before each delimiter and
	 * the last one is appended after the loop, so a=1, b=2 gives a="1",b="2".
	 */
	private String joinParameters(List<HttpParameter> params, String delimiter,
			boolean quote) {
		StringBuffer buf = new StringBuffer();
		for (HttpParameter param : params) {
			// file parameters exclude from the signature base string
			if (!param.isFile()) {
				if (0 != buf.length()) {
					if (quote) {
						buf.append("\"");
					}
					buf.append(delimiter);
				}
				buf.append(percentEncode(param.getName())).append("=");
				if (quote) {
					buf.append("\"");
				}
				buf.append(percentEncode(param.getValue()));
			}
		}
		if (0 != buf.length() && quote) {
			buf.append("\"");
		}
		return buf.toString();
	}

	/**
	 * 엑세스 토큰 정보를 사용하여 헤더 생성
	 *
	 * @param method
	 * @param url
	 * @param params
	 * @param token
	 * @return
	 */
	private String generateAuthorizationHeader(String method, String url,
			HttpParameter[] params, OAuthToken token) {
		// The timestamp is in whole seconds, and the nonce is that timestamp plus a random int.
		long timestamp = System.currentTimeMillis() / 1000;
		long nonce = timestamp + NONCE_RANDOM.nextInt();
		return this.buildAuthorizationHeader(method, url, params,
				String.valueOf(nonce), String.valueOf(timestamp), token);
	}

	private String buildAuthorizationHeader(String method, String url,
			HttpParameter[] params, String nonce, String timestamp,
			OAuthToken token) {
		if (null == params) {
			params = new HttpParameter[0];
		}
		List<HttpParameter> oauthHeaderParams = new ArrayList<HttpParameter>(5);
		oauthHeaderParams.add(new HttpParameter("oauth_consumer_key", consumerKey));
		oauthHeaderParams.add(SIGNATURE_METHOD_PARAM);
		oauthHeaderParams.add(new HttpParameter("oauth_timestamp", timestamp));
		oauthHeaderParams.add(new HttpParameter("oauth_nonce", nonce));
		oauthHeaderParams.add(new HttpParameter("oauth_version", "1.0"));
		if (null != token) {
			oauthHeaderParams.add(new HttpParameter("oauth_token", token.getToken()));
		}
		// The base parameters start from the header parameters, so every oauth_* value except the
		// signature is signed.
		List<HttpParameter> signatureBaseParams = new ArrayList<HttpParameter>(
				oauthHeaderParams.size() + params.length);
		signatureBaseParams.addAll(oauthHeaderParams);

		// If any request parameter is a file, none of the request parameters enter the signature,
		// only the oauth and URL query ones.
		if (!HttpParameter.containsFile(params)) {
			signatureBaseParams.addAll(toParameterList(params));
		}
		addQueryParameters(url, signatureBaseParams);

		// The base string is METHOD&enc(url)&enc(params); normalizeParameters has already
		// percent-encoded each name and value, so the parameter string is encoded a second time
		// here.
		String base = new StringBuffer(method).append("&")
				.append(percentEncode(normalizeUrl(url))).append("&")
				.append(percentEncode(normalizeParameters(signatureBaseParams)))
				.toString();
		String signature = computeSignature(base, token);
		// The signature is added only after signing, so it is sent in the header but is never part
		// of its own base string.
		oauthHeaderParams.add(new HttpParameter("oauth_signature", signature));
		return "OAuth " + joinParameters(oauthHeaderParams, ",", true);
	}

	private String computeSignature(String baseString, OAuthToken token) {
		byte[] bytes = null;
		try {
			Mac mac = Mac.getInstance(SIGNATURE_ALGORITHM);
			SecretKeySpec secretKeySpec;
			// The key is enc(consumerSecret)&enc(tokenSecret); without a token, the part after &
			// is empty.
			if (token == null) {
				secretKeySpec = new SecretKeySpec((percentEncode(consumerSecret) + "&").getBytes(), SIGNATURE_ALGORITHM);
			} else {
				secretKeySpec = token.getSecretKeySpec();
				if (secretKeySpec == null) {
					secretKeySpec = new SecretKeySpec((percentEncode(consumerSecret) + "&" + percentEncode(token.getTokenSecret())).getBytes(), SIGNATURE_ALGORITHM);
					// 생성한 키는 토큰에 보관하여 재사용한다.
					token.setSecretKeySpec(secretKeySpec);
				}
			}
			mac.init(secretKeySpec);
			bytes = mac.doFinal(baseString.getBytes());
		} catch (NoSuchAlgorithmException ignore) {
		} catch (InvalidKeyException ignore) {
		}
		return BASE64Encoder.encode(bytes);
	}

	/**
	 * related to OAuth
	 */
	private void setConsumerCredentials(String consumerKey, String consumerSecret) {
		setConsumerKey(consumerKey);
		setConsumerSecret(consumerSecret);
	}

	/**
	 * Sorts the given list in place by HttpParameter's own ordering before joining it with &.
	 */
	private String normalizeParameters(List<HttpParameter> parameters) {
		Collections.sort(parameters);
		return encodeParameters(parameters);
	}

	/**
	 * Adds each pair from the URL's query string, URL-decoded. A segment that does not split into
	 * exactly two parts keeps its first part as the name with an empty value, so a=1&b adds (a,1)
	 * and (b,"").
	 */
	private void addQueryParameters(String url, List<HttpParameter> signatureBaseParams) {
		int index = url.indexOf("?");
		if (-1 != index) {
			String tmp = url.substring(index + 1);
			String[] querys = tmp.split("&");
			String[] pair;
			try {
				for (String query : querys) {
					pair = query.split("=");
					if (pair.length == 2) {
						signatureBaseParams.add(new HttpParameter(URLDecoder.decode(pair[0],
								"UTF-8"), URLDecoder.decode(pair[1], "UTF-8")));
					} else {
						signatureBaseParams.add(new HttpParameter(URLDecoder.decode(pair[0],
								"UTF-8"), ""));
					}
				}
			} catch (UnsupportedEncodingException ignore) {
			}
		}
	}

	/**
	 * Null becomes empty, so both credentials can be percent-encoded when signing.
	 */
	private void setConsumerKey(String consumerKey) {
		this.consumerKey = null == consumerKey ? "" : consumerKey;
	}

	private void setConsumerSecret(String consumerSecret) {
		this.consumerSecret = null == consumerSecret ? "" : consumerSecret;
	}

	private List<HttpParameter> toParameterList(HttpParameter[] httpParams) {
		List<HttpParameter> parameterList = new ArrayList<HttpParameter>(
				httpParams.length);
		parameterList.addAll(Arrays.asList(httpParams));
		return parameterList;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getAuthorizationHeader(HttpRequest req) {
		// Builds a header even when no token is set, signing with the consumer secret alone.
		return generateAuthorizationHeader(req.getMethod().name(), req.getURL(),
				req.getParameters(), this.oauthToken);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isEnabled() {
		// True only after an AccessToken has been set; a consumer-only instance reports false.
		return (null != this.oauthToken && this.oauthToken instanceof AccessToken);
	}

	@Override
    public void setXAuthAccessToken(AccessToken accessToken) {
		// A new token object carries no cached key, so computeSignature derives one from its
		// secret on first use.
		this.oauthToken = accessToken;
	}

	@Override
	public String toString() {
		return "XAuthAuthorization [consumerKey=" + consumerKey
				+ ", consumerSecret=" + consumerSecret + ", oauthToken="
				+ oauthToken + "]";
	}

}
