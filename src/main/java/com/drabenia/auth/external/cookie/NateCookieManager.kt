/*
 * Reads, removes and writes the auth cookies of one domain in the Android WebView CookieManager
 * singleton. clearCookie expires each cookie whose name is in the fixed auth list. getCookie
 * parses the cookie header string to find one value. sync writes server-supplied CookieEntity
 * records with optional expiry, path and domain. clearCookie and sync call flush at the end so
 * their changes are persisted.
 */
package com.drabenia.auth.external.cookie

import android.content.Context
import android.webkit.CookieManager
import com.drabenia.auth.domain.model.CookieEntity
import java.util.ArrayList
import java.util.Calendar

/**
 * nate.com 쿠키 조회/삭제/동기화를 처리한다.
 */
class NateCookieManager(context: Context) {

    private var mContext: Context? = context
    /**
     * clearCookie expires only these names; any other cookie on the domain is left as it is.
     */
    private val authCookies: Array<String> = arrayOf("SFN", "CFN", "C3RD", "RDB", "ndrn", "UA3", "UAKD", "ETC", "NOLOGIN")


    /**
     * nate.com 도메인 인증 쿠키 모두 삭제
     */
    fun clearCookie() {
        val calendar = Calendar.getInstance()
        calendar.setTimeInMillis(System.currentTimeMillis())
        val instance = CookieManager.getInstance()
        // CookieManager returns every cookie for the URL as one "a=1; b=2" string, or null when
        // there are none.
        val sfnCookie: String? = instance.getCookie(".drabenia.com")

        val arSfnCookie = if (sfnCookie != null) {
            sfnCookie.split(';').dropLastWhile { it.isEmpty() }.toTypedArray()
        } else null

        if (arSfnCookie != null && !(arSfnCookie.isNullOrEmpty())) {
            for (i in arSfnCookie.indices) {
                // The name is the text before the first '=', trimmed: " SFN=abc" splits into "
                // SFN" and "abc", giving "SFN".
                val firstPiece = arSfnCookie[i].split('=').dropLastWhile { it.isEmpty() }.toTypedArray()[0].trim { it <= ' ' }
                if (authCookies.contains(firstPiece)) {
                    // 쿠키 소멸 날짜를 현재 시각으로 지정하여 기존 쿠키를 삭제한다.
                    instance.setCookie(".drabenia.com", "$firstPiece=; expires=${calendar.time.toGMTString()}")
                }
            }
        }

        // flush writes the expired entries to persistent storage right away.
        instance.flush()
    }

    /**
     * 지정한 사이트의 쿠키 중 특정 값 반환
     */
    fun getCookie(siteName: String, cookieName: String): String {
        // Returns "" when no cookie matches. Names must match exactly, and the last matching pair
        // wins; "NAME=" gives "".
        var cookieValue = ""
        // If either caught exception is thrown, it is swallowed and the method returns "".
        try {
            val cookieManager = CookieManager.getInstance()
            val cookies: String? = cookieManager.getCookie(siteName)

            if (cookies != null) {
                val pairs = cookies.split(';').dropLastWhile { it.isEmpty() }.toTypedArray()
                for (pair in pairs) {
                    // limit = 2 keeps any '=' inside the value, so "A=b=c" yields "b=c"; the value
                    // is not trimmed.
                    val nameAndValue = pair.split('=', limit = 2)
                    if (nameAndValue.size > 1 && nameAndValue[0].trim { it <= ' ' } == cookieName) {
                        cookieValue = nameAndValue[1]
                    }
                }
            }

        } catch (e: NullPointerException) {

        } catch (e: IllegalStateException) {

        }

        return cookieValue
    }

    /**
     * 전달받은 쿠키정보로 CookieManager를 업데이트한다.
     *
     * @param cookies CookieManager에 반영할 쿠키정보들
     */
    fun sync(cookies: ArrayList<CookieEntity>) {
        val manager = CookieManager.getInstance()
        var secondaryDomain: String

        for (i in 0 until cookies.size) {
            var domain = cookies[i].domain
            val name = cookies[i].name
            val value = cookies[i].value
            val time = cookies[i].maxAge
            val path = cookies[i].path

            // Entries with an empty domain, name or value are skipped without an error.
            if (domain.isNotEmpty() && name.isNotEmpty() && value.isNotEmpty()) {
                val cookieString = StringBuilder(name + "=" + value)

                // maxAge is in seconds from now: "3600" gives an expires one hour ahead, while
                // empty, "-1" or non-numeric values add no expires, leaving a session cookie.
                if (time.isNotEmpty() && time != "-1") {
                    try {
                        val iTime = Integer.parseInt(time)
                        val calendar = Calendar.getInstance()
                        calendar.setTimeInMillis(System.currentTimeMillis())
                        calendar.add(Calendar.SECOND, iTime)
                        cookieString.append("; expires=" + calendar.time.toGMTString())
                    } catch (e: Exception) {
                    }
                }

                if (path.isNotEmpty()) cookieString.append("; path=" + path)

                cookieString.append("; domain=" + domain)

                secondaryDomain = domain
                // The URL drops a leading dot, ".drabenia.com" becoming "drabenia.com", while the domain
                // attribute keeps it.
                if (domain.startsWith(".")) secondaryDomain = domain.substring(1)

                // setCookie is keyed by URL, while the domain attribute in the string sets the
                // cookie's scope.
                manager.setCookie(secondaryDomain, cookieString.toString())
            }
        }

        manager.flush()
    }


}
