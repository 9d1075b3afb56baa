package com.drabenia.auth.external.crypto

import java.security.MessageDigest

object CryptoMD5 {
    /**
     * MD5 of the UTF-8 bytes as 32 lowercase hex digits.
     */
    fun digest(original: String): String {
        val hash = MessageDigest.getInstance("MD5").digest(original.toByteArray(Charsets.UTF_8))
        return hash.joinToString("") { String.format("%02x", it) }
    }
}
