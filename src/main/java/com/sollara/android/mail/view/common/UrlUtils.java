/*
 * Encodes a string as UTF-8 for a URL, turning null into "".
 */
package com.sollara.android.mail.view.common;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL helpers.
 */
public class UrlUtils {

	/** UTF-8 URL encoding; null gives "". */
	public static String urlEncode(String value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a required charset on Java, so in practice this fallback is not reached.
			return value;
		}
	}
}
