/*
 * Keeps the signed-in account's tokens, encrypted user name and IDs, public keys, app type, cookie
 * expiry and dark-mode setting as properties whose getters and setters read and write
 * PreferenceManager.sInstance directly, so no value is held in memory here. The name and ID
 * properties pass through the encrypted and decrypted lambdas, which rebuild an AES key from the
 * device's secure info on every call. All other properties are stored as given. clear() resets the
 * session values through those same setters and leaves latest_login_id, the keys, app type and
 * dark mode in place.
 */
package com.drabenia.auth.external.preference

import android.text.TextUtils
import com.drabenia.auth.MainAuthClient
import com.drabenia.auth.external.util.SecureUtil
import com.drabenia.auth.external.util.TelephoneInfo

object AuthPreference {

    /**
     * App type values kept under nate_application_type; when nothing is stored, applicationType
     * reads as NONE (1000), and only MAIL (1003) changes the default of auto_login.
     */
    const val NATE_APPLICATION_TYPE_NONE = 1000
    const val NATE_APPLICATION_TYPE_NATE = 1001
    const val NATE_APPLICATION_TYPE_PANN = 1002
    const val NATE_APPLICATION_TYPE_MAIL = 1003
    const val NATE_APPLICATION_TYPE_CARTOON = 1004

    /**
     * These strings name entries in the shared preference file, so changing one makes existing
     * stored data unreachable under the new name.
     */
    private const val PREFERENCE_KEY_ACCOUNT_USER_AUTO_LOGIN = "USER_AUTOLOGIN"
    private const val PREFERENCE_KEY_ACCOUNT_ACCESS_TOKEN = "AUTHED_ACCESS_TOKEN"
    private const val PREFERENCE_KEY_ACCOUNT_ACCESS_TOKEN_SECRET = "AUTHED_ACCESS_TOKEN_SECRET"
    private const val PREFERENCE_KEY_ACCOUNT_TOKEN_SOURCE = "AUTHED_TOKEN_SOURCE"
    private const val PREFERENCE_KEY_ACCOUNT_USER_NAME_ENCRYPT = "AUTHED_USER_NAME_ENCRYPT"
    private const val PREFERENCE_KEY_ACCOUNT_USER_NATE_ID_ENCRYPT = "USER_NATE_ID_ENCRYPT"
    private const val PREFERENCE_KEY_ACCOUNT_USER_LATEST_LOGIN_ID = "USER__LATEST_LOGIN_ID"


    private const val PREFERENCE_KEY_ACCOUNT_CUCKOO_TOKEN = "AUTH_CUCKOO_TOKEN"

    private const val PREFERENCE_KEY_OAUTH_PUBLIC_KEY = "nateRsaPublicKey"
    private const val PREFERENCE_KEY_OAUTH_COMMON_PUBLIC_KEY = "commonRsaPublicKey"
    private const val PREFERENCE_KEY_OAUTH_PUBLIC_KEY_VER = "version"

    private const val PREFERENCE_KEY_NATE_APPLICATION_TYPE = "nate_application_type"

    private const val PREFERENCE_KEY_COOKIE_EXPIRE_TIME = "COOKIE_EXPIRE_TIME"


    private const val PREFERENCE_KEY_DARK_MODE_STATUS = "DARK_MODE_STATUS"

    /**
     * Each setter commits on its own, so a failure partway leaves the earlier fields already
     * reset; user_name and login_id go through encrypted, so what is stored for them is the
     * encryptor's output for an empty string.
     */
    fun clear() {
        tokenSource = ""
        accessToken = ""
        accessTokenSecret = ""
        cuckooToken = ""
        login_id = ""
        user_name = ""
        // Writing "0" stores the key explicitly, so afterwards even a MAIL app reads "0" rather
        // than its "2" default.
        auto_login = "0"
        cookieExpireTime = ""

    }


    // AES key is the MD5 of the device's secure info
    private val encrypted: (String) -> String = { decrypt: String ->

        val InfoTemp = TelephoneInfo()
        val temp = InfoTemp.getSecureInfo(MainAuthClient.application.applicationContext)

        val encodeKeyTemp = SecureUtil.encryptByMD5(temp)

        val encryptParam = SecureUtil.encryptByAES(encodeKeyTemp.toByteArray(Charsets.UTF_8), decrypt)

        encryptParam ?: ""

    }

    /**
     * An empty input, which is what getString returns for an unset key, is returned as is without
     * building a key; a null result from decryptByAES becomes "".
     */
    private val decrypted: (String) -> String = { encrypt: String ->
        if (TextUtils.isEmpty(encrypt)) {
            encrypt
        } else {
            // The key is derived again on each call, so a read decrypts correctly only if the
            // device's secure info matches what it was when the value was written.
            val InfoTemp = TelephoneInfo()
            val temp = InfoTemp.getSecureInfo(MainAuthClient.application.applicationContext)

            val encodeKeyTemp = SecureUtil.encryptByMD5(temp)

            SecureUtil.decryptByAES(encodeKeyTemp.toByteArray(Charsets.UTF_8), encrypt) ?: ""
        }
    }


    /**
     * Public key, common key and version are kept in plain text under their own keys, with "" when
     * unset.
     */
    var publicKeyVersion: String
        get() {
            return PreferenceManager.sInstance.getString(PREFERENCE_KEY_OAUTH_PUBLIC_KEY_VER, "")
        }
        set(version) {
            PreferenceManager.sInstance.setString(PREFERENCE_KEY_OAUTH_PUBLIC_KEY_VER, version)
        }

    var publicKey: String
        get() {
            return PreferenceManager.sInstance.getString(PREFERENCE_KEY_OAUTH_PUBLIC_KEY, "")
        }
        set(key) {
            PreferenceManager.sInstance.setString(PREFERENCE_KEY_OAUTH_PUBLIC_KEY, key)
        }

    var commonKey: String
        get() {
            return PreferenceManager.sInstance.getString(PREFERENCE_KEY_OAUTH_COMMON_PUBLIC_KEY, "")
        }
        set(key) {
            PreferenceManager.sInstance.setString(PREFERENCE_KEY_OAUTH_COMMON_PUBLIC_KEY, key)
        }

    /**
     * Tokens, secret and token source are stored as passed in, with no encryption, and read back
     * as "" when absent.
     */
    var accessToken: String
        get() {
            return PreferenceManager.sInstance.getString(PREFERENCE_KEY_ACCOUNT_ACCESS_TOKEN,"")
        }
        set(token) {
            PreferenceManager.sInstance.setString(PREFERENCE_KEY_ACCOUNT_ACCESS_TOKEN, token)
        }

    var cuckooToken: String
        get() {
            return PreferenceManager.sInstance.getString(PREFERENCE_KEY_ACCOUNT_CUCKOO_TOKEN,"")
        }
        set(token) {
            PreferenceManager.sInstance.setString(PREFERENCE_KEY_ACCOUNT_CUCKOO_TOKEN, token)
        }

    var accessTokenSecret: String
        get() {
            return PreferenceManager.sInstance.getString(PREFERENCE_KEY_ACCOUNT_ACCESS_TOKEN_SECRET,"")
        }
        set(tokenSecret) {
            PreferenceManager.sInstance.setString(PREFERENCE_KEY_ACCOUNT_ACCESS_TOKEN_SECRET, tokenSecret)
        }

    var tokenSource: String
        get() {
            return PreferenceManager.sInstance.getString(PREFERENCE_KEY_ACCOUNT_TOKEN_SOURCE,"")
        }
        set(src) {
            PreferenceManager.sInstance.setString(PREFERENCE_KEY_ACCOUNT_TOKEN_SOURCE, src)
        }

    /**
     * The setter stores the ciphertext and the getter decrypts on each read; the parameter is
     * named id but holds the user name.
     */
    var user_name: String
        get() {
            return decrypted(PreferenceManager.sInstance.getString(PREFERENCE_KEY_ACCOUNT_USER_NAME_ENCRYPT, ""))
        }
        set(id) {
            PreferenceManager.sInstance.setString(PREFERENCE_KEY_ACCOUNT_USER_NAME_ENCRYPT, encrypted(id))
        }


    var auto_login: String
        get() {
            // Reads the stored app type once so the default below can depend on it.
            val applicationType = applicationType
            // For example, with no stored value a MAIL app gets "2" and any other type gets "0";
            // once a value is stored, the default no longer matters.
            return if (applicationType == NATE_APPLICATION_TYPE_MAIL) {
                PreferenceManager.sInstance.getString(PREFERENCE_KEY_ACCOUNT_USER_AUTO_LOGIN, "2")
            } else PreferenceManager.sInstance.getString(PREFERENCE_KEY_ACCOUNT_USER_AUTO_LOGIN, "0")
        }
        set(isAuto) {
            PreferenceManager.sInstance.setString(PREFERENCE_KEY_ACCOUNT_USER_AUTO_LOGIN, isAuto)
        }

    var login_id: String
        get() {
            return decrypted(PreferenceManager.sInstance.getString(PREFERENCE_KEY_ACCOUNT_USER_NATE_ID_ENCRYPT, ""))
        }
        set(id) {
            PreferenceManager.sInstance.setString(PREFERENCE_KEY_ACCOUNT_USER_NATE_ID_ENCRYPT, encrypted(id))
        }

    /**
     * Not reset by clear(), so this encrypted value outlives a logout.
     */
    var latest_login_id: String
        get() {
            return decrypted(PreferenceManager.sInstance.getString(PREFERENCE_KEY_ACCOUNT_USER_LATEST_LOGIN_ID, ""))
        }
        set(id) {
            PreferenceManager.sInstance.setString(PREFERENCE_KEY_ACCOUNT_USER_LATEST_LOGIN_ID, encrypted(id))
        }

    /**
     * Stored as an Int, unlike the string properties, using setInt and getInt.
     */
    var applicationType: Int
        get() {
            return PreferenceManager.sInstance.getInt(PREFERENCE_KEY_NATE_APPLICATION_TYPE,NATE_APPLICATION_TYPE_NONE)
        }
        set(value) {
            PreferenceManager.sInstance.setInt(PREFERENCE_KEY_NATE_APPLICATION_TYPE, value)
        }

    var cookieExpireTime: String
        get() {
            return PreferenceManager.sInstance.getString(PREFERENCE_KEY_COOKIE_EXPIRE_TIME, "")
        }
        set(time) {
            PreferenceManager.sInstance.setString(PREFERENCE_KEY_COOKIE_EXPIRE_TIME, time)
        }





    /**
     * Reads "light" until a value is set; the setter's parameter is named time but holds the mode
     * status.
     */
    var darkModeStatus: String
        get() {
        return PreferenceManager.sInstance.getString(PREFERENCE_KEY_DARK_MODE_STATUS, "light")
    }
        set(time) {
            PreferenceManager.sInstance.setString(PREFERENCE_KEY_DARK_MODE_STATUS, time)
        }

}
