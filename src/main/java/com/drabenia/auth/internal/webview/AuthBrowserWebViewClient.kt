/*
 * Intercepts navigation in the login web view: each URL first passes a blank-page check, then an
 * attempt to hand it to another app or the store, and only URLs the web view may load are matched
 * against login and home patterns. A match is reported to the callback with a LoginActivity
 * response code and the load is cancelled; anything else goes to the default WebViewClient
 * handling. Both overrides of shouldOverrideUrlLoading run the same chain, the request-based one
 * covering API 21 and above.
 */
package com.drabenia.auth.internal.webview

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Message
import android.text.TextUtils
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.annotation.RequiresApi

import com.drabenia.auth.internal.reference.UrlReference
import com.drabenia.auth.presentation.view.LoginActivity

import java.net.URISyntaxException

internal class AuthBrowserWebViewClient constructor(
    private val callback: BrowserWebViewClientCallback
) : WebViewClient() {

    /**
     * Returns true when the URL was consumed here. It parses the URL as an intent URI, adds the
     * browsable category and clears component and selector so only intent filters can match. If
     * nothing resolves and the intent names a package, the store listing for that package is
     * opened instead; URLs matching the accepted schemes are left to the web view; the rest are
     * started from an Activity context in a new task.
     */
    private fun startActivityForUrl(view: WebView, url: String): Boolean {
        val intent: Intent = try {
            Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
        } catch (e: URISyntaxException) {
            return false
        }
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        intent.component = null
        intent.selector = null

        if (view.context.packageManager.resolveActivity(intent, 0) == null) {
            val packagename = intent.getPackage()
            if (!packagename.isNullOrEmpty()) {
                val uri = "https://play.google.com/store/apps/details?id="+packagename
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(uri)
                intent.`package` = "com.android.vending"
                try {
                    view.context.startActivity(intent)
                } catch (ex: ActivityNotFoundException) {
                }

                return true
            }
        }

        if (UrlReference.isAcceptableUrl(url)) {
            return false
        }

        if (view.context is Activity){
            try {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                (view.context as Activity).startActivityIfNeeded(intent, -1)
            } catch (ex : ActivityNotFoundException) {
            }
            return true
        }
        return true
    }

    /**
     * Lets the callback decide whether a re-posted form is sent again.
     */
    override fun onFormResubmission(view: WebView, dontResend: Message, resend: Message) {
        callback.formResubmission(view, dontResend, resend)
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        if (TextUtils.isEmpty(url)) return super.shouldOverrideUrlLoading(view, url)

        if (UrlReference.isBlankOrHackURL(url)) return false

        if (startActivityForUrl(view, url)) return true
        else when {
            // Login patterns are tested before the home check, so a URL matching both reports
            // RESPONSE_LOGIN; returning true stops the web view from loading it.
            Regex(UrlReference.LOGIN_M_URL).containsMatchIn(url) -> {
                callback.response(LoginActivity.RESPONSE_LOGIN)
                return true
            }

            Regex(UrlReference.LOGIN_N_URL).containsMatchIn(url) -> {
                callback.response(LoginActivity.RESPONSE_LOGIN)
                return true
            }

            UrlReference.isNateHomeURL(url) -> {
                callback.response(LoginActivity.RESPONSE_HOME)
                return true
            }

            UrlReference.isLoginButton(url) -> {
                callback.response(LoginActivity.RESPONSE_LOGIN)
                return true
            }

            else -> return super.shouldOverrideUrlLoading(view, url)
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest?): Boolean {
        val url = request?.url.toString()
        if (TextUtils.isEmpty(url)) return super.shouldOverrideUrlLoading(view, request)

        if (UrlReference.isBlankOrHackURL(url)) return false

        if (startActivityForUrl(view, url)) return true
        else when {
            Regex(UrlReference.LOGIN_M_URL).containsMatchIn(url) -> {
                callback.response(LoginActivity.RESPONSE_LOGIN)
                return true
            }

            Regex(UrlReference.LOGIN_N_URL).containsMatchIn(url) -> {
                callback.response(LoginActivity.RESPONSE_LOGIN)
                return true
            }

            UrlReference.isNateHomeURL(url) -> {
                callback.response(LoginActivity.RESPONSE_HOME)
                return true
            }

            UrlReference.isLoginButton(url) -> {
                callback.response(LoginActivity.RESPONSE_LOGIN)
                return true
            }

            else -> return super.shouldOverrideUrlLoading(view, request)
        }
    }
}
