/*
 * Creates, checks and reuses the login token. generateTokenInfo packs the current login into six
 * "|^|"-separated fields and AES-encrypts them with an MD5 of the device's secure info. reuseToken
 * decrypts such data with the same key, re-encrypts the token, consumer key and current time, and
 * RSA-encrypts the key with the cached common key. It posts both and stores the new access token
 * in AuthPreference. invalidateToken posts the stored token and secret for a check and, on
 * success, reloads UserData from the cached token source. Failed local checks report 9002, except
 * the offline check in invalidateToken.
 */
package com.drabenia.auth.external.token

import android.content.Context
import android.text.TextUtils
import com.drabenia.auth.IResultCallback
import com.drabenia.auth.MainAuthClient
import com.drabenia.auth.MobileLogin
import com.drabenia.auth.data.repository.AuthRepository
import com.drabenia.auth.data.source.remote.AuthRemoteDataSource
import com.drabenia.auth.data.source.remote.IAuthApi
import com.drabenia.auth.domain.model.LoginEntity
import com.drabenia.auth.domain.model.TokenEntity
import com.drabenia.auth.domain.model.transformer
import com.drabenia.auth.domain.usecase.AuthUseCase
import com.drabenia.auth.domain.wrapper.SingleDisposableWrapper
import com.drabenia.auth.external.preference.AuthPreference
import com.drabenia.auth.external.reference.ParameterConstant
import com.drabenia.auth.external.reference.code.ResponseAuthCode
import com.drabenia.auth.external.rsa.RSAUpdater
import com.drabenia.auth.external.user.UserData
import com.drabenia.auth.external.util.SecureUtil
import com.drabenia.auth.external.util.TelephoneInfo
import com.drabenia.network.util.NetworkUtil
import io.reactivex.disposables.Disposable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal class TokenUpdater(private val context: Context) {

    private val networkBuilder by lazy { MainAuthClient.netWorkBuilder() }

    private val authApi = networkBuilder.createService(IAuthApi::class.java)
    private val authRepository = AuthRepository(AuthRemoteDataSource(authApi))
    private val authUseCase = AuthUseCase(authRepository)
    /**
     * One field is shared by both requests, so a second request overwrites the reference to the
     * first.
     */
    private var disposable: Disposable? = null

    fun generateTokenInfo(): String {

        val info = MobileLogin(context)

        if (!info.isLogin()) {
            return ""
        }

        val userData = info.userData()
        val autoLogin = if (info.isAutoLogin()) ParameterConstant.ENABLE_AUTO_LOGIN else ParameterConstant.DISABLE_AUTO_LOGIN

        val source = TokenDataModel("${userData.loginUerType()}|^|${userData.loginId()}|^|${userData.userName()}|^|$autoLogin|^|${info.token()}|^|${MainAuthClient.CONSUMER_KEY}")
        // Parsing the string just built acts as a check: if any value contains "|^|", the field
        // count is not six and the encrypted source becomes empty.
        val transModel = source.transformer()

        val telephoneInfo = TelephoneInfo().getSecureInfo(context)

        // The AES key is the bytes of the MD5 string, so only reuseToken on a device with the same
        // secure info derives the same key.
        val md5Key = SecureUtil.encryptByMD5(telephoneInfo).toByteArray()
        // A null result from encryption is returned as an empty string.
        return SecureUtil.encryptByAES(md5Key, transModel.source) ?: ""
    }

    fun invalidateToken(callback: IResultCallback? = null) {

        if (!NetworkUtil.isConnected(context)) {
            // no network connection
            callback?.onFail(ResponseAuthCode.RESPONSE_FAIL_NETWORK)
            return
        }

        val token = AuthPreference.accessToken
        val tokenSecret = AuthPreference.accessTokenSecret

        // Both the token and the secret must be present; otherwise the request is skipped and 9002
        // is reported.
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(tokenSecret)) {

            val body = hashMapOf<String, String>().apply {
                put("token", token)
                put("token_secret", tokenSecret)
            }

            disposable = SingleDisposableWrapper<TokenEntity>().execute(
                    {
                        // The response body is not used; on success UserData is rebuilt from the
                        // cached token source, if one exists.
                        val cacheData = AuthPreference.tokenSource
                        if (cacheData.isNotEmpty()) {
                            UserData.setUserData(LoginEntity(cacheData).transformer())
                        }

                        callback?.onSuccess()
                    },
                    { e, errorCode ->
                        e.printStackTrace()
                        callback?.onFail(errorCode.toInt())
                    },
                    {
                        disposable?.dispose()
                    },
                    {
                        authUseCase.requestInvalidateToken("/XAuth/ChkAccessToken/V1a", body)
                    }
            )
        } else {
            // invalid data
            callback?.onFail(9002)
        }
    }

    fun reuseToken(encData: String, callback: IResultCallback) {

        if (encData.isEmpty()) {
            callback.onFail(9002)
            return
        }

        val telephoneInfo = TelephoneInfo().getSecureInfo(context)
        val md5 = SecureUtil.encryptByMD5(telephoneInfo)
        // Locale.US keeps the digits ASCII. This one value goes into both the TV and the KV
        // payloads.
        val now = SimpleDateFormat("yyyyMMdd:HHmmss", Locale.US).format(Date(System.currentTimeMillis()))

        // Data encrypted by generateTokenInfo on a device with different secure info does not
        // decrypt here and ends as an empty string.
        val decryptedStr: String = SecureUtil.decryptByAES(md5.toByteArray(), encData) ?: ""

        if (decryptedStr.isEmpty()) {
            callback.onFail(9002)
            return
        }

        val model = TokenDataModel(decryptedStr).transformer()
        if (!model.isValid()) {
            callback.onFail(9002)
            return
        }

        // For token "T" and consumer key "C" this gives "T|^|C|^|" followed by the time.
        val myTokenStr = model.token + "|^|" + model.consumerKey + "|^|$now"
        val encryptedMyTokenInfoMD5 = SecureUtil.encryptByAES(md5.toByteArray(), myTokenStr)

        if (encryptedMyTokenInfoMD5 == null || encryptedMyTokenInfoMD5.isEmpty()) {
            callback.onFail(9002)
            return
        }

        val commonKey = AuthPreference.commonKey

        // Without a common key, a key fetch is started and this call fails at once. The fetch is
        // asynchronous, so the caller must retry later.
        if (commonKey.isEmpty()) {

            RSAUpdater(context).requestRSA()

            callback.onFail(9002)
            return
        }

        // KV carries the MD5 key and the same timestamp, encrypted with the common key.
        val keyStr = md5 + "|^|" + now
        val encryptedKeyStringByRSA = SecureUtil.encryptByRSA(commonKey, keyStr)

        val body = hashMapOf<String, String>().apply {

            put("x_auth_tp", model.userType)
            put("CUST_NM", model.userName)
            put("x_auth_exp_code", model.autoLogin)
            put("TV", encryptedMyTokenInfoMD5)
            put("KV", encryptedKeyStringByRSA)
        }

        disposable = SingleDisposableWrapper<LoginEntity>().execute(
                {
                    // The user type and login ids come from the decrypted input, while the token
                    // values come from the response.
                    AuthPreference.apply {
                        tokenSource = it.source
                        accessToken = it.accessToken
                        accessTokenSecret = it.accessTokenSecret
                        auto_login = model.autoLogin
                        latest_login_id = model.userID
                        login_id = model.userID
                    }

                    callback.onSuccess()
                },
                { e, errorCode ->
                    e.printStackTrace()
                    callback.onFail(errorCode.toInt())
                },
                {
                    disposable?.dispose()
                },
                {
                    authUseCase.requestReuseToken("/XAuth/ReproduceAccessToken/V1", body)
                }
        )
    }
}
