/*
 * Fills a LoginEntity from its raw source string, looking up one named parameter per field. A
 * private helper does each lookup through StringParser, and a missing parameter becomes an empty
 * string.
 */
@file:JvmName("LoginEntityKt")

package com.drabenia.auth.domain.model

import android.text.TextUtils
import com.drabenia.auth.external.parser.StringParser

fun LoginEntity.transformer(): LoginEntity {

    // A fresh entity is built, so fields already set on the receiver are not copied.
    val entity = LoginEntity(source)

    entity.accessToken = entity.parameter("oauth_token") ?: ""
    entity.accessTokenSecret = entity.parameter("oauth_token_secret") ?: ""
    entity.userName = entity.parameter("CustNM") ?: ""
    entity.dormant = entity.parameter("USER_STAT") ?: ""
    entity.adult = entity.parameter("ADULT_AUTH_EXP") ?: ""

    entity.sso = entity.parameter("SSO") ?: ""
    entity.stat_ua3n = entity.parameter("STAT_UA3N") ?: ""
    entity.stat_ua3c = entity.parameter("STAT_UA3C") ?: ""
    entity.stat_uakd = entity.parameter("STAT_UAKD") ?: ""
    entity.skp_sso_token = entity.parameter("SKP_SSO_TOKEN") ?: ""

    entity.nate_united_yn = entity.parameter("SKP_NATE_UNITED") ?: ""
    entity.cyworld_united_yn = entity.parameter("SKP_CYWORLD_UNITED") ?: ""
    entity.login_user_type = entity.parameter("USER_TYPE") ?: ""
    entity.login_id = entity.parameter("LOGIN_ID") ?: ""
    entity.captchaKey = entity.parameter("oauth_captchakey") ?: ""


    return entity

}

private fun LoginEntity.parameter(name: String): String? {

    // With an empty source no parser is built, and every field ends up empty.
    if (TextUtils.isEmpty(source)) return ""

    return StringParser(source).getParameter(name)

}
