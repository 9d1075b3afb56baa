/*
 * Builds identity and version strings for the auth flow from the app context.
 * getApplicationVersion and getUserAgent both read the running package's PackageInfo through
 * getPackageInfo, which logs and returns null instead of throwing when the lookup fails.
 * getUserAgent joins the platform, SDK level, an MD5 digest of TelephoneInfo's secure info, the
 * consumer key and the version with semicolons.
 */
package com.drabenia.auth.external.util

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log

class AuthUtil {
    /**
     * 인증 프레임워크에서 사용하는 ID 처리
     * @return authed ID
     */
    fun getAuthedId(id: String): String {
        // An ID containing the fixed domain keeps only the part before its first @, e.g. "kim@"
        // plus that domain becomes "kim"; any other ID is returned whole.
        return if (id.contains("@drabenia.com")) {
            id.substring(0, id.indexOf("@"))
        } else {
            id
        }
    }

    fun getPackageInfo(context: Context, packageName: String, flags: Int): PackageInfo? {
        var pInfo: PackageInfo? = null
        try {
            pInfo = context.packageManager.getPackageInfo(packageName, flags)
        } catch (e: PackageManager.NameNotFoundException) {
            e?.let {
                Log.e("", e.toString())
            }
        } catch (e: Exception) {
            e?.let {
                Log.e("", e.toString())
            }
        }
        return pInfo
    }


    fun getApplicationVersion(context: Context): String {
        var version: String? = ""
        val cName: String = context.getPackageName()
        val pInfo = getPackageInfo(context, cName, 0)
        if (pInfo != null) {
            version = pInfo.versionName
        }
        // versionName can be null, so both a failed lookup and a missing name yield an empty
        // string.
        if (version == null) {
            version = ""
        }
        return version.toString()
    }


    fun getUserAgent(context: Context, consumerKey: String): String {
        synchronized(this) {
            val osVer: Int = Build.VERSION.SDK_INT
            val info: String = TelephoneInfo().getSecureInfo(context)
            val cName: String = context.getPackageName()
            var version = ""
            val pInfo: PackageInfo? = getPackageInfo(context, cName, 0)
            // "1.0" is used only when the package lookup fails, while a null versionName gives an
            // empty field; example result: "Android;33;<digest>;key;2.1".
            version = if (pInfo != null) pInfo.versionName ?: "" else "1.0"
            val ua = StringBuffer()
            ua.append("Android").append(";").append(osVer).append(";")
                .append(SecureUtil.encryptByMD5(info)).append(";")
                .append(consumerKey).append(";")
                .append(version)
            return ua.toString()
        }
    }
}
