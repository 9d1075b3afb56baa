/*
 * Reads a query-style string of &-separated name=value pairs and returns the URL-decoded value of
 * a named pair, or null when it is missing or has no value.
 */
package com.drabenia.auth.external.parser

import java.net.URLDecoder

class StringParser(response: String) {
    private var responseStr: Array<String>? = response.split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

    fun getParameter(parameter: String): String? {
        for (keyValue in responseStr!!) {
            if (keyValue.startsWith("$parameter=")) {
                val elements = keyValue.split("=".toRegex(), 2).dropLastWhile { it.isEmpty() }.toTypedArray()
                // An entry like "b=" leaves one element once the empty tail is dropped, so it
                // yields null.
                return if (elements.size > 1) {
                    URLDecoder.decode(elements[1].trim { it <= ' ' }, "utf-8")
                }
                else {
                    null
                }
            }
        }

        return null
    }
}
