/*
 * Holds one raw token string and the six fields that transformer() parses from it.
 */
package com.drabenia.auth.external.token

internal data class TokenDataModel(val source: String) {
    var userType = ""
    var userID = ""
    var userName = ""
    var autoLogin = ""
    var token = ""
    var consumerKey = ""
}
