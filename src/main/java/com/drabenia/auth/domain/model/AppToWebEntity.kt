/*
 * Domain result of the app-to-web auth call: status text plus cookies.
 */
package com.drabenia.auth.domain.model

data class AppToWebEntity(
    var expire_time: String = "",
    var result: String = "",
    var result_desc: String = "",
    val cookies: ArrayList<CookieEntity>
)
