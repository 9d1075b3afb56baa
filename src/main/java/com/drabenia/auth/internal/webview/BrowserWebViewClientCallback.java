/*
 * Callback receiving an integer response code and form-resubmission requests that carry WebView's
 * don't-resend and resend messages.
 */
package com.drabenia.auth.internal.webview;

import android.os.Message;
import android.webkit.WebView;

import org.jetbrains.annotations.NotNull;

public interface BrowserWebViewClientCallback {
    void response(int code);
    void formResubmission(@NotNull WebView view, @NotNull Message dontResend, @NotNull Message resend);
}
