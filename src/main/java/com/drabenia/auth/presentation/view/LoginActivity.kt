/*
 * Runs a login screen that binds LoginViewModel and CaptchaViewModel to the layout, observes their
 * LiveData and turns each emitted value into a UI change or a finished result. A caller starts it
 * through login(), which stores a static ResponseListener. Each finishing path sets the activity
 * result, passes the same Intent to that listener, clears the listener and calls finish(). Login
 * errors either show an inline message, reveal a captcha panel, or show an alert whose confirm
 * button opens AuthBrowserActivity; a completion result from that browser also ends the flow. The
 * captcha shows either an image loaded with Glide or audio played by one MediaPlayer, and that
 * player is released on every mode switch and in onDestroy.
 */
package com.drabenia.auth.presentation.view

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.RelativeLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.drabenia.auth.IResultCallback
import com.drabenia.auth.MobileLogin
import com.drabenia.auth.R
import com.drabenia.auth.databinding.ActivityAuthLoginBinding
import com.drabenia.auth.databinding.DialogAuthCustomSingleButtonLayoutBinding
import com.drabenia.auth.databinding.ViewAuthCaptchaBinding
import com.drabenia.auth.external.preference.AuthPreference
import com.drabenia.auth.external.reference.code.ResponseAuthCode
import com.drabenia.auth.external.reference.code.ResponseAuthConverter
import com.drabenia.auth.external.rsa.RSAUpdater
import com.drabenia.auth.external.user.UserData
import com.drabenia.auth.internal.factory.NavigatorViewModelFactory
import com.drabenia.auth.internal.navigator.ILoginActivityNavigator
import com.drabenia.auth.presentation.viewmodel.CaptchaViewModel
import com.drabenia.auth.presentation.viewmodel.LoginViewModel
import kotlinx.coroutines.Dispatchers

/**
 * Also acts as the ILoginActivityNavigator, so whatever holds the navigator can open the in-app or
 * external browser through this activity.
 */
open class LoginActivity: AuthBaseActivity(), ILoginActivityNavigator {

    companion object {
        const val REQUEST_CODE = 103
        const val RESPONSE_DATA = "response_data"
        const val REQUEST_URL = "url"
        const val LOGIN_WITH_APPTOWEB = "login_with_apptoweb"
        const val REDIRECT_URL = "redirect_url"

        /**
         * Of these response values, this activity only writes RESPONSE_COMPLETE_LOGIN and
         * RESPONSE_OPEN_URL into RESPONSE_DATA; the browser result is only checked for
         * RESPONSE_COMPLETE_LOGIN.
         */
        const val RESPONSE_LOGIN = 302
        const val RESPONSE_HOME = 303
        const val RESPONSE_COMPLETE_LOGIN = 304
        const val RESPONSE_OPEN_URL = 305

        /**
         * Static, so it outlives any one activity instance. Each finishing path nulls it right
         * after the callback, so one listener set by login() hears about one outcome.
         */
        private var responseListener: ResponseListener? = null
        /**
         * Kept in the companion so onDestroy can cancel whichever dormant dialog completeDialog
         * last created.
         */
        private var authDormantDialog: AuthDormantDialog? = null

        /**
         * Stores the listener before starting the activity, so it is already set when the new
         * instance finishes. A second call replaces an earlier listener without notifying it.
         */
        fun login(context: Context, intent: Intent, listener: ResponseListener) {
            responseListener = listener
            context.startActivity(intent)

        }
    }

    /**
     * responseOk receives the same Intent that was given to setResult; responseCanceled is only
     * called from onBackPressed.
     */
    interface ResponseListener {
        fun responseOk(intent: Intent)
        fun responseCanceled()
    }

    private lateinit var binding: ActivityAuthLoginBinding

    /**
     * The factory receives this activity, which implements ILoginActivityNavigator; the lazy
     * delegate creates the view model on first use in onCreate.
     */
    private val viewModel: LoginViewModel by lazy {
        ViewModelProvider(this, NavigatorViewModelFactory(this))[LoginViewModel::class.java]
    }

    private val captchaViewModel: CaptchaViewModel by lazy {
        ViewModelProvider(this)[CaptchaViewModel::class.java]
    }

    private var mediaPlay: MediaPlayer? = null

    private val loading: LoadingDialog by lazy { LoadingDialog(this) }

    private val captchaLayout: RelativeLayout by lazy { binding.loginCaptcha }

    private val captchaView: ViewAuthCaptchaBinding by lazy { binding.viewCaptcha }

    /**
     * Registered as a field initializer so registration happens before the activity starts. The
     * login screen finishes only for RESULT_OK with RESPONSE_DATA equal to
     * RESPONSE_COMPLETE_LOGIN. A null data intent compares as null, and a missing extra reads as
     * -1, so both leave the screen open.
     */
    private val browserActivityLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                val data = result.data
                if (data?.getIntExtra(RESPONSE_DATA, -1) == RESPONSE_COMPLETE_LOGIN) {
                    val intent = Intent()
                    intent.putExtra(RESPONSE_DATA, RESPONSE_COMPLETE_LOGIN)
                    intent.putExtra(REDIRECT_URL, redirectURL)
                    setResult(RESULT_OK, intent)
                    responseListener?.responseOk(intent)
                    responseListener = null
                    finish()
                }
            }
        }

    /**
     * Stays empty unless the starting intent carried REDIRECT_URL; it is copied into every
     * completion intent.
     */
    private var redirectURL: String = ""

    private fun changeCaptchaUi(show: Boolean) {
        if (show) {
            captchaLayout.visibility = View.VISIBLE
        } else {
            captchaLayout.visibility = View.GONE
        }
    }

    /**
     * Colours the id and password underlines the same way; setUserMessage passes true whenever it
     * shows a message.
     */
    private fun changeEditorUnderLine(error: Boolean) {
        if (error) {
            binding.underlineId.setBackgroundColor(ContextCompat.getColor(this, R.color.auth_login_error_under_line))
            binding.underlinePw.setBackgroundColor(ContextCompat.getColor(this, R.color.auth_login_error_under_line))
        } else {
            binding.underlineId.setBackgroundColor(ContextCompat.getColor(this, R.color.auth_login_under_line))
            binding.underlinePw.setBackgroundColor(ContextCompat.getColor(this, R.color.auth_login_under_line))
        }
    }

    private fun changeLoginButton(isEnable: Boolean) {
        binding.loginButton.isEnabled = isEnable
    }

    /**
     * Values other than 1 and 2 change nothing. Choosing the image mode also stops any audio,
     * because displayImage releases the player.
     */
    private fun changeModeUi(mode: Int) {
        //{1:이미지, 2:음성}
        when(mode) {
            1 -> {
                captchaView.captchaImageLayout.visibility = View.VISIBLE
                captchaView.captchaVoiceLayout.visibility = View.GONE
                captchaView.captchaUserEditor.setHint(R.string.captcha_hint)

                displayImage()
            }
            2 -> {
                captchaView.captchaImageLayout.visibility = View.GONE
                captchaView.captchaVoiceLayout.visibility = View.VISIBLE
                captchaView.captchaUserEditor.setHint("")

                displayAudio()
            }
        }
    }

    /**
     * The result view is made visible in both cases; only the border colour depends on isSuccess,
     * which is the same value that enables the login button.
     */
    private fun changeResultText(isSuccess: Boolean) {
        captchaView.captchaUserResult.visibility = View.VISIBLE
        if (isSuccess) captchaView.captchaBorder.setBackgroundColor(ContextCompat.getColor(this, R.color.auth_login_under_line))
        else captchaView.captchaBorder.setBackgroundColor(ContextCompat.getColor(this, R.color.auth_login_error_under_line))

    }

    /**
     * When applicationType is 1001 there is no success dialog and the dormant check runs at once.
     * Other types first show a non-cancelable dialog whose confirm button runs the dormant check,
     * which type 1003 skips. A dormant value of "Y", in any letter case, ends in loginComplete
     * through the dormant dialog's onClose. Any other value calls loginComplete directly.
     */
    private fun completeDialog() {
        if (AuthPreference.applicationType == 1001) {
            val dormant = UserData.dormant()
            if (dormant.isNotEmpty() && dormant.equals("Y", true)) {
                authDormantDialog = AuthDormantDialog(this, object : AuthDormantDialog.AuthDormantCallback {
                    override fun onClose() {
                        loginComplete()
                    }
                })
                authDormantDialog?.show()
            } else {
                loginComplete()
            }
        } else {
            // Not cancelable, so the confirm button is the only way out of this dialog, and it
            // always leads to loginComplete.
            val dialog = Dialog(this, R.style.transparent)

            val dialogBinding = DataBindingUtil.inflate<DialogAuthCustomSingleButtonLayoutBinding>(
                LayoutInflater.from(this),
                R.layout.dialog_auth_custom_single_button_layout,
                null,
                false
            )

            dialogBinding.message.text =
                getString(R.string.login_success_main_message) + "\n\n" + getString(R.string.login_success_sub_message)

            dialogBinding.confirm.setOnClickListener {
                dialog.dismiss()
                val dormant = UserData.dormant()
                if (dormant.isNotEmpty() && dormant.equals("Y", true) && AuthPreference.applicationType != 1003) {
                    authDormantDialog = AuthDormantDialog(this, object : AuthDormantDialog.AuthDormantCallback {
                        override fun onClose() {
                            loginComplete()
                        }
                    })
                    authDormantDialog?.show()
                } else {
                    loginComplete()
                }
            }

            dialog.setContentView(dialogBinding.root)
            dialog.setCancelable(false)
            dialog.show()
        }
    }

    /**
     * Releasing first means at most one MediaPlayer is held. prepare() blocks until the source is
     * ready. Playback starts 4000 ms later on the main dispatcher. The completion listener
     * releases the player once the clip ends.
     */
    private fun displayAudio() {
        val audioPath = captchaViewModel.updatedAudioPath

        releaseMediaPlayer()

        mediaPlay = MediaPlayer().apply {
            setDataSource(audioPath)
            prepare()
        }
        mediaPlay?.setOnCompletionListener {
            releaseMediaPlayer()
        }

        // releaseMediaPlayer calls timeCancel, so switching mode within these 4 seconds drops the
        // pending start; the null-safe calls do nothing once mediaPlay is null.
        timeDelay(4000L, Dispatchers.Main) {
            mediaPlay?.seekTo(0)
            mediaPlay?.start()
        }
    }

    /**
     * Memory and disk caching are both turned off, so each captcha refresh fetches the image again
     * even when the path is unchanged.
     */
    private fun displayImage() {
        releaseMediaPlayer()

        val imageUrl = captchaViewModel.updatedImagePath
        try {
            Glide.with(this)
                .load(imageUrl)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(captchaView.captchaImage)
        } catch (e: Exception) {
        }
    }

    /**
     * Sets up the advertisement web view; its chrome and page clients come from LoginViewModel
     * rather than being built here.
     */
    private fun initWebView(webView: WebView) {
        webView.isHorizontalScrollBarEnabled = false
        webView.scrollBarStyle = WebView.SCROLLBARS_OUTSIDE_OVERLAY
        webView.settings.apply {
            javaScriptEnabled = true
            setGeolocationEnabled(true)
            loadWithOverviewMode = true
            cacheMode = WebSettings.LOAD_DEFAULT
            defaultTextEncodingName = "EUC-KR"
            allowFileAccess = false
            setSupportMultipleWindows(false)
            setSupportZoom(false)
            builtInZoomControls = false
            displayZoomControls = false
            blockNetworkImage = false
            useWideViewPort = true
            setNeedInitialFocus(true)
            domStorageEnabled = true
            javaScriptCanOpenWindowsAutomatically = false
            mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
        }
        webView.webChromeClient = viewModel.chromeClient
        webView.webViewClient = viewModel.webViewClient
        webView.loadUrl("https://ads.portal.example/html.kti/mobile/applogin@sbt_Top3")
    }

    /**
     * The login button is disabled while the captcha is shown; only the invalidKey observer
     * enables it again. The key argument is only used when show is true. Showing also stores the
     * key before setResource, empties the answer field and hides the previous result text.
     */
    private fun setCaptcha(show: Boolean, key: String = "") {
        changeLoginButton(!show)
        changeCaptchaUi(show)
        if (show) {
            captchaViewModel.setCaptchaKey(key)
            captchaViewModel.setResource()
            captchaView.captchaUserEditor.setText("")
            captchaView.captchaUserResult.visibility = View.GONE
        }
    }

    /**
     * Builds the same success result as the browser launcher callback; internal visibility lets
     * other classes in the module finish the login.
     */
    internal fun loginComplete() {
        val intent = Intent()
        intent.putExtra(RESPONSE_DATA, RESPONSE_COMPLETE_LOGIN)
        intent.putExtra(REDIRECT_URL, redirectURL)
        setResult(RESULT_OK, intent)
        responseListener?.responseOk(intent)
        responseListener = null
        finish()
    }

    /**
     * Cancels the delayed start before releasing, so no timer can reach a released player. Safe to
     * call when no player exists, as in onDestroy.
     */
    private fun releaseMediaPlayer() {
        timeCancel()
        mediaPlay?.apply {
            stop()
            reset()
            release()
        }
        mediaPlay = null
    }

    /**
     * Edits are forwarded only while the captcha panel is visible. The clears in setCaptcha(true)
     * and in the refresh observer happen while it is visible, so they also reach onTextChange.
     */
    private fun setCaptchaTextChanged() {
        captchaView.captchaUserEditor.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                if (captchaLayout.visibility == View.VISIBLE) {
                    captchaViewModel.onTextChange()
                }
            }
        })
    }

    /**
     * Every observer is tied to this activity's lifecycle, so none fire after it is destroyed.
     */
    private fun setObserve() {
        viewModel.complete.observe(this) {
            if (it == true)
                completeDialog()
        }

        // A true close value goes through onBackPressed, so the caller gets responseCanceled just
        // as with the back key.
        viewModel.close.observe(this) {
            if (it == true)
                onBackPressed()
        }

        viewModel.loading.observe(this) {
            if (it == true) {
                loading.show()
            } else {
                loading.dismiss()
            }
        }

        // All three branches share one pattern: a non-empty errorRedirectURL clears the inline
        // message and shows an alert whose confirm opens that URL in AuthBrowserActivity;
        // otherwise the converted message is shown inline. AUTH_CODE_BFA_USER with a captcha key
        // shows the captcha instead, and AUTH_CODE_INVALID_PUBLIC_KEY first asks RSAUpdater for a
        // new key.
        viewModel.errorCode.observe(this) { code ->

            val responseConverter = ResponseAuthConverter()
            val errorMessage = responseConverter.convertCodeToMessage(code)

            when (code) {
                ResponseAuthCode.AUTH_CODE_BFA_USER -> {
                    if (viewModel.captchaKey.isEmpty()) {
                        val url = viewModel.errorRedirectURL

                        if (url.isNotEmpty()) {
                            // Clears the inline error so it does not stay behind the alert.
                            setUserMessage("")

                            val builder =
                                AlertDialog.Builder(ContextThemeWrapper(this, androidx.appcompat.R.style.Theme_AppCompat_DayNight_Dialog))
                            builder.setTitle(R.string.alert)
                            builder.setMessage(errorMessage)
                            builder.setPositiveButton(R.string.confirm) { _, _ ->
                                callBrowserActivity(url)
                            }
                            builder.show()
                        } else {
                            setUserMessage(errorMessage)
                        }
                    } else {
                        // Shows the message and then the captcha with the server key, which also
                        // disables the login button until invalidKey enables it.
                        setUserMessage(errorMessage)
                        setCaptcha(true, viewModel.captchaKey)
                    }
                }

                ResponseAuthCode.AUTH_CODE_INVALID_PUBLIC_KEY -> {
                    // The key refresh is requested whether or not a redirect URL is present.
                    RSAUpdater(this).requestRSA()

                    val url = viewModel.errorRedirectURL

                    if (url.isNotEmpty()) {
                        setUserMessage("")

                        val builder =
                            AlertDialog.Builder(ContextThemeWrapper(this, androidx.appcompat.R.style.Theme_AppCompat_DayNight_Dialog))
                        builder.setTitle(R.string.alert)
                        builder.setMessage(errorMessage)
                        builder.setPositiveButton(R.string.confirm) { _, _ ->
                            callBrowserActivity(url)
                        }
                        builder.show()
                    } else {
                        setUserMessage(errorMessage)
                    }
                }

                else -> {
                    val url = viewModel.errorRedirectURL

                    if (url.isNotEmpty()) {
                        setUserMessage("")

                        val builder =
                            AlertDialog.Builder(ContextThemeWrapper(this, androidx.appcompat.R.style.Theme_AppCompat_DayNight_Dialog))
                        builder.setTitle(R.string.alert)
                        builder.setMessage(errorMessage)
                        builder.setPositiveButton(R.string.confirm) { _, _ ->
                            callBrowserActivity(url)
                        }
                        builder.show()
                    } else {
                        setUserMessage(errorMessage)
                    }
                }
            }
        }

        viewModel.withAppToWeb.observe(this) {
            if (it)
                withAppToWeb()
        }

        // A true value enables login and restores the normal border colour; a false value disables
        // login and shows the error colour.
        captchaViewModel.invalidKey.observe(this) {
            changeLoginButton(it)
            changeResultText(it)
        }

        captchaViewModel.mode.observe(this) {
            changeModeUi(it)
        }

        // A refresh empties the typed answer and retries the login, passing the captcha view model
        // to onLogin.
        captchaViewModel.refresh.observe(this) {
            if (it == true) {
                captchaView.captchaUserEditor.setText("")
                viewModel.onLogin(captchaViewModel)
            }
        }
    }

    /**
     * An empty message hides the error row and restores the normal underline colour; onCreate
     * calls it with "" so the screen starts without an error.
     */
    private fun setUserMessage(message: String) {
        if (message.isEmpty()) {
            binding.loginError.visibility = View.GONE
            binding.loginErrorMessage.text = ""
            changeEditorUnderLine(false)
        } else {
            binding.loginError.visibility = View.VISIBLE
            binding.loginErrorMessage.text = message
            changeEditorUnderLine(true)
        }
    }

    /**
     * Both callbacks dismiss the loading dialog. Success goes through the same completeDialog path
     * as a normal login. Failure shows the converted message inline and clears stored user data.
     */
    private fun withAppToWeb() {
        val mobileLogin = MobileLogin(this)
        mobileLogin.appToWeb(object : IResultCallback {
            override fun onSuccess() {
                loading.dismiss()
                completeDialog()
            }

            override fun onFail(code: Int) {
                loading.dismiss()
                val responseConverter = ResponseAuthConverter()
                val errorMessage = responseConverter.convertCodeToMessage(code)
                setUserMessage(errorMessage)
                mobileLogin.clearUserData()
            }
        })
    }

    /**
     * The result comes back to browserActivityLauncher, which finishes the login only on a
     * completion result.
     */
    override fun callBrowserActivity(url: String) {
        val intent = Intent(this, AuthBrowserActivity::class.java)
        intent.putExtra(REQUEST_URL, url)
        browserActivityLauncher.launch(intent)
    }

    /**
     * When applicationType is 1001, the URL goes back to the caller as a RESPONSE_OPEN_URL result
     * and this screen closes. Other types open it in the in-app browser, the same way
     * callBrowserActivity does.
     */
    override fun callExternalBrowserActivity(url: String) {
        if (AuthPreference.applicationType == 1001) {
            val intent = Intent()
            intent.putExtra(RESPONSE_DATA, RESPONSE_OPEN_URL)
            intent.putExtra(REQUEST_URL, url)
            setResult(RESULT_OK, intent)
            responseListener?.responseOk(intent)
            responseListener = null
            finish()
        } else {
            val intent = Intent(this, AuthBrowserActivity::class.java)
            intent.putExtra(REQUEST_URL, url)
            browserActivityLauncher.launch(intent)
        }
    }

    /**
     * Reports cancellation to the listener and clears it; the close observer also comes here.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        setResult(RESULT_CANCELED)
        responseListener?.responseCanceled()
        responseListener = null
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The binding must exist before anything below, because the lazy captcha fields, the
        // observers and the web view all read it.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_auth_login)

        if(AuthPreference.applicationType == 1002) {
            binding.loginRootView.fitsSystemWindows = true
        }

        // Needed so LiveData bound in the layout updates while this activity is active.
        binding.lifecycleOwner = this
        binding.viewModel = viewModel
        binding.captchaViewModel = captchaViewModel
        binding.viewCaptcha.viewModel = captchaViewModel

        initWebView(binding.loginAdWebview)

        setObserve()

        setUserMessage("")

        // Starts with the captcha hidden and the login button enabled.
        setCaptcha(false)

        setCaptchaTextChanged()

        // The checkbox and the view model's auto-login value are both set to true, so they agree
        // at start.
        binding.loginCheckbox.isChecked = true
        viewModel._autoLogin.value = true


        // A session already stored when the screen opens is cleared, so each visit starts logged
        // out.
        val mobileLogin = MobileLogin(this)
        if (mobileLogin.isLogin()) {
            mobileLogin.clearUserData()
        }


        // REDIRECT_URL is kept only when present, so redirectURL otherwise stays empty. A missing
        // app-to-web flag reads as false.
        if (intent != null) {
            val url = intent.getStringExtra(REDIRECT_URL)
            if (url != null) {
                redirectURL = url
            }
            val withAppToWeb = intent.getBooleanExtra(LOGIN_WITH_APPTOWEB, false)
            viewModel.appToWeb = withAppToWeb
        }

        // From SDK 30 the id field uses the email variation and both fields turn suggestions off.
        // Below 30 the id field uses the visible-password variation.
        if (Build.VERSION.SDK_INT >= 30) {
            binding.loginIdEditor.inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
            binding.loginPwEditor.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        } else {
            binding.loginIdEditor.inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            binding.loginPwEditor.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        }

        // setContentSensitivity exists only from SDK 35, hence the version check.
        if (Build.VERSION.SDK_INT >= 35) {
            binding.loginRootView.setContentSensitivity(View.CONTENT_SENSITIVITY_SENSITIVE)
        }

        // Keep the login screen out of screenshots and screen recordings
        window?.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
    }

    /**
     * Cancels and clears the shared dormant dialog, destroys the advertisement web view, then
     * releases the player along with any pending delayed start.
     */
    override fun onDestroy() {
        super.onDestroy()

        authDormantDialog?.let {
            it.cancel()
            authDormantDialog = null
        }

        binding.loginAdWebview.destroy()
        releaseMediaPlayer()
    }
}
