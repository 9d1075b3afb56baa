/*
 * Assembles one Retrofit instance on top of a private NetworkAdapter and hands out service proxies
 * from it. Each build method pairs one of the adapter's OkHttp clients with a set of converters
 * and an RxJava2 call adapter whose calls subscribe on the io scheduler. It then stores the result
 * in adapter.retrofit. A build method must run before createService, and a later build replaces
 * the earlier instance.
 */
package com.drabenia.network

import android.content.Context
import io.reactivex.schedulers.Schedulers
import okhttp3.Interceptor
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.jackson.JacksonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import retrofit2.converter.simplexml.SimpleXmlConverterFactory

open class NetworkBuilder(context: Context, accessToken: IAccessToken, consumer: IConsumer) {
    private val context = context
    private var accessToken = accessToken
    private val consumer = consumer

    /**
     * One adapter per builder; every build method overwrites its single retrofit field.
     */
    private val adapter = NetworkAdapter(context, accessToken, consumer)

    /**
     * Retrofit asks converter factories in the order they were added. SimpleXml accepts any plain
     * class type, so XML wins for those types and Jackson only gets the types SimpleXml refuses.
     */
    fun build(baseUrl : String) {
        var builder = adapter.builder
        builder.baseUrl(baseUrl)
            .client(adapter.client)
            .addConverterFactory(SimpleXmlConverterFactory.create())
            .addConverterFactory(JacksonConverterFactory.create(adapter.converter))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))

        adapter.retrofit = builder.build()
    }

    /**
     * Uses the form-signing client like buildWithAuth, but with no XML converter. Scalars takes
     * String and primitive bodies first, and everything else goes to Jackson.
     */
    fun buildOnlyJson(baseUrl : String) {
        var builder = adapter.builder
        builder.baseUrl(baseUrl)
            .client(adapter.clientWithAuth)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(JacksonConverterFactory.create(adapter.converter))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))

        adapter.retrofit = builder.build()
    }

    fun buildWithAuth(baseUrl : String) {
        var builder = adapter.builder
        builder.baseUrl(baseUrl)
            .client(adapter.clientWithAuth)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(SimpleXmlConverterFactory.create())
            .addConverterFactory(JacksonConverterFactory.create(adapter.converter))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))

        adapter.retrofit = builder.build()
    }

    /**
     * Form-signing client with 30-second timeouts.
     */
    fun buildWithFile(baseUrl : String) {
        var builder = adapter.builder
        builder.baseUrl(baseUrl)
            .client(adapter.clientWithAuthFile)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(JacksonConverterFactory.create(adapter.converter))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))

        adapter.retrofit = builder.build()
    }

    fun buildWithJson(baseUrl : String) {
        var builder = adapter.builder
        builder.baseUrl(baseUrl)
            .client(adapter.clientWithJson)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(JacksonConverterFactory.create(adapter.converter))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))

        adapter.retrofit = builder.build()
    }

    /**
     * XML-signing client with 30-second timeouts, yet responses are parsed only by Scalars and
     * Jackson.
     */
    fun buildWithLargeFile(baseUrl : String) {
        var builder = adapter.builder
        builder.baseUrl(baseUrl)
            .client(adapter.clientWithLargeFile)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(JacksonConverterFactory.create(adapter.converter))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))

        adapter.retrofit = builder.build()
    }

    /**
     * Proxies created before a later build keep using the Retrofit instance they were made from.
     */
    fun <T> createService(service: Class<T>): T {
        return adapter.retrofit.create(service)
    }

    /**
     * The caller's interceptor replaces signing, and only Jackson is registered, so even String
     * responses go through Jackson.
     */
    fun build(baseUrl : String, Interceptor: Interceptor) {
        var builder = adapter.builder
        builder.baseUrl(baseUrl)
            .client(adapter.client(Interceptor))
            .addConverterFactory(JacksonConverterFactory.create(adapter.converter))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))

        adapter.retrofit = builder.build()

    }

}
