/*
 * Builds the OkHttp clients, Jackson mapper and Retrofit builder that NetworkBuilder assembles
 * into a Retrofit instance, which is then stored back in the retrofit field. Most clients pass
 * each request through an interceptor that adds fixed headers and an Authorization header computed
 * from the consumer key, consumer secret and access-token pair. That interceptor then hands the
 * request to NateOAuthConsumer for signing before it is sent. The clients differ only in content
 * type, extra headers and timeouts. Every getter and helper builds a fresh object on each call, so
 * each client gets its own interceptors and cookie jar.
 */
package com.drabenia.network

import android.content.Context
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.drabenia.network.authorization.Authorization
import com.drabenia.network.consumer.NateOAuthConsumer
import com.drabenia.network.cookie.PersistentCookieStore
import java.io.IOException
import java.net.CookieManager
import java.net.CookiePolicy
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import oauth.signpost.exception.OAuthException
import okhttp3.Interceptor
import okhttp3.JavaNetCookieJar
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit

/**
 * Credentials are read from accessToken and consumer on every request rather than cached, so a new
 * value they return is picked up by the next request.
 */
class NetworkAdapter(context: Context, accessTokenInterface: IAccessToken, consumerKeyInterface: IConsumer){
    private val context : Context = context
    private var accessToken: IAccessToken = accessTokenInterface
    private val consumer: IConsumer = consumerKeyInterface

    interface CallerInterceptor {
        fun intercept(request : Request) : Request
    }

    // Reading this before any NetworkBuilder build method has run throws.
    lateinit var retrofit : Retrofit

    private lateinit var onRequest: (Request)->Unit
    private var callerInterceptor: CallerInterceptor? = null

    companion object {
        //////////////////////////////////////////////////////////////
        // HTTP Method
        const val POST_NAME 				= "POST"
        const val PUT_NAME 					= "PUT"

        //////////////////////////////////////////////////////////////
        // HTTP Header
        const val HEADER_NAME_ACCEPT 					= "Accept"
        const val HEADER_NAME_CONTENT_TYPE 				= "Content-Type"
        const val HEADER_NAME_USER_AGENT 				= "User-Agent"
        const val HEADER_NAME_AUTHORIZATION 			= "Authorization"
        const val HEADER_NAME_CMN 						= "cmn"
        const val HEADER_NAME_X_SOLLARA_CMN 			= "x-sollara-cmn"
        const val HEADER_NAME_OS_TYPE 					= "osType"
        const val HEADER_NAME_APP_VERSION 				= "appVersion"
        const val HEADER_VALUE_ACCEPT 					= "*/*"
        const val HEADER_VALUE_CONTENT_TYPE_FORM 		= "application/x-www-form-urlencoded"
        const val HEADER_VALUE_CONTENT_TYPE_XML 		= "text/xml"
        const val HEADER_VALUE_CONTENT_TYPE_JSON 		= "application/json"

        const val HEADER_VALUE_OS_TYPE 					= "ANDROID"
        val HEADER_VALUE_USER_AGENT
            get() = SYSTEM_USER_AGENT
        /**
         * Read once when the companion is initialized and may be null, which is why every
         * interceptor checks HEADER_VALUE_USER_AGENT before adding the User-Agent header.
         */
        private val SYSTEM_USER_AGENT = System.getProperty("http.agent")

        // Time info
        const val DATE_FORMAT = "yyyy-MM-dd HH:mm:ss"
        /**
         * Used with DATE_FORMAT by converter, so Jackson reads and writes dates as Seoul
         * wall-clock time in that pattern.
         */
        const val TIME_ZONE = "Asia/Seoul"

        /**
         * Timeouts are in seconds: the LARGE values (30) serve the two file clients, and the plain
         * values (10) serve every other client.
         */
        private const val CONNECT_TIMEOUT = 10
        private const val WRITE_TIMEOUT = 10
        private const val READ_TIMEOUT = 10
        private const val LARGE_CONNECT_TIMEOUT = 30
        private const val LARGE_WRITE_TIMEOUT = 30
        private const val LARGE_READ_TIMEOUT = 30
    }

    /**
     * Each read builds a new client with its own connection pool, dispatcher and cookie jar, so
     * reading it once per request creates a new pool each time.
     */
    val client: OkHttpClient
        get() {
            return OkHttpClient.Builder()
                    .connectTimeout(CONNECT_TIMEOUT.toLong(), TimeUnit.SECONDS)
                    .writeTimeout(WRITE_TIMEOUT.toLong(), TimeUnit.SECONDS)
                    .readTimeout(READ_TIMEOUT.toLong(), TimeUnit.SECONDS)
                    .cookieJar(buildCookieJar())
                    .addInterceptor(createXmlInterceptor())
                    .addInterceptor(createLogInterceptor())
                    .build()
        }

    /**
     * Same as client, except that requests are sent with a JSON content type.
     */
    val clientWithJson : OkHttpClient
        get() {
            return OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT.toLong(), TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT.toLong(), TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT.toLong(), TimeUnit.SECONDS)
                .cookieJar(buildCookieJar())
                .addInterceptor(createJsonInterceptor())
                .addInterceptor(createLogInterceptor())
                .build()
        }

    val clientWithAuth: OkHttpClient
        get() {
            return OkHttpClient.Builder()
                    .connectTimeout(CONNECT_TIMEOUT.toLong(), TimeUnit.SECONDS)
                    .writeTimeout(WRITE_TIMEOUT.toLong(), TimeUnit.SECONDS)
                    .readTimeout(READ_TIMEOUT.toLong(), TimeUnit.SECONDS)
                    .cookieJar(buildCookieJar())
                    .addInterceptor(createFormInterceptor())
                    .addInterceptor(createLogInterceptor())
                    .build()
        }

    /**
     * XML-signing variant with 30-second timeouts.
     */
    val clientWithLargeFile: OkHttpClient
        get() {
            return OkHttpClient.Builder()
                    .connectTimeout(LARGE_CONNECT_TIMEOUT.toLong(), TimeUnit.SECONDS)
                    .writeTimeout(LARGE_WRITE_TIMEOUT.toLong(), TimeUnit.SECONDS)
                    .readTimeout(LARGE_READ_TIMEOUT.toLong(), TimeUnit.SECONDS)
                    .cookieJar(buildCookieJar())
                    .addInterceptor(createXmlInterceptor())
                    .addInterceptor(createLargeFileLogInterceptor())
                    .build()
        }

    /**
     * Form-signing variant with 30-second timeouts.
     */
    val clientWithAuthFile: OkHttpClient
        get() {
            return OkHttpClient.Builder()
                    .connectTimeout(LARGE_CONNECT_TIMEOUT.toLong(), TimeUnit.SECONDS)
                    .writeTimeout(LARGE_WRITE_TIMEOUT.toLong(), TimeUnit.SECONDS)
                    .readTimeout(LARGE_READ_TIMEOUT.toLong(), TimeUnit.SECONDS)
                    .cookieJar(buildCookieJar())
                    .addInterceptor(createFormInterceptor())
                    .addInterceptor(createLargeFileLogInterceptor())
                    .build()
        }

    /**
     * The given interceptor takes the place of the signing one, so requests get none of the
     * default headers, no Authorization header and no signature unless that interceptor adds them
     * itself.
     */
    fun client(interceptor: Interceptor): OkHttpClient {
        return OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT.toLong(), TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT.toLong(), TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT.toLong(), TimeUnit.SECONDS)
                .cookieJar(buildCookieJar())
                .addInterceptor(interceptor)
                .addInterceptor(createLogInterceptor())
                .build()
    }

    /**
     * Built anew on each read. Unknown JSON properties are ignored instead of failing, so extra
     * server fields do not break parsing.
     */
    val converter: ObjectMapper
        get() {
            val objectMapper = ObjectMapper()
            objectMapper.setTimeZone(TimeZone.getTimeZone(TIME_ZONE))
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            objectMapper.dateFormat = SimpleDateFormat(DATE_FORMAT, Locale.KOREA)
            return objectMapper
        }

    /**
     * Returns a fresh builder each time, so settings from one NetworkBuilder build call never
     * carry into the next.
     */
    val builder: Retrofit.Builder
        get() = Retrofit.Builder()

    private fun createLogInterceptor(): HttpLoggingInterceptor {
        val logInterceptor = HttpLoggingInterceptor(HttpLoggingInterceptor.Logger.DEFAULT)
        // Level.NONE logs nothing; a body-level setting here would also print request headers,
        // including the Authorization value.
        logInterceptor.level = HttpLoggingInterceptor.Level.NONE
        return logInterceptor
    }

    private fun createLargeFileLogInterceptor(): HttpLoggingInterceptor {
        val logInterceptor = HttpLoggingInterceptor(HttpLoggingInterceptor.Logger.DEFAULT)
        // Separate from createLogInterceptor and used only by the two file clients; at NONE
        // nothing is logged either way.
        logInterceptor.level = HttpLoggingInterceptor.Level.NONE
        return logInterceptor
    }

    /**
     * Returns an interceptor that rebuilds each request with default headers and an XML content
     * type, then signs it. addHeader appends rather than replaces, so a Content-Type or
     * Authorization header the caller already set is sent alongside the added one.
     */
    private fun createXmlInterceptor(): Interceptor {
        return Interceptor { chain ->
            val requestBuilder: Request.Builder = chain.request().newBuilder()
            if (HEADER_VALUE_USER_AGENT != null)
                requestBuilder.addHeader(HEADER_NAME_USER_AGENT, HEADER_VALUE_USER_AGENT!!)
            requestBuilder.addHeader(HEADER_NAME_OS_TYPE, HEADER_VALUE_OS_TYPE)
            requestBuilder.addHeader(HEADER_NAME_APP_VERSION, buildAppVersion())
            // Computed from the untouched original request (its full URL and method), before any
            // of the headers added here.
            requestBuilder.addHeader(HEADER_NAME_AUTHORIZATION, buildAuthorizationHeader(chain.request()))
            requestBuilder.addHeader(HEADER_NAME_CONTENT_TYPE, HEADER_VALUE_CONTENT_TYPE_XML)
            // Removing after adding means caller-set cmn and x-sollara-cmn headers are dropped
            // from every XML and JSON call.
            requestBuilder.removeHeader(HEADER_NAME_CMN)
            requestBuilder.removeHeader(HEADER_NAME_X_SOLLARA_CMN)
            val request = requestBuilder.build()
            // A new consumer is made for each request from the current key, secret and token pair.
            var nateOAuthConsumer: NateOAuthConsumer? = NateOAuthConsumer(consumer.consumerKey(), consumer.consumerSecret())
            nateOAuthConsumer?.setTokenWithSecret(nateOAuthConsumer, accessToken.accessToken(), accessToken.accessTokenSecret())


            try {
                // The signed result is unwrapped and cast back to an OkHttp Request; if it is
                // anything else, the cast throws ClassCastException.
                return@Interceptor chain.proceed(nateOAuthConsumer!!.sign(request).unwrap() as Request)
            } catch (e: OAuthException) {
                // OAuthException is rethrown as IOException, so a signing failure reaches the
                // caller the same way a network error does.
                throw IOException("Auth Error : ", e)
            }
        }
    }

    /**
     * Same as createXmlInterceptor except for the JSON content type.
     */
    private fun createJsonInterceptor(): Interceptor {
        return Interceptor { chain ->
            val requestBuilder: Request.Builder = chain.request().newBuilder()
            if (HEADER_VALUE_USER_AGENT != null)
                requestBuilder.addHeader(HEADER_NAME_USER_AGENT, HEADER_VALUE_USER_AGENT!!)
            requestBuilder.addHeader(HEADER_NAME_OS_TYPE, HEADER_VALUE_OS_TYPE)
            requestBuilder.addHeader(HEADER_NAME_APP_VERSION, buildAppVersion())
            requestBuilder.addHeader(HEADER_NAME_AUTHORIZATION, buildAuthorizationHeader(chain.request()))
            requestBuilder.addHeader(HEADER_NAME_CONTENT_TYPE, HEADER_VALUE_CONTENT_TYPE_JSON)
            requestBuilder.removeHeader(HEADER_NAME_CMN)
            requestBuilder.removeHeader(HEADER_NAME_X_SOLLARA_CMN)
            val request = requestBuilder.build()
            var nateOAuthConsumer: NateOAuthConsumer? = NateOAuthConsumer(consumer.consumerKey(), consumer.consumerSecret())
            nateOAuthConsumer?.setTokenWithSecret(nateOAuthConsumer, accessToken.accessToken(), accessToken.accessTokenSecret())


            try {
                return@Interceptor chain.proceed(nateOAuthConsumer!!.sign(request).unwrap() as Request)
            } catch (e: OAuthException) {
                throw IOException("Auth Error : ", e)
            }
        }
    }

    private fun createFormInterceptor(): Interceptor {
        return Interceptor { chain ->
            val requestBuilder: Request.Builder = chain.request().newBuilder()
            if (HEADER_VALUE_USER_AGENT != null)
                requestBuilder.addHeader(HEADER_NAME_USER_AGENT, HEADER_VALUE_USER_AGENT!!)
            requestBuilder.addHeader(HEADER_NAME_OS_TYPE, HEADER_VALUE_OS_TYPE)
            requestBuilder.addHeader(HEADER_NAME_APP_VERSION, buildAppVersion())
            requestBuilder.addHeader(HEADER_NAME_AUTHORIZATION, buildAuthorizationHeader(chain.request()))
            requestBuilder.addHeader(HEADER_NAME_CONTENT_TYPE, HEADER_VALUE_CONTENT_TYPE_FORM)
            requestBuilder.addHeader(HEADER_NAME_ACCEPT, HEADER_VALUE_ACCEPT)
            val request = requestBuilder.build()
            var nateOAuthConsumer: NateOAuthConsumer? = NateOAuthConsumer(consumer.consumerKey(), consumer.consumerSecret())
            nateOAuthConsumer?.setTokenWithSecret(nateOAuthConsumer, accessToken.accessToken(), accessToken.accessTokenSecret())


            try {
                return@Interceptor chain.proceed(nateOAuthConsumer!!.sign(request).unwrap() as Request)
            } catch (e: OAuthException) {
                throw IOException("Auth Error : ", e)
            }
        }
    }

    /**
     * Each call creates a new CookieManager and PersistentCookieStore, one per client built.
     */
    private fun buildCookieJar(): JavaNetCookieJar {
        return JavaNetCookieJar(CookieManager(PersistentCookieStore(context), CookiePolicy.ACCEPT_ALL))
    }

    /**
     * Passes the full URL with its query string and the method as given (for example "POST"),
     * together with both keys and both secrets, to Authorization, and returns its
     * authorizationHeader.
     */
    private fun buildAuthorizationHeader(original: Request): String {
        // parse info
        val baseUrl = original.url().toString()
        val httpMethod = original.method()

        // call function
        return Authorization(
                consumer.consumerKey(),
                consumer.consumerSecret(),
                accessToken.accessToken(),
                accessToken.accessTokenSecret(),
                baseUrl,
                httpMethod,
                true).authorizationHeader
    }

    /**
     * Produces "1.0(1).Build_" plus the current time in yyyyMMdd_HHmmss form, using the device's
     * default time zone because the formatter has no zone set. Any exception falls back to "1.0".
     * A new value is built for each request, so the header changes from second to second.
     */
    private fun buildAppVersion(): String {
        return try {
            var builder = StringBuilder()
            builder.append("1.0")
            builder.append("(")
            builder.append(1)
            builder.append(")")
            builder.append(".Build_")
            //현재 Local Time
            val format = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.KOREA)
            builder.append(format.format(Date()))
            builder.toString()
        } catch (e: java.lang.Exception) {
            "1.0"
        }
    }
}
