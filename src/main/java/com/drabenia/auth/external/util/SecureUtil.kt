package com.drabenia.auth.external.util

import com.drabenia.auth.external.crypto.CryptoAES
import com.drabenia.auth.external.crypto.CryptoBase64
import com.drabenia.auth.external.crypto.CryptoMD5
import com.drabenia.auth.external.crypto.CryptoRSA

import java.math.BigInteger

object SecureUtil {
    fun encryptByMD5(original: String): String {
        return CryptoMD5.digest(original)
    }
    /**
     * publicKeyHex must be hexadecimal, or BigInteger throws NumberFormatException. The key uses
     * exponent 65537, and the ciphertext is returned as Base64 text.
     */
    fun encryptByRSA(publicKeyHex: String, plain: String): String {
        var crypto = CryptoRSA()
        var key = crypto.generatePublicKey(
            BigInteger(publicKeyHex, 16),
            crypto.PUBLIC_EXPONENT_65537
        )
        val result = crypto.encrypt(plain.toByteArray(Charsets.UTF_8), key)
        val enc = CryptoBase64.encode(result)
        return String(enc, Charsets.UTF_8)
    }

    /**
     * AES 암호화에 사용될 secret key 생성
     *
     * @param keySize
     * - Specifies key size
     * @return 랜덤하게 생성된 Bytes Key 반환
     */
    fun generateAESPrivateKey(keySize: Int): ByteArray {
        val crypto = CryptoAES()
        return crypto.generateKey(keySize)
    }

    /**
     * AES 암호화된 Text-String 값을 Plain Text로 복호화
     *
     * @param secretKey
     * - AES 암호화에 사용한 secret key
     * @param encrypted
     * - AES 암호화된 Text
     * @return 복호화된 Text
     */
    fun decryptByAES(secretKey: ByteArray, encrypted: String): String? {
        val decryptedText = CryptoAES().decrypt(encrypted, secretKey, null)
        // Leading and trailing characters at or below space, such as NULs, are trimmed. A null
        // from CryptoAES is passed through as null.
        return if (decryptedText != null) String(decryptedText, Charsets.UTF_8).trim { it <= ' ' } else null
    }

    fun encryptByAES(secretKey: ByteArray, original: String): String? {
        val crypto = CryptoAES()
        val cipherText = crypto.encrypt(original, secretKey, null)
        // Unlike encryptByRSA, the ciphertext is returned as hex, not Base64.
        val encryptedText = cipherText?.let { crypto.asHex(it) }
        return encryptedText
    }

    fun getHex(original: ByteArray): String {
        return CryptoAES().asHex(original)
    }

    fun getHexByte(original: String): ByteArray {
        return CryptoAES().asByte(original)
    }
}
