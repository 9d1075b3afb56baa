package com.drabenia.auth.external.util

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings

class TelephoneInfo {
    /**
     * Device-bound text that keys the encrypted preferences and the shared token info. It is the
     * same on every call on one device (ANDROID_ID with the maker and model).
     */
    @SuppressLint("HardwareIds")
    fun getSecureInfo(context: Context): String {
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        return "${Build.MANUFACTURER}|${Build.MODEL}|$androidId"
    }
}
