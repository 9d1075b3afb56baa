package com.drabenia.auth.external.crypto

import android.util.Base64

object CryptoBase64 {
    /**
     * Base64 without line breaks.
     */
    fun encode(data: ByteArray): ByteArray {
        return Base64.encode(data, Base64.NO_WRAP)
    }
}
