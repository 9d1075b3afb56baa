/*
 * Decides, for each navigation in a login WebView, whether the page loads in place, goes to
 * another app, or ends the flow through a callback. Both shouldOverrideUrlLoading overloads run
 * the same checks in the same order. Empty URLs get default handling, and blank URLs as judged by
 * UrlReference keep loading. startActivityForUrl may consume the URL with an intent, and login or
 * home URLs report a response code to the callback. Form resubmission prompts are also handed to
 * the callback.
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

class BrowserWebViewClient(
    private val callback: BrowserWebViewClientCallback
) : WebViewClient() {

    /**
     * The callback must send either dontResend or resend, since the WebView waits for one of them.
     */
    override fun onFormResubmission(view: WebView, dontResend: Message, resend: Message) {
        callback.formResubmission(view, dontResend, resend)
    }
    @Suppress("OVERRIDE_DEPRECATION")
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        // An empty URL gets the default behaviour, which lets the WebView load it.
        if(TextUtils.isEmpty(url)) return super.shouldOverrideUrlLoading(view, url)
        // Check blank url
        if(UrlReference.isBlankOrHackURL(url)){
            return false
        }

        // Hand the URL off to an external activity when one applies.
        if(startActivityForUrl(view, url)) return true

        // The patterns are regular expressions, so each dot matches any character. Returning true
        // stops the WebView from loading the page.
        if (url.contains(Regex("xo.drabenia.com/mnate/Login.sk")) ||
            url.contains(Regex("xo.drabenia.com/Login.sk"))) {
            callback.response(LoginActivity.RESPONSE_LOGIN)
            return true
        }

        if(UrlReference.isNateHomeURL(url)){
            // Do redirection to home
            callback.response(LoginActivity.RESPONSE_HOME)
            return true
        }

        return super.shouldOverrideUrlLoading(view, url)
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest?): Boolean {
        // Same checks as the String overload, used on devices that pass a WebResourceRequest.
        val url = request?.url.toString()
        if(TextUtils.isEmpty(url)) return super.shouldOverrideUrlLoading(view, request)

        // Check blank url
        if(UrlReference.isBlankOrHackURL(url)){
            return false
        }

        // Hand the URL off to an external activity when one applies.
        if(startActivityForUrl(view, url)) return true

        if (url.contains(Regex("xo.drabenia.com/mnate/Login.sk")) ||
            url.contains(Regex("xo.drabenia.com/Login.sk"))) {
            callback.response(LoginActivity.RESPONSE_LOGIN)
            return true
        }

        if(UrlReference.isNateHomeURL(url)){
            // Do redirection to home
            callback.response(LoginActivity.RESPONSE_HOME)
            return true
        }

        return super.shouldOverrideUrlLoading(view, request)
    }

    /**
     * Returns true when the URL is consumed here and false when the WebView should load it.
     * URI_INTENT_SCHEME parses both intent: URIs and ordinary URLs.
     */
    private fun startActivityForUrl(view: WebView, url: String): Boolean{
        // Parsing Url to Intent Object
        val intent: Intent = try {
            Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
        } catch (e: URISyntaxException){
            return false
        }
        // Only let the URL reach activities that accept browsable intents
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        // With the component and selector cleared, resolution depends on action, data and
        // category, not on a target named inside the URI.
        intent.component = null
        intent.selector = null

        // No activity handles the intent: open the store page of its package instead
        val packageManager = view.context.packageManager
        if (packageManager.resolveActivity(intent, 0) == null) {
            val intentPackage = intent.`package`
            if (intentPackage != null && intentPackage.isNotEmpty()) {
                val fallbackUrl = "https://play.google.com/store/apps/details?id=$intentPackage"
                val newIntent = Intent(Intent.ACTION_VIEW)
                newIntent.data = Uri.parse(fallbackUrl)
                newIntent.`package` = "com.android.vending"
                try {
                    view.context.startActivity(newIntent)
                } catch (e: ActivityNotFoundException) {
                    // No store app available
                }
                // Returns true even when the store launch failed, so the WebView never loads the
                // unresolvable URI.
                return true
            }
        }
        // Acceptable URLs stay in the WebView
        if(UrlReference.isAcceptableUrl(url)){
            return false
        }
        // Start activity.
        try {
            if(view.context is Activity) {
                // Assignment replaces any flags parsed from the URI.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                // With request code -1 no result is returned. The call returns false when this
                // activity itself would handle the intent.
                if (((view.context) as Activity).startActivityIfNeeded(intent, -1)) {
                    return true
                }
            }
        } catch (e: ActivityNotFoundException) {
        }
        // This is reached when the context is not an Activity, the start was declined, or no
        // activity was found. The URL is still reported as consumed.
        return true
    }
}
