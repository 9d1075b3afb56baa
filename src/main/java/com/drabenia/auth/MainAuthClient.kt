/*
 * Holds process-wide auth client state in one singleton: the Application reference, consumer key
 * and secret, user-agent values and two lazily built network builders. The two anonymous interface
 * objects read CONSUMER_KEY, CONSUMER_SECRET and the stored access token on every call, so a
 * builder created once still sees later changes to those values. initialize must run before
 * anything reads application, and set should run before either builder is first requested, because
 * each builder takes NetConfig.server only when it is created.
 */
package com.drabenia.auth

import android.app.Application
import com.drabenia.auth.external.config.NetConfig
import com.drabenia.auth.external.preference.AuthPreference
import com.drabenia.auth.external.rsa.RSAUpdater
import com.drabenia.network.IAccessToken
import com.drabenia.network.IConsumer
import com.drabenia.network.NetworkBuilder

object MainAuthClient {
    private var appInstance: Application? = null
    /**
     * Casts the stored instance, so reading this before initialize throws instead of returning
     * null.
     */
    val application: Application
        get() = appInstance as Application

    var statCallback: IStatCallback? = null

    var CONSUMER_KEY = ""
    var CONSUMER_SECRET = ""

    val consumerInterface = object : IConsumer {
        override fun consumerKey(): String {
            return CONSUMER_KEY
        }

        override fun consumerSecret(): String {
            return CONSUMER_SECRET
        }
    }

    val accessTokenInterface = object : IAccessToken {
        override fun accessToken(): String {
            return AuthPreference.accessToken
        }

        override fun accessTokenSecret(): String {
            return AuthPreference.accessTokenSecret
        }
    }

    /**
     * Built on first access and then reused; a later set call with another server type does not
     * rebuild it.
     */
    private val networkBuilder by lazy {
        return@lazy NetworkBuilder(application, accessTokenInterface, consumerInterface).apply {
            this.buildWithAuth(NetConfig.server)
        }
    }

    private val networkBuilderOnlyJson by lazy {
        return@lazy NetworkBuilder(application, accessTokenInterface, consumerInterface).apply {
            this.buildOnlyJson(NetConfig.server)
        }
    }

    var deviceId = ""
        private set
    var skai = ""
        private set
    var providerName = ""
        private set
    var googleAdId = ""

    var darkMode: String
        get() = AuthPreference.darkModeStatus
        set(value) {
            AuthPreference.darkModeStatus = value
        }

    fun initialize(app: Application): Boolean {
        appInstance = app
        return true
    }

    fun netWorkBuilder() = networkBuilder

    fun netWorkBuilderOnlyJson() = networkBuilderOnlyJson

    fun set(key: String, secret: String, serverType: String, applicationType: Int) {
        CONSUMER_KEY = key
        CONSUMER_SECRET = secret
        NetConfig.setServer(serverType)
        AuthPreference.applicationType = applicationType

        // Uses application, so initialize must already have run when set is called.
        RSAUpdater(application).requestRSA()
    }

    fun setUserAgent(deviceId: String, skai: String, providerName:String, googleAdId: String) {
        this.deviceId = deviceId
        this.skai = skai
        this.providerName = providerName
        this.googleAdId = googleAdId
    }
}
