/*
 * Holds login response fields, which stay empty until the transformer fills them.
 */
package com.drabenia.auth.domain.model

/**
 * Equality, hashing and copy cover only source, not the body fields.
 */
data class LoginEntity(val source: String) {
    var accessToken = ""
    var accessTokenSecret = ""
    var userName = ""
    var dormant = ""
    var adult = ""
    var sso = ""
    var stat_ua3n = ""
    var stat_ua3c = ""
    var stat_uakd = ""
    var skp_sso_token = ""
    var nate_united_yn = ""
    var cyworld_united_yn = ""
    var login_user_type = ""
    var login_id = ""
    var captchaKey = ""
}
