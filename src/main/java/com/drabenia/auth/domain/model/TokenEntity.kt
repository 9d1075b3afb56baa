/*
 * Wraps a raw token response and exposes source unchanged as response.
 */
package com.drabenia.auth.domain.model

data class TokenEntity(val source: String) {
    var response = source
}
