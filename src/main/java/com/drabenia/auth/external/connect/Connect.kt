/*
 * Wraps the auth server calls for logout, app-to-web cookie exchange and member info, plus local
 * sign-out and token helpers. Construction builds one chain: the IAuthApi service feeds
 * AuthRepository, which feeds AuthUseCase. logout and appToWeb each check connectivity first,
 * build a parameter map from AuthPreference, and run the request through SingleDisposableWrapper
 * with success, failure and a third lambda that disposes the shared disposable field. Token work
 * is passed to a new TokenUpdater on each call. clearUserData wipes stored preferences, in-memory
 * user data and auth cookies together.
 */
package com.drabenia.auth.external.connect

import android.content.Context
import android.text.TextUtils
import com.drabenia.auth.IResultCallback
import com.drabenia.auth.MainAuthClient
import com.drabenia.auth.data.repository.AuthRepository
import com.drabenia.auth.data.source.remote.AuthRemoteDataSource
import com.drabenia.auth.data.source.remote.IAuthApi
import com.drabenia.auth.domain.model.AppToWebEntity
import com.drabenia.auth.domain.model.LogoutEntity
import com.drabenia.auth.domain.model.MemberEntity
import com.drabenia.auth.domain.usecase.AuthUseCase
import com.drabenia.auth.domain.wrapper.SingleDisposableWrapper
import com.drabenia.auth.external.cookie.NateCookieManager
import com.drabenia.auth.external.preference.AuthPreference
import com.drabenia.auth.external.reference.code.ResponseAuthCode
import com.drabenia.auth.external.token.TokenUpdater
import com.drabenia.auth.external.user.UserData
import com.drabenia.network.util.NetworkUtil
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import java.util.HashMap

class Connect(private val context: Context) {
    private var disposable: Disposable? = null

    /**
     * The service is created once per Connect; the repository and the use case wrap it in that
     * order.
     */
    private var authApi: IAuthApi = MainAuthClient.netWorkBuilder().createService(IAuthApi::class.java)
    private var authRepository: AuthRepository = AuthRepository(AuthRemoteDataSource(authApi))
    private var authUseCase: AuthUseCase = AuthUseCase(authRepository)

    /**
     * Logout has three outcomes: no network reports failure and keeps local data, no stored token
     * clears locally and reports success without a request, and otherwise the server is asked to
     * remove the token.
     */
    fun logout(callback: IResultCallback? = null, sendingType: String = "") {
        // 네트워크 비정상 처리
        if (!NetworkUtil.isConnected(context)) {
            callback?.onFail(ResponseAuthCode.RESPONSE_FAIL_NETWORK)
            return
        }


        val authPreference = AuthPreference

        // 토큰 유무에 따른 회원 데이터 초기화
        if (authPreference.accessToken.isEmpty() || authPreference.accessTokenSecret.isEmpty()) {
            clearUserData()
            callback?.onSuccess()
            return
        }

        val params = HashMap<String, String>()
        params["token"] = authPreference.accessToken
        params["token_secret"] = authPreference.accessTokenSecret
        // Empty when no SFN cookie exists for .drabenia.com.
        params["sfn"] = NateCookieManager(context).getCookie(".drabenia.com", "SFN")

        // sending_type is sent only when applicationType is 1001; for other types the sendingType
        // argument is ignored.
        if (authPreference.applicationType == 1001) {
            params["sending_type"] = sendingType
        }


        // The same disposable field is also assigned by appToWeb and getMemberInfo, so each new
        // request replaces the stored reference.
        disposable = SingleDisposableWrapper<LogoutEntity>().execute({
            // Local data is cleared only when the server confirms and returns the stored token,
            // compared ignoring case; onSuccess is still called when response is false.
            if (it.response) {
                if (authPreference.accessToken.equals(it.responseToken, ignoreCase = true)) {
                    clearUserData()
                }
            }

            callback?.onSuccess()
        }, { t: Throwable, code: Int ->
            t.printStackTrace()

            // A failed logout still clears local data, so the user ends up signed out on the
            // device either way.
            clearUserData()
            callback?.onFail(code)
        }, {
            disposable?.dispose()
        }) {
            // 최근 로그인 아이디를 저장한다.
            if (authPreference.login_id.isNotEmpty()) authPreference.latest_login_id = authPreference.login_id

            authUseCase.requestLogout("/OAuth/RemoveAccessToken/V1a", params)
        }
    }


    /**
     * SSO 토큰을 재활용한다.
     *
     * @param encData 클라이언트로부터 수신된 암호화된 토큰정보
     * @param callback 재활용 결과를 전달받을 콜백
     */
    fun reuseToken(encData: String, callback: IResultCallback) {
        // Each call creates a fresh TokenUpdater, so no token state is kept in Connect.
        TokenUpdater(context).reuseToken(encData, callback)
    }

    /**
     * 저장된 토큰정보를 갱신한다.
     *
     * @param callback 토큰갱신 결과를 전달받을 콜백
     */
    fun tokenUpdate(callback: IResultCallback) {
        TokenUpdater(context).invalidateToken(callback)
    }

    fun appToWeb(callback: IResultCallback? = null) {
        if (!NetworkUtil.isConnected(context)) {
            callback?.onFail(ResponseAuthCode.RESPONSE_FAIL_NETWORK)
            return
        }

        val params = HashMap<String, String>()
        // These two parameters are always sent; the cuckoo token is added only when it is
        // non-empty.
        params["TP"] = "NATE"
        params["version"] = "2"

        val authPreference = AuthPreference
        if (!TextUtils.isEmpty(authPreference.cuckooToken)) {
            params["x_auth_cuckoo_token"] = authPreference.cuckooToken
        }

        disposable = SingleDisposableWrapper<AppToWebEntity>().execute({
            // The expiry time is stored before the cookies are replaced.
            AuthPreference.cookieExpireTime = it.expire_time

            // 응답으로 받은 쿠키로 nate.com 쿠키를 교체한다.
            val cookie = NateCookieManager(context)
            // Clearing first removes the listed auth cookies, so one that the response omits does
            // not survive the sync.
            cookie.clearCookie()
            cookie.sync(it.cookies)


            // appToWeb 콜백
            callback?.onSuccess()
        }, { t: Throwable, code: Int ->
            t.printStackTrace()

            // appToWeb 콜백
            callback?.onFail(code)
        }, {
            disposable?.dispose()
        }) {
            authUseCase.requestAppToWeb("/XAuth/ChkTicket/V1a", params)
        }
    }

    /**
     * 사용자 정보를 로컬설정 및 SSL Cookie에서 삭제한다.
     */
    fun clearUserData() {
        AuthPreference.clear()

        UserData.clearUserData()

        // Uses the application context rather than the context given to this Connect.
        NateCookieManager(MainAuthClient.application.applicationContext).clearCookie()
    }

    /**
     * 토큰 생성정보 조회
     *
     * @return 생성한 토큰정보
     */
    fun generateTokenInfo(): String {
        return TokenUpdater(context).generateTokenInfo()
    }

    /**
     * Requests member info only when connected; both the result and any error are dropped apart
     * from the printed stack trace.
     */
    private fun getMemberInfo() {
        if (!NetworkUtil.isConnected(context)) {
            return
        }

        disposable = SingleDisposableWrapper<MemberEntity>().execute({
        }, { t: Throwable, code: Int ->
            t.printStackTrace()
        }, {
            disposable?.dispose()
        }) {
            authUseCase.requestMemberInfo("/OAuth/GetNateMemberInfo/V1a")
        }
    }

}
