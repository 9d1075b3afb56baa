package com.drabenia.auth.internal.webview

import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView

/**
 * Hands the page's alert() to the activity, which shows it as a dialog. Without a callback the
 * WebView's default handling applies.
 */
internal class AuthBrowserWebChromeClient : WebChromeClient() {

    interface IJSDialogCallback {
        fun jsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean
    }

    private var jsDialogCallback: IJSDialogCallback? = null

    fun setJSDialogCallback(callback: IJSDialogCallback) {
        jsDialogCallback = callback
    }

    override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
        return jsDialogCallback?.jsAlert(view, url, message, result)
            ?: super.onJsAlert(view, url, message, result)
    }
}
