/*
 * Runs a caller-built Single on the io scheduler and delivers its outcome on the Android main
 * thread. execute stores the caller's callbacks in lateinit fields before subscribing, and the
 * intercept lambdas read those fields when a result arrives. Errors become a message, which
 * ResponseAuthConverter turns into an Int code using 9002, before onError is called.
 */
package com.drabenia.auth.domain.wrapper

import com.drabenia.auth.external.reference.code.ResponseAuthCode
import com.drabenia.auth.external.reference.code.ResponseAuthConverter

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.net.UnknownHostException

import retrofit2.HttpException

internal class SingleDisposableWrapper<T: Any> : DisposableWrapper() {

    private lateinit var success : (T) -> Unit
    private lateinit var error: (Throwable, Int) -> Unit

    private val interceptSuccess: (T) -> Unit = {
        success.invoke(it)
    }

    /**
     * The message starts as the server-fail code. For an HttpException it becomes the readable
     * error body. UnknownHostException becomes network-fail, and any other throwable keeps the
     * default.
     */
    private val interceptError: (Throwable) -> Unit = {
        var message = ResponseAuthCode.AUTH_MSG_SERVER_FAIL
        when (it) {
            is HttpException -> {
                // Use the server's error body as the message when present
                try {
                    // A null errorBody keeps the default message. A null response() throws at !!,
                    // and the catch then uses the exception's message().
                    it.response()!!.errorBody()?.source()?.readUtf8()?.let { body ->
                        message = body
                    }
                } catch (e: Exception) {
                    message = it.message()
                }
            }
            is UnknownHostException ->{
                message = ResponseAuthCode.AUTH_MSG_NETWORK_FAIL
            }
        }

        error.invoke(it, ResponseAuthConverter().convertMessageToCode(
            9002, message))
    }

    fun execute(onSuccess: (T) -> Unit,
                onError: (Throwable, Int) -> Unit,
                build: () -> Single<T>): Disposable {

        // These callbacks must be set before subscribe, because the interceptors read them when a
        // result arrives.
        success = onSuccess
        error = onError

        return build.invoke()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({interceptSuccess.invoke(it)}, {interceptError.invoke(it)})
    }

    /**
     * Works like the first overload, and also calls onFinished through doAfterTerminate after the
     * success or error callback has run.
     */
    fun execute(onSuccess: (T) -> Unit,
                onError: (Throwable, Int) -> Unit,
                onFinished: () -> Unit={},
                build: () -> Single<T>): Disposable {

        success = onSuccess
        error = onError

        return build.invoke()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doAfterTerminate {
                onFinished.invoke()
            }
            .subscribe({interceptSuccess.invoke(it)}, {interceptError.invoke(it)})
    }
}
