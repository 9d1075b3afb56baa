/*
 * Exposes the login operations an app calls, mostly by forwarding to one Connect made from the
 * given context and by reading AuthPreference. Login state comes only from whether both the stored
 * access token and its secret are non-empty, and invalidate, isAutoLogin and syncCookie all check
 * that first. URL helpers let a web view recognise login and logout pages. A single logout dialog
 * is kept in a field, and any earlier one is cancelled before a new one is built.
 */
package com.drabenia.auth

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.drabenia.auth.databinding.DialogAuthCustomButtonLayoutBinding
import com.drabenia.auth.external.connect.Connect
import com.drabenia.auth.external.cookie.NateCookieManager
import com.drabenia.auth.external.preference.AuthPreference
import com.drabenia.auth.external.reference.ParameterConstant
import com.drabenia.auth.external.reference.code.ResponseAuthCode
import com.drabenia.auth.external.user.UserData
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class MobileLogin(private val context: Context) {

    private var logoutDialog: Dialog? = null
    /**
     * Converts hours to milliseconds, e.g. 12 gives 12 * 3600000 = 43200000.
     */
    private val offset = { hour: Int -> hour * 3600000 }

    private val connect = Connect(context)

    /**
     * containsMatchIn finds the pattern anywhere in the URL, so a URL with either path and any
     * scheme or query string counts.
     */
    fun isLoginUrl(url: String) = Regex("xo.drabenia.com/mnate/Login.sk")
        .containsMatchIn(url) || Regex("xo.drabenia.com/Login.sk").containsMatchIn(url)

    fun isLogoutUrl(url: String) = Regex("xo.drabenia.com/logout.jsp")
        .containsMatchIn(url) || Regex("xo.drabenia.com/rlogout.jsp").containsMatchIn(url)

    /**
     * Case-insensitive substring test, so "LogoutType=User" also matches.
     */
    fun isLogoutByUser(url: String) = url.contains("logouttype=user", ignoreCase = true)

    /**
     * Cancelling and nulling the field lets the next logoutDialog call start from no dialog.
     */
    private fun clearDialog() {
        logoutDialog?.let {
            it.cancel()
            logoutDialog = null
        }
    }

    /**
     * Makes the dialog window full screen with a transparent background and no dimming, and gives
     * the status bar the auth color with light-status-bar (dark) icons.
     */
    private fun setDialogWindow(activity: Activity, logoutDialog: Dialog) {
        val window = logoutDialog.window
        window?.let { currentWindow ->
            currentWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            currentWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val lp = currentWindow.attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.MATCH_PARENT
            currentWindow.attributes = lp
            currentWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            currentWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            currentWindow.statusBarColor =
                ContextCompat.getColor(activity, R.color.auth_status_bar_color)
            currentWindow.decorView.systemUiVisibility =
                currentWindow.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    private fun tokenUpdate(callback: IResultCallback) {
        connect.tokenUpdate(callback)
    }

    fun appToWeb(callback: IResultCallback? = null) {
        connect.appToWeb(callback)
    }

    fun clearUserData() {
        connect.clearUserData()
    }

    fun generateAppToAppInfo(): String {
        return connect.generateTokenInfo()
    }

    fun getSfn(): String {
        val cookieManager = NateCookieManager(context)
        return cookieManager.getCookie(".drabenia.com", "SFN")
    }

    /**
     * With both token parts present the token is refreshed through Connect; otherwise the callback
     * fails at once with 9002 and no request is made.
     */
    fun invalidate(callback: IResultCallback) {
        if (AuthPreference.accessToken.isNotEmpty() && AuthPreference.accessTokenSecret.isNotEmpty()) {
            tokenUpdate(callback)
        } else {
            callback.onFail(9002)
        }
    }

    fun isAutoLogin(): Boolean {
        // Auto login is reported only while logged in and only when the stored flag equals the
        // enable constant.
        return if (isLogin().not()) false
        else AuthPreference.auto_login == ParameterConstant.ENABLE_AUTO_LOGIN
    }

    fun isCookieLogin(): Boolean {
        val cookieManager = NateCookieManager(context)
        // Logged in on the web means the SFN cookie for .drabenia.com is non-empty.
        return cookieManager.getCookie(".drabenia.com", "SFN").isNotEmpty()
    }

    fun isLogin(): Boolean {
        return AuthPreference.accessToken.isNotEmpty() && AuthPreference.accessTokenSecret.isNotEmpty()
    }

    fun logout(callback: IResultCallback? = null) {
        connect.logout(callback, "")
    }

    fun logout(callback: IResultCallback? = null, sendingType: String = "") {
        connect.logout(callback, sendingType)
    }

    /**
     * When isServer is false the call does nothing unless a dialog is currently showing; otherwise
     * any existing dialog is replaced. For application type 1001 a non-cancelable confirmation
     * dialog is shown, so only its buttons close it, and confirm dismisses it before logging out
     * with sendingType. Every other type logs out immediately through Connect without passing
     * sendingType.
     */
    fun logoutDialog(activity: Activity, callback: IResultCallback, isServer: Boolean, sendingType: String = "") {
        if (!isServer) {
            if (logoutDialog == null || logoutDialog?.isShowing == false) return
        }
        clearDialog()
        if (AuthPreference.applicationType == 1001) {
            logoutDialog = Dialog(activity, R.style.transparent)
            val binding = DataBindingUtil.inflate<DialogAuthCustomButtonLayoutBinding>(
                LayoutInflater.from(activity), R.layout.dialog_auth_custom_button_layout, null, false
            ).apply {
                message.text = context.resources.getString(R.string.login_logout_confirm)
                // The listeners read the field when clicked, so they act on whichever dialog is
                // stored at that moment.
                confirm.setOnClickListener {
                    logoutDialog!!.dismiss()
                    connect.logout(callback, sendingType)
                }
                cancel.setOnClickListener {
                    logoutDialog!!.dismiss()
                }
            }
            logoutDialog!!.apply {
                setContentView(binding.root)
                setCancelable(false)
                show()
            }
        } else {
            connect.logout(callback)
        }
    }

    fun reuseToken(encData: String, callback: IResultCallback) {
        connect.reuseToken(encData, callback)
    }

    fun setAutoLogin(isAutoLogin: Boolean) {
        val autoLoginFlag = if (isAutoLogin) ParameterConstant.ENABLE_AUTO_LOGIN else ParameterConstant.DISABLE_AUTO_LOGIN
        AuthPreference.auto_login = autoLoginFlag
    }

    /**
     * An empty token is ignored and the previously stored one is kept.
     */
    fun setCuckooToken(token: String) {
        if (token.isNotEmpty()) AuthPreference.cuckooToken = token
    }

    /**
     * Fails when there is no stored expiry or the user is not logged in. The expiry is parsed as
     * Seoul time and moved 12 hours earlier; once the current time passes that point the cookies
     * are refreshed through appToWeb, otherwise success is reported. For an expiry of 20:00, a
     * call at 09:00 the same day refreshes and one at 07:00 succeeds without a request. A parse
     * error reports failure, and with a null callback each branch simply returns.
     */
    fun syncCookie(callback: IResultCallback? = null) {
        val expireDate = AuthPreference.cookieExpireTime

        if (expireDate.isEmpty() || isLogin().not()) {
            callback?.onFail(ResponseAuthCode.RESPONSE_FAIL_DEFAULT) ?: return
        } else {
            try {
                val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).apply {
                    timeZone = TimeZone.getTimeZone("Asia/Seoul")
                }
                dateFormat.parse(expireDate)?.let {
                    // Refresh the cookies 12 hours before they expire
                    it.time -= offset(12)

                    if (Date().after(it)) {
                        appToWeb(callback)
                    } else {
                        callback?.onSuccess() ?: return
                    }
                }
            } catch (e: Exception) {
                callback?.onFail(ResponseAuthCode.RESPONSE_FAIL_DEFAULT) ?: return
            }
        }
    }

    fun token(): String = AuthPreference.accessToken

    fun tokenSecret(): String = AuthPreference.accessTokenSecret

    /**
     * Returns the UserData object itself rather than a copy.
     */
    fun userData(): UserData = UserData

}
