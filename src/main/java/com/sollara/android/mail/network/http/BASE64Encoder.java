package com.sollara.android.mail.network.http;

import android.util.Base64;

/**
 * Base64 of the OAuth signature.
 */
public class BASE64Encoder {

	public static String encode(byte[] bytes) {
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}
}
