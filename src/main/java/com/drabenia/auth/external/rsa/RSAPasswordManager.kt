/*
 * Builds a timestamped string from an id and password, encrypts it with the RSA public key cached
 * in AuthPreference, and returns the Base64 ciphertext with the key version as a request map.
 * getRSAPasswordVersion formats the string, getRSAStringVersion checks the cached key and version,
 * and encryptByRSA does the encryption. The map comes back empty when the key or version is
 * missing or encryption fails, so the key must be fetched first, which RSAUpdater does.
 */
package com.drabenia.auth.external.rsa

import android.text.TextUtils
import com.drabenia.auth.external.crypto.CryptoBase64
import com.drabenia.auth.external.crypto.CryptoRSA
import com.drabenia.auth.external.preference.AuthPreference
import java.math.BigInteger
import java.security.PublicKey
import java.util.Calendar
import java.util.HashMap
import java.util.Locale

class RSAPasswordManager {

    private fun encryptByRSA(rsaPublicKey: String, transKey: String): String {

        val rsa = CryptoRSA()
        // The cached key is parsed as a hexadecimal modulus, so non-hex text makes BigInteger
        // throw; the exponent is CryptoRSA's fixed constant.
        val publicKey: PublicKey? = rsa.generatePublicKey(BigInteger(rsaPublicKey, 16), rsa.PUBLIC_EXPONENT_65537)

        // An empty result is the failure signal that getRSAStringVersion checks for.
        if (null == publicKey) {
            return ""
        }

        val secureEncrypt = rsa.encrypt(transKey.toByteArray(), publicKey)
        val secure64Encrypt = CryptoBase64.encode(secureEncrypt)

        return String(secure64Encrypt)
    }

    private fun getRSAStringVersion(transKey: String): HashMap<String, String> {

        val hashmap = hashMapOf<String, String>()
        val key = AuthPreference.publicKey
        val version = AuthPreference.publicKeyVersion

        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(version)) {

            // RSA 암호화 시작
            val encryptedKey = encryptByRSA(key, transKey)

            // "pw" and "rsa_ver" are added together or not at all.
            if (encryptedKey.isNotEmpty()) {
                hashmap["pw"] = encryptedKey
                hashmap["rsa_ver"] = version
            }
        }

        return hashmap
    }

    fun getRSAPasswordVersion(id: String, password: String): HashMap<String, String> {

        val calendar = Calendar.getInstance()
        // Calendar.MONTH is zero-based, hence the +1. No field is zero-padded, so minute 5 appears
        // as "5m". The id and password follow, each after a "|^|" separator.
        val transKey = String.format(Locale.US, "%dy%dm%dd %dh%dm%ds|^|%s|^|%s",
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND),
                id, password)

        return getRSAStringVersion(transKey)
    }
}
