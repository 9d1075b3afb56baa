/*
 * Backs a login screen by holding the typed id and password, checking them, encrypting the
 * password and sending a token request through the use case, with results reported through
 * LiveData fields the screen observes. The link handlers pass fixed addresses to the navigator,
 * and the WebView client sends every page load to an external browser instead of loading it
 * inline. onLogin clears captchaKey and errorRedirectURL first, then either sets errorCode and
 * stops, or sets loading and registers a request whose callbacks write preferences and set
 * complete, withAppToWeb or errorCode. The id field is prefilled from preferences at construction.
 */
package com.drabenia.auth.presentation.viewmodel

import android.app.Application
import android.os.Build
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.annotation.RequiresApi
import androidx.lifecycle.MutableLiveData

import com.drabenia.auth.MainAuthClient
import com.drabenia.auth.data.repository.AuthRepository
import com.drabenia.auth.data.source.remote.AuthRemoteDataSource
import com.drabenia.auth.data.source.remote.IAuthApi
import com.drabenia.auth.domain.model.LoginEntity
import com.drabenia.auth.domain.usecase.AuthUseCase
import com.drabenia.auth.domain.wrapper.SingleDisposableWrapper
import com.drabenia.auth.external.preference.AuthPreference
import com.drabenia.auth.external.reference.ParameterConstant
import com.drabenia.auth.external.reference.code.ResponseAuthCode
import com.drabenia.auth.external.reference.code.ResponseAuthConverter
import com.drabenia.auth.external.rsa.RSAPasswordManager
import com.drabenia.auth.external.user.UserData
import com.drabenia.auth.external.util.AuthUtil
import com.drabenia.auth.internal.navigator.ILoginActivityNavigator
import com.drabenia.network.IConsumer
import com.drabenia.network.util.NetworkUtil

import java.util.HashMap
import java.util.StringTokenizer

class LoginViewModel constructor(private val navigator : ILoginActivityNavigator) : BaseViewModel() {

    private val context : Application = MainAuthClient.application
    private val consumerInterface : IConsumer = MainAuthClient.consumerInterface
    /**
     * Although lazy, the service is built during construction, because the authRepository
     * initializer reads authApi right away.
     */
    private val authApi by lazy { MainAuthClient.netWorkBuilder().createService(IAuthApi::class.java) as IAuthApi }

    private var authRepository : AuthRepository = AuthRepository(AuthRemoteDataSource(authApi))
    private var authUseCase : AuthUseCase = AuthUseCase(authRepository)

    /**
     * Starts false, and only onBackBtn sets it to true.
     */
    private var _close = MutableLiveData<Boolean>(false)
    val close : MutableLiveData<Boolean>   get() = _close

    private var _complete = MutableLiveData<Boolean>()
    val complete : MutableLiveData<Boolean>   get() = _complete

    private var _loading = MutableLiveData<Boolean>()
    val loading : MutableLiveData<Boolean>   get() = _loading

    /**
     * This field is public and has no initial value, but onLogin reads it with a non-null
     * assertion, so onAutoLogin or a direct assignment must set it before a login attempt.
     */
    var _autoLogin = MutableLiveData<Boolean>()

    private var _errorCode = MutableLiveData<Int>()
    val errorCode : MutableLiveData<Int>   get() = _errorCode

    // Captcha
    var captchaKey = ""

    /**
     * Holds the first ';'-separated token of accessTokenSecret from a failed or captcha response,
     * and is cleared at the start of each onLogin.
     */
    var errorRedirectURL = ""


    // ID, PW
    var id = ""
    var pw = ""

    /**
     * Decides how a successful login ends: when true, withAppToWeb is set and loading stays true;
     * otherwise complete is set and loading is cleared.
     */
    var appToWeb = false

    private var _withAppToWeb = MutableLiveData<Boolean>()
    val withAppToWeb : MutableLiveData<Boolean> get() = _withAppToWeb

    val chromeClient : WebChromeClient = object : WebChromeClient() {
    }
    /**
     * Both overloads return true, so the WebView itself never loads the address. The older
     * overload receives a String, and the newer one receives a request whose url is converted to
     * text.
     */
    val webViewClient : WebViewClient = object : WebViewClient(){
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            navigator.callExternalBrowserActivity(url!!)
            return true
        }

        @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            navigator.callExternalBrowserActivity(request?.url.toString())
            return true
        }
    }

    init {
        // Prefills the id with the last id that logged in successfully, which the success branch
        // of onLogin writes back.
        id = AuthPreference.latest_login_id
    }





    /**
     * Stores the checkbox state that onLogin later maps to the enable or disable constant, and
     * reports a stat event.
     */
    fun onAutoLogin(isCheck : Boolean) {
        _autoLogin.value = isCheck
        MainAuthClient.statCallback?.sendStatAutoLogin()
    }

    fun onBackBtn() {
        _close.value = true
    }

    fun onCustomCenter() {
        navigator.callBrowserActivity("https://m.helpdesk.portal.example")
    }

    fun onFindID() {
        navigator.callBrowserActivity("https://member.portal.example/mportal/helpdesk/find.sk")
        MainAuthClient.statCallback?.sendStatFindID()
    }

    fun onFindPW() {
        navigator.callBrowserActivity("https://member.portal.example/mportal/helpdesk/findPWForm.sk?r_url=")
        MainAuthClient.statCallback?.sendStatFindPW()
    }

    fun onHelp() {
        navigator.callBrowserActivity("https://m.helpdesk.portal.example/mobile/faq?nodeIds=NODE0000000266")
    }

    fun onJoin() {
        navigator.callBrowserActivity("https://member.portal.example/mportal/Member/Regist/ConfirmPolicy.sk?r_url=http%3A%2F%2Fm.portal.example%2F&cp=mologin")
        MainAuthClient.statCallback?.sendStatJoin()
    }

    fun onLegalPolicy() {
        navigator.callBrowserActivity("https://www.portal.example/policy/legal.html")
    }

    fun onLogin(captchaViewModel : CaptchaViewModel) {
        // 로그인 이벤트 날림
        MainAuthClient.statCallback?.sendStatLogin()

        // Reset so that values from an earlier attempt do not carry into this one.
        errorRedirectURL = ""
        captchaKey = ""

        // Both values are trimmed, so "  abc " is sent as "abc", and an input made only of spaces
        // counts as empty.
        val userId = id.trim()
        val userPw = pw.trim()

        // The checks run in this order: id, password, network, encryption. The first failure sets
        // one error code and returns before loading is set or a request is made.
        if (userId.isEmpty()) {
            // empty ID
            _errorCode.value = ResponseAuthCode.AUTH_CODE_EMPTY_ID
            return
        }

        if (userPw.isEmpty()) {
            // empty password
            _errorCode.value = ResponseAuthCode.AUTH_CODE_EMPTY_PW
            return
        }

        val isConnected = NetworkUtil.isConnected(context)

        if (!isConnected) {
            // no network connection
            _errorCode.value = ResponseAuthCode.RESPONSE_FAIL_NETWORK
            return
        }

        // Cipher
        val rsaValue = RSAPasswordManager().getRSAPasswordVersion(userId, userPw)
        // An empty map means encryption failed. Otherwise the map is read for the keys "pw" (the
        // encrypted password) and "rsa_ver" (the key version sent as x_auth_kv).
        if (rsaValue.isEmpty()) {
            // password encryption failed
            _errorCode.value = ResponseAuthCode.AUTH_CODE_INVALID_PUBLIC_KEY
            return
        }

        val isAutoLoginState = _autoLogin.value!!
        val autologin = if (isAutoLoginState) {
            ParameterConstant.ENABLE_AUTO_LOGIN
        }
        else {
            ParameterConstant.DISABLE_AUTO_LOGIN
        }

        // API
        val param = HashMap<String, String>().apply {
            // The raw password is never sent. Only the encrypted value and its key version go into
            // the request.
            put("x_auth_userid",       userId)
            put("x_auth_password",     rsaValue["pw"]!!)
            put("x_auth_tp",           "NATE")
            put("x_auth_ua",           AuthUtil().getUserAgent(context, consumerInterface.consumerKey()))
            put("x_auth_otp",          "")
            put("x_auth_kv",           rsaValue["rsa_ver"]!!)
            put("x_auth_autologin",    autologin)
            put("x_auth_cuckoo_token", AuthPreference.cuckooToken)
        }

        // The captcha answer is added only when the user typed one, so a first attempt carries no
        // captcha field.
        if (captchaViewModel.editor.isNotEmpty()) {
            param["x_auth_captchar"] = captchaViewModel.editor
        }

        // Each result path clears this flag, except a success with appToWeb set.
        _loading.value = true
        addDisposable(SingleDisposableWrapper<LoginEntity>().execute(
            {
                // 실제 로그인 결과 처리
                val convertStatusCode = ResponseAuthConverter().convertMessageToCode(200, it.accessToken)
                // The converter receives a fixed status of 200 together with the returned
                // accessToken field and turns them into a result code, which selects the branch
                // below.
                when(convertStatusCode) {
                    // captcha required
                    ResponseAuthCode.AUTH_CODE_BFA_USER -> {
                        _loading.value = false
                        // Kept so the screen can show the captcha tied to this account.
                        captchaKey = it.captchaKey
                        try {
                            // nextToken throws when accessTokenSecret has no token, for example
                            // when it is empty or only ";". The catch then leaves errorRedirectURL
                            // empty. For "a;b" the value stored is "a".
                            val tk = StringTokenizer(it.accessTokenSecret, ";")
                            errorRedirectURL = tk.nextToken()
                        }
                        catch (e : Exception) { }

                        _errorCode.value = convertStatusCode
                    }
                    ResponseAuthCode.RESPONSE_SUCCESS -> {
                        // 로그인 성공
                        AuthPreference.tokenSource          = it.source
                        AuthPreference.accessToken          = it.accessToken
                        AuthPreference.accessTokenSecret    = it.accessTokenSecret
                        AuthPreference.auto_login           = autologin
                        // The same processed id is saved as the current login id and as the latest
                        // id, and the latest id prefills the next login screen.
                        AuthPreference.login_id             = AuthUtil().getAuthedId(userId)
                        AuthPreference.user_name            = it.userName
                        AuthPreference.latest_login_id      = AuthUtil().getAuthedId(userId)

                        // Besides the preference fields above, the whole response is handed to
                        // UserData.
                        UserData.setUserData(it)

                        if (appToWeb) {
                            _withAppToWeb.value = true
                        }
                        else {
                            _complete.value = true
                            _loading.value = false
                        }
                    }
                    else -> {
                        _loading.value = false

                        try {
                            val tk = StringTokenizer(it.accessTokenSecret, ";")
                            errorRedirectURL = tk.nextToken()
                        }
                        catch (e : Exception) { }

                        _errorCode.value = convertStatusCode
                    }
                }
            },
            { err, errCode ->
                // 프로토콜 처리
                err.printStackTrace()
                // A transport or protocol failure ends loading and reports the code supplied by
                // the wrapper, without touching captchaKey or errorRedirectURL.
                _loading.value = false
                _errorCode.value = errCode
            },
            {
                // Supplies the request to run: the token endpoint path with the parameters built
                // above, captured when onLogin was called.
                authUseCase.requestLogin("/XAuth/GetAccessToken/V1a", param)
            }))
    }

    /**
     * Like the other link handlers, passes a fixed address to the navigator. Unlike some of them,
     * it sends no stat event.
     */
    fun onPrivatePolicy() {
        navigator.callBrowserActivity("https://www.portal.example/policy/privacy.html")
    }



}
