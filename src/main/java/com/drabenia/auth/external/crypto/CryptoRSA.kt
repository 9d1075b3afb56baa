package com.drabenia.auth.external.crypto

import java.math.BigInteger
import java.security.KeyFactory
import java.security.PublicKey
import java.security.spec.RSAPublicKeySpec
import javax.crypto.Cipher

class CryptoRSA {
    val PUBLIC_EXPONENT_65537: BigInteger = BigInteger.valueOf(65537)

    /**
     * Builds the public key from its modulus and exponent; null when they make no valid key.
     */
    fun generatePublicKey(modulus: BigInteger, exponent: BigInteger): PublicKey? {
        return try {
            KeyFactory.getInstance("RSA").generatePublic(RSAPublicKeySpec(modulus, exponent))
        } catch (e: Exception) {
            null
        }
    }

    /**
     * RSA with PKCS#1 v1.5 padding. A missing key or a failed encryption gives an empty array.
     */
    fun encrypt(data: ByteArray, key: PublicKey?): ByteArray {
        if (key == null) return ByteArray(0)
        return try {
            val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
            cipher.init(Cipher.ENCRYPT_MODE, key)
            cipher.doFinal(data)
        } catch (e: Exception) {
            ByteArray(0)
        }
    }
}
