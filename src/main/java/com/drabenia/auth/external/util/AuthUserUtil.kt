package com.drabenia.auth.external.util

import android.content.Context
import com.drabenia.auth.IResultCallback
import com.drabenia.auth.MobileLogin

/**
 * The app's entry to the auth module: login state, logout, token check and reuse, and the web
 * login cookies, over MobileLogin.
 */
class AuthUserUtil private constructor(context: Context) {

    private val mobileLogin = MobileLogin(context)

    companion object {
        @JvmStatic
        fun getInstance(context: Context): AuthUserUtil {
            return AuthUserUtil(context)
        }
    }

    fun isLogined(): Boolean = mobileLogin.isLogin()

    fun isAutoLogin(): Boolean = mobileLogin.isAutoLogin()

    /**
     * Removes the token on the server, then clears the local user data and cookies.
     */
    fun logout(callback: IResultCallback?) {
        mobileLogin.logout(callback)
    }

    /**
     * Stores a new token pair made from another app's token info (encData).
     */
    fun reuseToken(encData: String, callback: IResultCallback) {
        mobileLogin.reuseToken(encData, callback)
    }

    /**
     * Puts the web login cookies into the WebView cookie store: fetched from the server when
     * there are none yet, otherwise refreshed only when they are about to expire.
     */
    fun appAppToWebLogin(callback: IResultCallback) {
        if (mobileLogin.isCookieLogin()) {
            mobileLogin.syncCookie(callback)
        } else {
            mobileLogin.appToWeb(callback)
        }
    }

    /**
     * Asks the server whether the stored access token is still valid.
     */
    fun checkAccessToken(callback: IResultCallback) {
        mobileLogin.invalidate(callback)
    }
}
