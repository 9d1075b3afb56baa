/*
 * Holds key values that the transformer parses from source.
 */
package com.drabenia.auth.domain.model

data class RSAEntity(val source: String) {
    var commonKey = ""
    var publicKey = ""
    var publicKeyVersion = ""
}
