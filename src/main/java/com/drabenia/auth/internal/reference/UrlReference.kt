/*
 * Classifies URLs for the login web view: a lenient URI parser feeds host, path and query checks
 * that recognise home and login-button pages on a fixed set of hosts, while a scheme pattern and a
 * prefix test decide which URLs the web view may load itself. Apart from one compiled pattern the
 * object holds no state, so its checks can run in any order. The constants hold login, logout,
 * help and account URLs.
 */
package com.drabenia.auth.internal.reference

import java.net.URI
import java.net.URISyntaxException
import java.util.regex.Pattern

object UrlReference {

    /**
     * Each parser returns null when the URI lacks that component and an empty string when the text
     * is not a valid URI, so callers compare with null-safe equals.
     */
    val parseHost: (String) -> String? = { u -> try { URI(u).host } catch(e: URISyntaxException) { "" } }
    val parseScheme: (String) -> String? = { u -> try { URI(u).scheme } catch(e: URISyntaxException) { "" } }
    val parsePath: (String) -> String? = { u -> try { URI(u).path } catch(e: URISyntaxException) { "" } }
    val parseQuery: (String) -> String? = { u -> try { URI(u).query } catch(e: URISyntaxException) { "" } }

    private fun isNateHomePcURL(u: String): Boolean {
        val host = parseHost(u)
        val query = parseQuery(u)

        return when {
            host.equals("www.drabenia.com", true) -> if(query.isNullOrEmpty()) false else !query.contains("f=mnate", true)
            host.equals("ndev.drabenia.com", true) -> if(query.isNullOrEmpty()) false else !query.contains("f=mnate", true)
            host.equals("mdev.drabenia.com", true) -> if(query.isNullOrEmpty()) false else !query.contains("f=mnate", true)
            host.equals("drabenia.com", true) -> if(query.isNullOrEmpty()) false else !query.contains("f=mnate", true)
            else -> false
        }
    }

    /**
     * Case-insensitive; http, https and file need "://", while inline, data, about and javascript
     * need only ":".
     */
    private val urlRegex = "(?i)((?:http|https|file):\\/\\/|(?:inline|data|about|javascript):)(.*)"
    private val ACCEPTED_URI_SCHEMA = Pattern.compile(urlRegex)

    fun isAcceptableUrl(url: String): Boolean {
        return try {
            val matcher = ACCEPTED_URI_SCHEMA.matcher(url)
            matcher.matches()
        } catch (e: IllegalArgumentException) {
            false
        }
    }

    fun isBlankOrHackURL(url: String) = when {
        url.startsWith("about:") -> true
        url.startsWith("tsw2://") -> true
        else -> false
    }

    fun isLoginButton(url: String): Boolean {
        val host = parseHost(url)
        val path = parsePath(url)
        val query = parseQuery(url)

        return when {
            host.equals("m.drabenia.com", true) && path.equals("/", ignoreCase = true) -> if(query.isNullOrEmpty()) false else query.contains("loginPageType=", true)
            host.equals("www.drabenia.com", true) && path.equals("/", ignoreCase = true) -> if(query.isNullOrEmpty()) false else query.contains("loginPageType=", true)
            host.equals("ndev.drabenia.com", true) && path.equals("/", ignoreCase = true) -> if(query.isNullOrEmpty()) false else query.contains("loginPageType=", true)
            host.equals("mdev.drabenia.com", true) && path.equals("/", ignoreCase = true) -> if(query.isNullOrEmpty()) false else query.contains("loginPageType=", true)
            host.equals("drabenia.com", true) && path.equals("/", ignoreCase = true) -> if(query.isNullOrEmpty()) false else query.contains("loginPageType=", true)
            else -> false
        }
    }

    fun isNateHomeURL(url: String): Boolean {
        val host = parseHost(url)
        val path = parsePath(url)
        val query = parseQuery(url)

        return when {
            host.equals("m.drabenia.com", true) -> when {
                path!!.isEmpty() -> true
                // query == null separates a missing query from an empty one such as "/?", which
                // falls through to false.
                path.equals("/", ignoreCase = true) && query == null -> true
                path.equals("/", ignoreCase = true) && !query.isNullOrEmpty() && query.contains("f=nate_app_home", true) -> true
                else -> false
            }
            host.equals("www.drabenia.com", true) -> when {
                path!!.isEmpty() -> true
                path.equals("/", ignoreCase = true) && query == null -> true
                path.equals("/", ignoreCase = true) && !query.isNullOrEmpty() && query.contains("f=nate_app_home", true) -> true
                else -> false
            }
            host.equals("ndev.drabenia.com", true) -> when {
                path!!.isEmpty() -> true
                path.equals("/", ignoreCase = true) && query == null -> true
                path.equals("/", ignoreCase = true) && !query.isNullOrEmpty() && query.contains("f=nate_app_home", true) -> true
                else -> false
            }
            host.equals("mdev.drabenia.com", true) -> when {
                path!!.isEmpty() -> true
                path.equals("/", ignoreCase = true) && query == null -> true
                path.equals("/", ignoreCase = true) && !query.isNullOrEmpty() && query.contains("f=nate_app_home", true) -> true
                else -> false
            }
            host.equals("drabenia.com", true) -> when {
                path!!.isEmpty() -> true
                path.equals("/", ignoreCase = true) && query == null -> true
                path.equals("/", ignoreCase = true) && !query.isNullOrEmpty() && query.contains("f=nate_app_home", true) -> true
                else -> false
            }
            else -> false
        }
    }

    // Login URL
    const val LOGIN_M_URL = "xo.drabenia.com/mnate/Login.sk"
    /**
     * Both login values carry no scheme and are matched as regex substrings, so they hit
     * regardless of http or https and any trailing query.
     */
    const val LOGIN_N_URL = "xo.drabenia.com/Login.sk"

    // Logout URL
    const val LOGOUT_M_URL = "xo.drabenia.com/logout.jsp"
    const val LOGOUT_N_URL = "xo.drabenia.com/rlogout.jsp"
    const val LOGOUT_BY_USER_URL = "logouttype=user"

    const val LOGIN_GOOGLE_AD_URL = "https://cyad1.drabenia.com/html.kti/mnate/applogin@sbt_Top3"
    const val CUSTOMER_CENTER = "https://m.helpdesk.drabenia.com"
    const val HELP = "https://m.helpdesk.drabenia.com/mobile/faq?nodeIds=NODE0000000266"
    const val FIND_ID_URL = "https://member.drabenia.com/mnate/helpdesk/find.sk"
    /**
     * Ends with an empty r_url parameter, so a return URL is appended after it.
     */
    const val FIND_PW_URL = "https://member.drabenia.com/mnate/helpdesk/findPWForm.sk?r_url="
    const val JOIN_URL = "https://member.drabenia.com/mnate/Member/Regist/ConfirmPolicy.sk?r_url=http%3A%2F%2Fm.drabenia.com%2F&cp=mologin"
    const val POLICY_PRIVATE = "https://www.drabenia.com/policy/privacy.html"
    const val POLICY_LEGAL = "https://www.drabenia.com/policy/legal.html"
    const val CLOSE_WEBVIEW = "CloseWebview.sk"
}
