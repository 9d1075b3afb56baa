package com.drabenia.network.crypto;

import android.util.Base64;

/**
 * Base64 (no line breaks) for the OAuth signature.
 */
public final class CryptoBase64 {
    private CryptoBase64() {}

    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }
}
