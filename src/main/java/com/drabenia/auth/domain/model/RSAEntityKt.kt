/*
 * Splits the source string into trimmed tokens and fills an RSAEntity from fixed token positions.
 */
@file:JvmName("RSAEntityKt")

package com.drabenia.auth.domain.model

import java.util.StringTokenizer

fun RSAEntity.transformer(): RSAEntity {

    val entity = RSAEntity(source)
    // StringTokenizer treats '|' and '^' each as a separate delimiter and skips empty tokens, so
    // "a|^|b" yields just a and b.
    val stringTokenizer: StringTokenizer = StringTokenizer(source, "|^|")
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

            subSequence(
                startIndex,
                endIndex + 1
            ).toString()
        }
    }

    // Positions 0 and 3 are skipped, and the source must yield at least five tokens.
    entity.commonKey = list[1]
    entity.publicKey = list[2]
    entity.publicKeyVersion = list[4]

    return entity

}
