/*
 * Holds the logout token and whether the server reported success.
 */
package com.drabenia.auth.domain.model

data class LogoutEntity(val source: String) {
    var responseToken = ""
    var response = false
}
