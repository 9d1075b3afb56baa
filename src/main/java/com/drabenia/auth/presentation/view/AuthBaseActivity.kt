/*
 * A base activity for the auth screens. On creation it schedules a status and navigation bar
 * styling pass 200 ms later, picking dark or light bar icons from AuthPreference.applicationType
 * and MainAuthClient.darkMode. setStatusBarColor picks one of three paths by API level.
 * setDialogWindow turns a dialog into a transparent full-screen window. timeDelay and timeCancel
 * share the job field, so at most one delayed callback is pending at a time.
 */
package com.drabenia.auth.presentation.view

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowInsetsController
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.drabenia.auth.MainAuthClient
import com.drabenia.auth.R
import com.drabenia.auth.external.preference.AuthPreference
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

open class AuthBaseActivity : AppCompatActivity() {

    /**
     * The single pending timer from timeDelay; it is null until the first call and is never reset
     * to null after cancelling.
     */
    private var job: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // For type 1001, bar icons are dark unless darkMode is exactly "dark", so "light" or any
        // other value gives dark icons; every other type forces a light theme and always gets dark
        // icons.
        if (AuthPreference.applicationType == 1001) {
            // Posting with a delay runs the styling after this creation pass returns, so a
            // subclass's onCreate, including its setContentView, has already run.
            Handler(Looper.getMainLooper()).postDelayed({
                setStatusBarColor(this, MainAuthClient.darkMode != "dark")
            }, 200)
        }
        else {
            // The theme must be set before a subclass inflates its layout, which happens after
            // super.onCreate returns.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
            Handler(Looper.getMainLooper()).postDelayed({
                setStatusBarColor(this, true)
            }, 200)
        }
    }

    open fun setDialogWindow(dialog: Dialog) {
        dialog.window?.let { window ->
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Reassigning attributes, rather than only mutating the returned object, is what
            // pushes the new size to the window.
            window.attributes = window.attributes.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.MATCH_PARENT
            }

            // Both flags are needed for statusBarColor on the next line to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

            window.statusBarColor = ContextCompat.getColor(this, R.color.auth_status_bar_color)
            // OR keeps the existing visibility bits and adds dark status icons, whatever the dark
            // mode.
            window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    fun setStatusBarColor(activity: Activity, isStatusTextColorBlack: Boolean) {
        // Returns without doing anything when the activity has no window.
        val window: Window = activity.window ?: return
        /* android 15 이상 */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // On API 35 and above, the status bar color resource is applied as the decor view
            // background instead of through statusBarColor, and the navigation bar color resource
            // is not used.
            window.decorView.setBackgroundColor(activity.resources.getColor(R.color.auth_status_bar_color, activity.theme))
            // The mask covers both light-bar bits, so an appearance of 0 clears both; for example,
            // false gives 0 and light icons on both bars.
            val appearance: Int = if (isStatusTextColorBlack) WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS or WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS else 0
            window.insetsController?.setSystemBarsAppearance(appearance, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS or WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS)
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.statusBarColor = activity.resources.getColor(R.color.auth_status_bar_color, activity.theme)
            window.navigationBarColor = activity.resources.getColor(R.color.auth_navigation_bar_color, activity.theme)
            val appearance: Int = if (isStatusTextColorBlack) WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS or WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS else 0
            window.insetsController?.setSystemBarsAppearance(appearance, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS or WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS)
        }
        else {
            // Before API 30, the legacy window flags and systemUiVisibility bits are used; the bar
            // colors must be drawn by the window for the next flags to matter.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)

            var flags = window.decorView.systemUiVisibility
            // Both branches set the same colors; only the light-bar bits differ.
            if (isStatusTextColorBlack) {
                window.statusBarColor = activity.resources.getColor(R.color.auth_status_bar_color, activity.theme)
                window.navigationBarColor = activity.resources.getColor(R.color.auth_navigation_bar_color, activity.theme)
                flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                flags = flags or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                window.decorView.systemUiVisibility = flags
            }
            else {
                window.statusBarColor = activity.resources.getColor(R.color.auth_status_bar_color, activity.theme)
                window.navigationBarColor = activity.resources.getColor(R.color.auth_navigation_bar_color, activity.theme)
                // and with inv() clears just that one bit and leaves the other visibility flags as
                // they are.
                flags = flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
                flags = flags and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
                window.decorView.systemUiVisibility = flags
            }
        }
    }

    /**
     * Calling this with no job, or with one that has already finished, does nothing.
     */
    open fun timeCancel() {
        job?.let {
            it.cancel()
        }
    }

    /**
     * The previous timer is cancelled first, so only the latest callback fires; for example, two
     * calls of 500 ms made 100 ms apart fire once, about 600 ms after the first call. onNext runs
     * on the given dispatcher, which defaults to Default, so UI work has to pass Dispatchers.Main.
     * Because the job runs in GlobalScope, only timeCancel or a later timeDelay stops it.
     */
    open fun timeDelay(timeMillis: Long, dispatcher: CoroutineDispatcher = Dispatchers.Default, onNext: () -> Unit) {
        timeCancel()
        job = GlobalScope.launch(dispatcher) {
            delay(timeMillis)
            onNext()
        }
    }
}
