/*
 * Parses a logout response of '&'-separated tokens into a LogoutEntity. Each token is trimmed, the
 * first is read as the token and the second as the result flag.
 */
@file:JvmName("LogoutEntityKt")

package com.drabenia.auth.domain.model

import java.util.StringTokenizer

const val RESPONSE_PREFIX = "return="
const val TOKEN_PREFIX = "oauth_token="
fun LogoutEntity.transformer(): LogoutEntity {

    val entity = LogoutEntity(source)
    val stringTokenizer: StringTokenizer = StringTokenizer(source, "&")
    val list = Array<String>(stringTokenizer.countTokens()) {
        with(stringTokenizer.nextToken()) {
            // strip characters up to and including ' ' from both ends of the token
            var startIndex = 0
            var endIndex = length - 1
            var mainPointer = false
            while (startIndex <= endIndex) {
                val match: Boolean = this[if (!mainPointer) startIndex else endIndex] <= ' '
                if (!mainPointer) {
                    if (!match) mainPointer = true
                    else startIndex++
                } else {
                    if (!match) break
                    endIndex--
                }
            }

            // An all-blank token leaves startIndex past endIndex, so the result is an empty
            // string.
            subSequence(
                startIndex,
                endIndex + 1
            ).toString()
        }
    }

    // Fields are taken by position, not by key: "oauth_token=abc & return=true" gives token "abc"
    // and response true.
    entity.responseToken = list[0].removePrefix(TOKEN_PREFIX)
    entity.response = list[1].removePrefix(RESPONSE_PREFIX) == "true"

    return entity

}
