/*
 * Applies a light, dark or default theme to WebViews and to the AppCompat night mode.
 * applyWebviewTheme resolves the default case from the system uiMode. It then has
 * setWebviewForceDark set force-dark through androidx.webkit where the feature is supported,
 * record the choice as a darkMode marker in the user agent, and, for dark, pick web-theme-only
 * darkening. applyAppTheme maps the same strings onto AppCompatDelegate night modes.
 */
package com.drabenia.auth.external.util

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.util.Log
import android.webkit.WebSettings
import androidx.appcompat.app.AppCompatDelegate
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature

object DarkModeUtil {
    private var mDarkMode = DEFAULT_MODE // APP 자체 Dark 모드

    /**
     * Any string other than LIGHT_MODE or DARK_MODE is treated like DEFAULT_MODE by
     * applyWebviewTheme and applyAppTheme.
     */
    const val LIGHT_MODE = "light"
    const val DARK_MODE = "dark"
    const val DEFAULT_MODE = "default"

    private fun setWebviewDarkStrategy(setting: WebSettings, strategy: Int) {
        if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK_STRATEGY)) {
            WebSettingsCompat.setForceDarkStrategy(setting, strategy)
        }
    }


    private fun setWebviewForceDark(setting: WebSettings, force: String) {
        //mode 0: 다크 모드 적용 x, 1: 시스템 다크 모드에 따름, 2: 다크 모드 무조건 적용
        val mode = if (force == DARK_MODE) WebSettingsCompat.FORCE_DARK_ON else WebSettingsCompat.FORCE_DARK_OFF

        if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
            WebSettingsCompat.setForceDark(setting, mode)
            // The user agent is tagged only when FORCE_DARK is supported.
            applyDarkSettingToUserAgent(setting, force)
        }
        // Runs even when FORCE_DARK is unsupported; setWebviewDarkStrategy checks its own feature
        // flag.
        if (mode == WebSettingsCompat.FORCE_DARK_ON) {
            setWebviewDarkStrategy(setting, WebSettingsCompat.DARK_STRATEGY_WEB_THEME_DARKENING_ONLY)
        }
    }

    /**
     * Dark Mode On/Off 기능을 처리하기 위해 useAgent에 자체적으로
     * Dark Setting정보를 input함.
     *
     * @param webviewSetting
     * @param modeString
     */
    fun applyDarkSettingToUserAgent(webviewSetting: WebSettings, modeString: String) {
        var useAgent = webviewSetting.userAgentString
        // Example: "UA" with DARK_MODE becomes "UA;darkMode:dark", and a later LIGHT_MODE call
        // rewrites it to "UA;darkMode:light" instead of appending again; other mode strings leave
        // it unchanged.
        if (modeString == DARK_MODE) {
            useAgent = if (useAgent.contains("darkMode:light")) {
                useAgent.replace("darkMode:light", "darkMode:dark")
            } else {
                useAgent + ";darkMode:dark"
            }
        } else if (modeString == LIGHT_MODE) {
            useAgent = if (useAgent.contains("darkMode:dark")) {
                useAgent.replace("darkMode:dark", "darkMode:light")
            } else {
                useAgent + ";darkMode:light"
            }
        }
        webviewSetting.userAgentString = useAgent
    }

    /**
     * 웹뷰 Dark Theme 적용
     *
     * @param context
     * @param webSettings
     * @param theme
     */
    fun applyWebviewTheme(context: Context, webSettings: WebSettings, theme: String) {
        if (theme == LIGHT_MODE) {
            setWebviewForceDark(webSettings, LIGHT_MODE)
            return
        } else if (theme == DARK_MODE) {
            setWebviewForceDark(webSettings, DARK_MODE)
            return
        }
        // For any other theme the system night flag decides; an undefined flag only logs and
        // leaves the WebView settings untouched.
        when (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
            Configuration.UI_MODE_NIGHT_UNDEFINED -> Log.i("DarkMode", "Configuration.UI_MODE_NIGHT_UNDEFINED")
            Configuration.UI_MODE_NIGHT_NO -> setWebviewForceDark(webSettings, LIGHT_MODE)
            Configuration.UI_MODE_NIGHT_YES -> setWebviewForceDark(webSettings, DARK_MODE)
        }
    }

    fun applyAppTheme(theme: String) {
        if (theme == LIGHT_MODE) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            return
        } else if (theme == DARK_MODE) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            return
        }

        // SDK above P, i.e. API 29 and later, follows the system setting; older versions fall back
        // to the battery-saver-based mode.
        val isAndroidQ = Build.VERSION.SDK_INT > Build.VERSION_CODES.P
        if (isAndroidQ) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY)
        }
    }


}
