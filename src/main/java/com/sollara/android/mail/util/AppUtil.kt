/*
 * Groups app-wide helpers for crash reporting gated by a stored preference, for detecting whether
 * the app's last start followed a force stop, and for logout. Force-stop detection comes in two
 * forms. One is asynchronous and waits for the current start info on API 35 and later. The other
 * is synchronous and reads the newest historical start record. Both report false on older
 * platforms, and logout clears the stored app lock settings before handing off to the auth
 * library.
 */
package com.sollara.android.mail.util

import android.app.ActivityManager
import android.app.ApplicationStartInfo
import android.content.Context
import android.os.Build
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.drabenia.auth.IResultCallback
import com.drabenia.auth.external.util.AuthUserUtil
import java.util.concurrent.Executors
import java.util.function.Consumer
import kotlin.jvm.JvmStatic

object AppUtil {

    @JvmStatic
    fun crashLog(context: Context, throwable: Throwable) {
        try {
            // The crash_report preference defaults to true, so exceptions are recorded unless
            // reporting was turned off, and a failure here is only logged.
            if (Util.getNoneReqIDSharedData(context, "crash_report", true)){
                FirebaseCrashlytics.getInstance().recordException(throwable)
            }
        }catch (e: Exception){
            Util.debugError(e)
        }
    }

    @JvmStatic
    fun isForceStop(context: Context, callback: (wasForceStopped: Boolean) -> Unit) {

        if (Build.VERSION.SDK_INT >= 35) {
            val activityManager = context.getSystemService(
                Context.ACTIVITY_SERVICE)
            if (activityManager is ActivityManager) {
                val executor = Executors.newSingleThreadExecutor()
                val listener = object : Consumer<ApplicationStartInfo> {
                    override fun accept(info: ApplicationStartInfo) {
                        // Unregistering and shutting down the executor first makes the callback
                        // fire once and lets the worker thread end.
                        activityManager.removeApplicationStartInfoCompletionListener(this)
                        executor.shutdown()
                        callback(info.wasForceStopped())
                    }
                }
                activityManager.addApplicationStartInfoCompletionListener(executor, listener)
            }
        }else{
            callback(false)
        }
    }

    @JvmStatic
    fun logout(context: Context, callback: IResultCallback?){
        
        Util.setNoneReqIDSharedData(context, "app_lock_mode", false)
        Util.setNoneReqIDSharedData(context, "app_lock_password", "")

        AuthUserUtil.getInstance(context).logout(callback)
    }

    @JvmStatic
    fun isForceStop(context: Context): Boolean {
        if (Build.VERSION.SDK_INT >= 35) {

            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE)
            if (activityManager is ActivityManager) {
                // Asks for at most one record, the most recent start.
                val lastStartInfos = activityManager.getHistoricalProcessStartReasons(1)

                if (lastStartInfos.isNotEmpty()) {
                    return lastStartInfos.get(0).wasForceStopped()
                }
            }
        }
        return false
    }
}
