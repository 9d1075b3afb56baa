/*
 * An in-app browser activity. It loads the URL from the "url" intent extra into a WebView with
 * pull-to-refresh and returns a response code as the activity result. onCreate runs the base bar
 * styling, binds the view model, applies WebView settings and the user agent, installs the web and
 * chrome clients, and only then loads the page and wires refresh. JavaScript alerts from the page
 * are shown as native dialogs and tracked in alertList under one label, so at most one is tracked
 * at a time; the map is cleared on destroy. Back presses walk the web history before leaving the
 * activity.
 */
package com.drabenia.auth.presentation.view

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.ContextThemeWrapper
import android.view.View
import android.webkit.JsResult
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.drabenia.auth.MainAuthClient
import com.drabenia.auth.R
import com.drabenia.auth.databinding.ActivityAuthBrowserBinding
import com.drabenia.auth.external.preference.AuthPreference
import com.drabenia.auth.external.util.AuthUtil
import com.drabenia.auth.external.util.DarkModeUtil
import com.drabenia.auth.internal.factory.BrowserViewModelFactory
import com.drabenia.auth.internal.webview.AuthBrowserWebChromeClient
import com.drabenia.auth.internal.webview.AuthBrowserWebViewClient
import com.drabenia.auth.internal.webview.BrowserWebViewClientCallback
import com.drabenia.auth.presentation.viewmodel.BrowserViewModel
import com.drabenia.auth.presentation.viewmodel.JSDialogStructure
import java.util.HashMap
import kotlinx.coroutines.Dispatchers

internal class AuthBrowserActivity : AuthBaseActivity() {

    private lateinit var binding: ActivityAuthBrowserBinding
    /**
     * The factory and view model are lazy, so they are created on first access in onCreate, once
     * the activity is attached.
     */
    private val factory by lazy { BrowserViewModelFactory() }
    private val viewModel by lazy { ViewModelProvider(this, factory)[BrowserViewModel::class.java] }
    /**
     * One builder is reused for every form-resubmission prompt; each use resets its title, message
     * and buttons before calling create.
     */
    private val alertBuilder: androidx.appcompat.app.AlertDialog.Builder by lazy { androidx.appcompat.app.AlertDialog.Builder(this) }
    /**
     * Maps a label to the shown dialog and its pending JsResult; jsAlertLabel is the only key
     * used.
     */
    private val alertList: HashMap<String, JSDialogStructure> = HashMap()
    private val jsAlertLabel = "JS Alert"

    /**
     * Each tracked alert that is still showing has its result cancelled, so the page's alert call
     * returns, and its dialog dismissed; then the map is emptied.
     */
    private val clearJSAlert: () -> Unit = {
        if (alertList.isNotEmpty()) {
            alertList.forEach {
                if (it.value.dialog.isShowing) {
                    it.value.result.cancel()
                    it.value.dialog.dismiss()
                }
            }
            alertList.clear()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        clearJSAlert()
        binding = DataBindingUtil.setContentView(this, R.layout.activity_auth_browser)
        binding.lifecycleOwner = this
        binding.viewModel = viewModel

        // For type 1002, the content is padded to stay clear of the system bars.
        if (AuthPreference.applicationType == 1002) {
            binding.root.fitsSystemWindows = true
        }

        // Settings and clients are installed before loadUrl, so the first page load already uses
        // them.
        initializeWebSetting()
        initializeWebViewClient()

        val url = intent.getStringExtra("url")
        // A missing or empty extra closes the activity without setting a result or wiring refresh.
        if (url.isNullOrEmpty()) {
            finish()
        }
        else {
            binding.webview.loadUrl(url)
            setObserve()
        }
    }

    private fun initializeWebSetting() {
        binding.webview.apply {
            isHorizontalScrollBarEnabled = false
            scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
            with(settings) {
                javaScriptEnabled = true                        /* 자바스크립트 실행 여부 */
                setGeolocationEnabled(true)                     /* 지오로케이션 API 활성화 여부 */
                loadWithOverviewMode = true
                cacheMode = WebSettings.LOAD_DEFAULT            /* 캐시 모드 */
                defaultTextEncodingName = "Euc-kr"              /* 웹문서를 기본적으로 생성할 때 사용하는 문자셋을 설정한다. 기본값은 "UTF-8"이다. */
                allowFileAccess = false                         /* 파일 접근 허용 여부 */
                setSupportMultipleWindows(false)                /* 팝업팝업 오픈할수 없도록 */
                setSupportZoom(true)                            /* 화면 확대/축소 지원 여부 */
                builtInZoomControls = true                      /* 내장 확대/축소 기능 사용 여부 */
                displayZoomControls = false                     /* 화면에 zoom 컨트롤 표시여부 false면 컨트롤 없음. zoom가능 */
                blockNetworkImage = false                       /* 네트워크상의 이미지 리소스를 차단할 것인다. 기본값은 false: 웹 페이지의 이미지 리소스 사용 */
                useWideViewPort = true                          /* 이 값을 true 로 설정하고 html의 뷰포트 설정을 사용 하지 못하면
                                                                    window.document.documentElement.clientWidth를 반환하는 자바스크립트 함수는 설정된 값을 사용한다.
                                                                    즉, HTML 문서가 작성한 뷰포트를 무시하고 레이아웃에 설정된 값을 따른다. 마찬가지로, viewport 의 height 속성도 사용된다.
                                                                    이 값이 false 이면 window.document.documentElement.clientWidth 함수는 HTML 문서가 작성한 뷰포트를 따른다.
                                                                    이 값이 true 일 때 HTML 문서가 작성한 뷰포트를 따른다면, 이 property 는 클라이언트가 element 가 크기 계산에 사용되는 방법에 영향을 준다.
                                                                    기본값은 false */
                setNeedInitialFocus(true)                       /* 내부적으로 Component 들 초기화 하기 전에 overall activity focus 요청 이면 true. false면 UI 수정안함. */
                domStorageEnabled = true                        /* DOM(Document Object Model) storage API 활성 여부 */
                javaScriptCanOpenWindowsAutomatically = false   /* 자바스크립트가 window.open()을 사용할 수 있도록 설정여부. */
                @Suppress("DEPRECATION")
                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
                // Changes the user agent only for application type 1001.
                userAgentSetting(this)
            }
            // DarkModeUtil decides from the mode string how the WebView content is themed.
            darkMode(binding.webview.settings, MainAuthClient.darkMode)
        }
    }

    private fun initializeWebViewClient() {
        val callback = object : BrowserWebViewClientCallback {
            // OK sends the resend message and Cancel sends dontResend; the dialog can't be
            // dismissed with back, so the user has to choose one.
            override fun formResubmission(view: WebView, dontResend: android.os.Message, resend: android.os.Message) {
                alertBuilder.apply {
                    setTitle(view.context.resources.getString(R.string.form_resubmission_title))
                    setMessage(view.context.resources.getString(R.string.form_resubmission_message))
                    setCancelable(false)
                    setPositiveButton(android.R.string.ok) { _, _ -> resend.sendToTarget() }
                    setNegativeButton(android.R.string.cancel) { _, _ -> dontResend.sendToTarget() }
                    create().show()
                }
            }

            // Any code the web client reports, success or not, is returned under
            // LoginActivity.RESPONSE_DATA with RESULT_OK, and the activity then closes.
            override fun response(code: Int) {
                val intent = Intent()
                intent.putExtra(LoginActivity.RESPONSE_DATA, code)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }

        binding.webview.apply {
            webViewClient = AuthBrowserWebViewClient(callback)

            val chromeClient: AuthBrowserWebChromeClient = AuthBrowserWebChromeClient()
            // The JS dialog callback is attached before the chrome client is installed on the
            // WebView.
            chromeClient.setJSDialogCallback(jsDialogCallback)
            webChromeClient = chromeClient
        }
    }

    /**
     * ## AuthBrowserWebChromeClient.IJSDialogCallback
     */
    private val jsDialogCallback: AuthBrowserWebChromeClient.IJSDialogCallback = object : AuthBrowserWebChromeClient.IJSDialogCallback {
        override fun jsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
            // An alert already shown under the label is dismissed before the new one replaces it
            // in the map.
            alertList[jsAlertLabel]?.let { it.dialog?.dismiss() }

            // Only "light" gets the light Material dialog theme; "dark" or any other value gets
            // the dark one.
            val builder = when(MainAuthClient.darkMode) {
                "light" -> AlertDialog.Builder(this@AuthBrowserActivity, android.R.style.Theme_Material_Light_Dialog_Alert)
                else -> AlertDialog.Builder(ContextThemeWrapper(this@AuthBrowserActivity, android.R.style.Theme_Material_Dialog_Alert))
            }

            builder.apply {
                setCancelable(false)
                // The title comes from a fixed string resource, whatever the page is.
                setTitle(getString(R.string.dialog_loading_title))
                setMessage(message)
                setPositiveButton(android.R.string.ok) { _, _ ->
                    alertList.remove(jsAlertLabel)
                    result.confirm()
                }
            }

            // Showing a dialog on a finishing or destroyed activity fails, so in that case the
            // result is confirmed at once and the page's script is not left blocked.
            if (!isDestroyed && !isFinishing) {
                alertList[jsAlertLabel] = JSDialogStructure(builder.show(), result)
            }
            else {
                result.confirm()
            }
            // Returning true tells the WebView this code handles the alert and will resolve the
            // result itself.
            return true
        }
    }

    private fun setObserve() {
        binding.refresh.setOnRefreshListener {
            binding.webview.reload()
            // The spinner is hidden 500 ms after the reload starts, on Main; pulling again
            // restarts that timer, because timeDelay cancels the pending one.
            timeDelay(500L, Dispatchers.Main) { binding.refresh.isRefreshing = false }
        }
    }

    private fun userAgentSetting(settings: WebSettings) {
        if (AuthPreference.applicationType == 1001) {
            val util = AuthUtil()
            // Starts from the WebView's current agent string and appends ";key:value" segments to
            // it.
            val userAgent = StringBuffer(settings.userAgentString)
            userAgent.apply {
                append(";ref:nate_app")
                append(";appver:${util.getApplicationVersion(this@AuthBrowserActivity)}")
                containAndAppend(this,"ndruk", MainAuthClient.deviceId)
                containAndAppend(this,"skai", MainAuthClient.skai)
                containAndAppend(this,"provider", MainAuthClient.providerName)
                // Only GadID is skipped when its value is empty; the other keys are appended even
                // with an empty value.
                if (MainAuthClient.googleAdId.isNotEmpty()) {
                    containAndAppend(this,"GadID", MainAuthClient.googleAdId)
                }
            }
            settings.userAgentString = userAgent.toString()
        }
    }

    /**
     * The check is a plain substring test, so any earlier occurrence of the key text blocks it.
     * With a blank value only the key is written; for example, key "skai" and value "" append
     * ";skai:".
     */
    private fun containAndAppend(target: StringBuffer, key: String, value: String){
        if (!target.contains(key)) {
            target.append(";$key:")
            if (value.isNullOrBlank().not()) {
                target.append(value)
            }
        }
    }

    private fun darkMode(settings: WebSettings, mode: String) {
        DarkModeUtil.applyWebviewTheme(this@AuthBrowserActivity, settings, mode)
    }

    override fun onBackPressed() {
        // Back first goes through the page history and only leaves the activity once there is
        // nothing to go back to.
        if (binding.webview.canGoBack()) {
            binding.webview.goBack()
        }
        else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // The WebView is destroyed, then any open alert is cancelled and dismissed, before
        // super.onDestroy runs.
        binding.webview.destroy()
        clearJSAlert()

        super.onDestroy()
    }
}
