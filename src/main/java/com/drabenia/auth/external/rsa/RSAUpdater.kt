/*
 * Fetches the server's RSA public key, key version and common key and stores them in
 * AuthPreference, but only when the device is online and the key or version is empty. requestRSA
 * posts a random eight-digit "rand" value through AuthUseCase. Its success handler writes the
 * three values that RSAPasswordManager and TokenUpdater read later. The call returns before the
 * response arrives, and failures are only printed, so callers get no result.
 */
package com.drabenia.auth.external.rsa

import android.content.Context
import android.text.TextUtils
import com.drabenia.auth.MainAuthClient
import com.drabenia.auth.data.repository.AuthRepository
import com.drabenia.auth.data.source.remote.AuthRemoteDataSource
import com.drabenia.auth.data.source.remote.IAuthApi
import com.drabenia.auth.domain.model.RSAEntity
import com.drabenia.auth.domain.usecase.AuthUseCase
import com.drabenia.auth.domain.wrapper.SingleDisposableWrapper
import com.drabenia.auth.external.preference.AuthPreference
import com.drabenia.network.util.NetworkUtil
import io.reactivex.disposables.Disposable

internal class RSAUpdater(private val context: Context) {

    /**
     * Although lazy, this is read by the authApi initializer below, so the builder is created when
     * RSAUpdater is constructed.
     */
    private val networkBuilder by lazy { MainAuthClient.netWorkBuilder() }

    private var authApi = networkBuilder.createService(IAuthApi::class.java)
    private var authRepository = AuthRepository(AuthRemoteDataSource(authApi))
    private var authUseCase = AuthUseCase(authRepository)
    /**
     * Holds the running request; the disposing lambda releases it.
     */
    private var disposable: Disposable? = null

    /**
     * Math.random() is in [0, 1), so the value is 0 to 99999999. Shorter results are left-padded,
     * e.g. 4321 becomes "00004321".
     */
    private fun getRandomSeq(): String = (Math.random() * 100000000).toInt().toString().let {
        return@let when {
            it.length < 8 -> it.padStart(8, '0')
            else -> it
        }
    }

    fun requestRSA() {

        if (!NetworkUtil.isConnected(context)) {
            return
        }

        // The common key is not checked here; a request starts only when the public key or its
        // version is empty.
        if (TextUtils.isEmpty(AuthPreference.publicKey) || TextUtils.isEmpty(AuthPreference.publicKeyVersion)) {

            val body = hashMapOf<String, String>().apply {
                put("rand", getRandomSeq())
            }

            // The lambdas are, in order: the result handler, the error handler, a step that
            // disposes the stored subscription, and the request itself.
            disposable = SingleDisposableWrapper<RSAEntity>().execute(
                    {
                        AuthPreference.apply {
                            publicKey = it.publicKey
                            publicKeyVersion = it.publicKeyVersion
                            commonKey = it.commonKey
                        }
                    },
                    { e, _ ->
                        e.printStackTrace()
                    },
                    {
                        disposable?.dispose()
                    },
                    {
                        authUseCase.requestRSA("/OAuth/GetPubKey/V1a", body)
                    }
            )
        }
    }

}
