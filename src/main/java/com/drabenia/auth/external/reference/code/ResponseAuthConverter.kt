/*
 * Translates between numeric auth result codes from ResponseAuthCode and user-facing message
 * strings, in both directions. convertCodeToMessage picks the display text for a code, giving an
 * empty string for success and a generic fallback for any code without a branch.
 * convertMessageToCode goes the other way: it matches a server message against ResponseAuthCode
 * string constants and uses the status code only when nothing else matches. The class holds no
 * state, so calls need no particular order. Both methods use the same network text, so that text
 * maps back to RESPONSE_FAIL_NETWORK.
 */
package com.drabenia.auth.external.reference.code

import android.text.TextUtils

/**
 * 에러 메시지와 에러 코드 변환기
 *
 */
class ResponseAuthConverter {
    /**
     * Branches are tested top to bottom and the first matching constant wins, so reordering them
     * matters if two constants ever share a value. Codes with no branch here fall through to the
     * generic else text. AUTH_CODE_OTP_USER, which convertMessageToCode can return, is not named
     * in any branch.
     */
    fun convertCodeToMessage(code: Int): String {
        return when (code) {
            // Success yields an empty string rather than a message, so an empty result means there
            // is nothing to show.
            ResponseAuthCode.RESPONSE_SUCCESS -> ""
            // invalid certificate, check the device time
            ResponseAuthCode.RESPONSE_FAIL_SSL_EXCEPTION -> "\uc778\uc99d\uc11c\uac00 \uc720\ud6a8\ud558\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4. \uc0ac\uc6a9\uc911\uc778 \uae30\uae30\uc758 \uc2dc\uac04\uc744 \ud604\uc7ac \uc2dc\uac04\uc73c\ub85c \uc124\uc815\ud574 \uc8fc\uc138\uc694."
            // wrong input five times or more
            ResponseAuthCode.AUTH_CODE_BFA_USER -> "5\ud68c \uc774\uc0c1 \uc798\ubabb \uc785\ub825\ud558\uc168\uc2b5\ub2c8\ub2e4.\n\uadf8\ub9bc\ubb38\uc790\uc640 \uc544\uc774\ub514, \ube44\ubc00\ubc88\ud638\ub97c \uc785\ub825\ud574 \uc8fc\uc138\uc694."
            // identity verification required
            ResponseAuthCode.AUTH_CODE_ABUSE_USER -> "\ud68c\uc6d0\ub2d8\uc740 \uac1c\uc778\uc815\ubcf4 \ubcf4\ud638\ub97c \uc704\ud558\uc5ec \ubcf8\uc778\ud655\uc778\uc774 \ud544\uc694\ud569\ub2c8\ub2e4. \uacc4\uc18d \uc774\uc6a9\ud558\uc2dc\ub824\uba74, \ud655\uc778 \ubc84\ud2bc\uc744 \ub20c\ub7ec\uc8fc\uc138\uc694."
            // waiting for documents and admin approval
            ResponseAuthCode.AUTH_CODE_WAIT_USER -> "\uc11c\ub958\uc81c\ucd9c\uacfc \uad00\ub9ac\uc790 \uc2b9\uc778 \ud6c4 \uc815\uc0c1\uc801\uc778 \uc11c\ube44\uc2a4 \uc774\uc6a9\uc774 \uac00\ub2a5\ud569\ub2c8\ub2e4."
            // service use restricted
            ResponseAuthCode.AUTH_CODE_STOP_USER -> "\ud68c\uc6d0\ub2d8\uc740 \uc11c\ube44\uc2a4 \uc774\uc6a9 \uc81c\ud55c\uc774 \ub418\uc5b4 \uc788\uc5b4 \uc0ac\uc6a9\uc774 \ubd88\uac00\ud569\ub2c8\ub2e4.\n\uc790\uc138\ud55c \ub0b4\uc6a9\uc740 \ub124\uc774\ud2b8/\uc2f8\uc774\uc6d4\ub4dc \uace0\uac1d\uc13c\ud130\uc5d0 \ubb38\uc758\ud574\uc8fc\uc138\uc694."
            // login info invalid
            ResponseAuthCode.RESPONSE_FAIL_INVALID_TOKEN -> "\ub85c\uadf8\uc778 \uc815\ubcf4\uac00 \uc720\ud6a8 \ud558\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4. \ub2e4\uc2dc \ub85c\uadf8\uc778 \ud574\uc8fc\uc138\uc694."
            // connection problem
            ResponseAuthCode.RESPONSE_FAIL_NETWORK, ResponseAuthCode.RESPONSE_FAIL_NETWORK_ROAMING -> "\uc11c\ube44\uc2a4 \uc5f0\uacb0\uc774 \uc6d0\ud65c\ud558\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4.\n\uc5f0\uacb0 \uc0c1\ud0dc\ub97c \ud655\uc778 \ud6c4 \ub2e4\uc2dc \uc2dc\ub3c4\ud574 \uc8fc\uc138\uc694."
            // sign-up pending e-mail confirmation
            ResponseAuthCode.AUTH_CODE_SKP_EMAIL_NOT_AUTH -> "\ud68c\uc6d0\ub2d8\uc740 \uac00\uc785 \uc2e0\uccad\uc911\uc785\ub2c8\ub2e4.\n\uc804\uc1a1\ub41c \uc774\uba54\uc77c\uc744 \ud655\uc778\ud558\uc5ec, \uac00\uc785\uc2e0\uccad \uc644\ub8cc\ub97c \ud574\uc8fc\uc138\uc694."
            // terms of use not agreed
            ResponseAuthCode.AUTH_CODE_SKP_SERVICE_NOT_AGREE -> "\ud68c\uc6d0\ub2d8\uc740 \ub124\uc774\ud2b8/\uc2f8\uc774\uc6d4\ub4dc \uc774\uc6a9\uc57d\uad00\uc5d0 \ub3d9\uc758 \ud6c4 \uc0ac\uc6a9\uc774 \uac00\ub2a5\ud569\ub2c8\ub2e4."
            // account not linked
            ResponseAuthCode.AUTH_CODE_SSO_NATECYWORLD -> "\ub124\uc774\ud2b8/\uc2f8\uc774\uc6d4\ub4dc \uc5f0\ub3d9\uc774 \ub418\uc5b4 \uc788\uc9c0 \uc54a\uc544, \uc11c\ube44\uc2a4 \uc0ac\uc6a9\uc774 \ubd88\uac00\ud569\ub2c8\ub2e4.\n\uc5f0\ub3d9 \ud6c4 \uc774\uc6a9\ud574 \uc8fc\uc138\uc694."
            // One ID change required
            ResponseAuthCode.AUTH_CODE_SSO_NATE_ONLY, ResponseAuthCode.AUTH_CODE_SSO_CYWORLD_ONLY -> "\ud574\ub2f9 \uc11c\ube44\uc2a4\ub97c \uc774\uc6a9\ud558\uae30 \uc704\ud574\uc11c\ub294, One ID \uc804\ud658\uc774 \ud544\uc694\ud569\ub2c8\ub2e4.\n\uc6f9\uc5d0\uc11c \ub85c\uadf8\uc778 \ud6c4 OneID \uc804\ud658\uc744 \ud574\uc8fc\uc138\uc694."
            // Unlike the pair above, which share one text, the two UNITED_ONLY codes each have
            // their own string.
            ResponseAuthCode.AUTH_CODE_SSO_NATE_UNITED_ONLY -> "\ud574\ub2f9 \uc11c\ube44\uc2a4\ub97c \uc774\uc6a9\ud558\uae30 \uc704\ud574\uc11c\ub294, \ub124\uc774\ud2b8 \uc57d\uad00\ub3d9\uc758\uac00 \ud544\uc694\ud569\ub2c8\ub2e4.\n\uc6f9\uc5d0\uc11c \ub85c\uadf8\uc778 \ud6c4 \uc57d\uad00\ub3d9\uc758\ub97c \ud574\uc8fc\uc138\uc694."
            ResponseAuthCode.AUTH_CODE_SSO_CYWORLD_UNITED_ONLY -> "\ud574\ub2f9 \uc11c\ube44\uc2a4\ub97c \uc774\uc6a9\ud558\uae30 \uc704\ud574\uc11c\ub294, \uc2f8\uc774\uc6d4\ub4dc \uc57d\uad00\ub3d9\uc758\uac00 \ud544\uc694\ud569\ub2c8\ub2e4.\n\uc6f9\uc5d0\uc11c \ub85c\uadf8\uc778 \ud6c4 \uc57d\uad00\ub3d9\uc758\ub97c \ud574\uc8fc\uc138\uc694."
            ResponseAuthCode.AUTH_CODE_INVALID_CONSUMER -> "\uc11c\ube44\uc2a4 \uc81c\uacf5 \uad8c\ud55c\uc774 \uc5c6\ub294 \uc0ac\uc5c5\uc790\uc785\ub2c8\ub2e4.\n\uc790\uc138\ud55c \ub0b4\uc6a9\uc740 \ub124\uc774\ud2b8/\uc2f8\uc774\uc6d4\ub4dc \uace0\uac1d\uc13c\ud130\uc5d0 \ubb38\uc758\ud574\uc8fc\uc2dc\uae30 \ubc14\ub78d\ub2c8\ub2e4."
            ResponseAuthCode.AUTH_CODE_INVALID_PUBLIC_KEY -> "\ub85c\uadf8\uc778\uc5d0 \uc2e4\ud328\ud588\uc2b5\ub2c8\ub2e4.\n\ub2e4\uc2dc \ub85c\uadf8\uc778\ud574 \uc8fc\uc138\uc694."
            // AUTH_CODE_ID_PW and AUTH_CODE_WRONG_PARAM show identical text, while
            // convertMessageToCode keeps them apart, so the two outcomes differ only in the code
            // value.
            ResponseAuthCode.AUTH_CODE_ID_PW, ResponseAuthCode.AUTH_CODE_WRONG_PARAM -> "\uc544\uc774\ub514 \ub610\ub294 \ube44\ubc00\ubc88\ud638\uac00 \uc77c\uce58\ud558\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4.\n\ud655\uc778 \ud6c4 \ub2e4\uc2dc \uc785\ub825\ud574 \uc8fc\uc138\uc694."
            ResponseAuthCode.AUTH_CODE_OTP_ID_PWD -> "U-OTP \uc778\uc99d\ubc88\ud638\ub294 7\uc790\ub9ac \uc22b\uc790\uc785\ub2c8\ub2e4.\n\ub2e4\uc2dc \uc785\ub825\ud574\uc8fc\uc138\uc694."
            ResponseAuthCode.AUTH_CODE_OTP_WRONG_PARAM -> "U-OTP \uc778\uc99d\ubc88\ud638\ub294 7\uc790\ub9ac \uc22b\uc790\uc785\ub2c8\ub2e4.\n\ub2e4\uc2dc \uc785\ub825\ud574\uc8fc\uc138\uc694"
            ResponseAuthCode.AUTH_CODE_OTP_KEY -> "U-OTP \uc778\uc99d\ubc88\ud638\uac00 \uc62c\ubc14\ub974\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4.\n\ub2e4\uc2dc \ub85c\uadf8\uc778\ud574 \uc8fc\uc138\uc694."
            ResponseAuthCode.AUTH_CODE_OTP_KEY_LIMIT -> "U-OTP \ucd5c\ub300 \uc778\uc99d\uc624\ub958 \ud69f\uc218\ub97c \ucd08\uacfc\ud558\uc600\uc2b5\ub2c8\ub2e4.\nU-OTP \ud504\ub85c\uadf8\ub7a8\uc758 \uc778\uc99d\ud0a4\uc624\ub958\ud69f\uc218\ucd08\uae30\ud654 \uba54\ub274\ub97c \uc774\uc6a9\ud558\uc5ec \uc624\ub958\ud69f\uc218 \ucd08\uae30\ud654 \ud6c4 \ub2e4\uc2dc \uc785\ub825\ud558\uc5ec \uc8fc\uc138\uc694."
            // None of these three constants is named in convertMessageToCode, so that method never
            // returns them.
            ResponseAuthCode.AUTH_CODE_EMPTY_ID -> "\uc544\uc774\ub514\ub97c \uc785\ub825\ud574 \uc8fc\uc138\uc694."
            ResponseAuthCode.AUTH_CODE_EMPTY_PW -> "\ube44\ubc00\ubc88\ud638\ub97c \uc785\ub825\ud574 \uc8fc\uc138\uc694."
            ResponseAuthCode.AUTH_CODE_SPECIAL_CHAR_ID -> "\uc544\uc774\ub514\uc5d0 \ud2b9\uc218 \ubb38\uc790\uac00 \ud3ec\ud568 \ub418\uc5b4 \uc788\uc2b5\ub2c8\ub2e4."
            // service temporarily unavailable
            else -> "\uc8c4\uc1a1\ud569\ub2c8\ub2e4.\n\uc77c\uc2dc\uc801\uc73c\ub85c \uc11c\ube44\uc2a4 \uc774\uc6a9\uc774 \ubd88\uac00\ub2a5\ud569\ub2c8\ub2e4.\n\uc7a0\uc2dc \ud6c4 \ub2e4\uc2dc \uc774\uc6a9\ud574 \uc8fc\uc138\uc694."
        }
    }

    /**
     * Maps a server message to a code through a chain of checks in fixed order: empty text first,
     * then case-insensitive whole-string matches against pairs of ResponseAuthCode strings, then
     * the literal network text, and finally a token substring test. statusCode is read only in
     * that last fallback, so an empty message gives 9002 even with status 200. With the default
     * message "", a call that passes only a status always returns 9002.
     */
    fun convertMessageToCode(statusCode: Int, message: String = ""): Int {
        var code: Int
        // message is a non-null String, so TextUtils.isEmpty catches only the zero-length case
        // here.
        if (TextUtils.isEmpty(message)) {
            code = 9002
        } else if (message.equals(ResponseAuthCode.AUTH_STR_OTP_USER_FAIL, true) || message.equals(ResponseAuthCode.AUTH_STR_OTP_USER, true)) {
            code = ResponseAuthCode.AUTH_CODE_OTP_USER
        } else if (message.equals(ResponseAuthCode.AUTH_STR_BFA_USER_FAIL, true) || message.equals(ResponseAuthCode.AUTH_STR_BFA_USER, true)) {
            code = ResponseAuthCode.AUTH_CODE_BFA_USER
        } else if (message.equals(ResponseAuthCode.AUTH_STR_ABUSE_USER_FAIL, true) || message.equals(ResponseAuthCode.AUTH_STR_ABUSE_USER, true)) {
            code = ResponseAuthCode.AUTH_CODE_ABUSE_USER
        } else if (message.equals(ResponseAuthCode.AUTH_STR_WAIT_USER_FAIL, true) || message.equals(ResponseAuthCode.AUTH_STR_WAIT_USER, true)) {
            code = ResponseAuthCode.AUTH_CODE_WAIT_USER
        } else if (message.equals(ResponseAuthCode.AUTH_STR_STOP_USER_FAIL, true) || message.equals(ResponseAuthCode.AUTH_STR_STOP_USER, true)) {
            code = ResponseAuthCode.AUTH_CODE_STOP_USER
        } else if (message.equals(ResponseAuthCode.AUTH_STR_INVALID_CONSUMER, true) || message.equals(ResponseAuthCode.AUTH_STR_INVALID_CONSUMER_KEY, true)) {
            code = ResponseAuthCode.AUTH_CODE_INVALID_CONSUMER
        } else if (message.equals(ResponseAuthCode.AUTH_STR_INVALID_PUBLIC_KEY, true)) {
            code = ResponseAuthCode.AUTH_CODE_INVALID_PUBLIC_KEY
        } else if (message.equals(ResponseAuthCode.AUTH_STR_ID_PW_FAIL, true)) {
            code = ResponseAuthCode.AUTH_CODE_ID_PW
        } else if (message.equals(ResponseAuthCode.AUTH_STR_WRONG_PARAM_FAIL, true)) {
            code = ResponseAuthCode.AUTH_CODE_WRONG_PARAM
        } else if (message.equals(ResponseAuthCode.AUTH_STR_OTP_KEY_FAIL, true)) {
            code = ResponseAuthCode.AUTH_CODE_OTP_KEY
        } else if (message.equals(ResponseAuthCode.AUTH_STR_OTP_KEY_LIMIT_FAIL, true)) {
            code = ResponseAuthCode.AUTH_CODE_OTP_KEY_LIMIT
        } else if (message.equals(ResponseAuthCode.AUTH_STR_EMAIL_NOT_AUTH_FAIL, true)) {
            code = ResponseAuthCode.AUTH_CODE_SKP_EMAIL_NOT_AUTH
        } else if (message.equals(ResponseAuthCode.AUTH_STR_SERVICE_NOT_AGREE_FAIL, true)) {
            code = ResponseAuthCode.AUTH_CODE_SKP_SERVICE_NOT_AGREE
        } else if (message.equals("\uc11c\ube44\uc2a4 \uc5f0\uacb0\uc774 \uc6d0\ud65c\ud558\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4.\n\uc5f0\uacb0 \uc0c1\ud0dc\ub97c \ud655\uc778 \ud6c4 \ub2e4\uc2dc \uc2dc\ub3c4\ud574 \uc8fc\uc138\uc694.", true)) {
            code = ResponseAuthCode.RESPONSE_FAIL_NETWORK
        } else if (!message.contains(ResponseAuthCode.AUTH_STR_INVALID_ACCESS_TOKEN, false) && !message.contains(ResponseAuthCode.AUTH_STR_INVALID_TOKEN, false)) {
            code = if (statusCode == 200) {
                ResponseAuthCode.RESPONSE_SUCCESS
            } else {
                9002
            }
        } else {
            code = ResponseAuthCode.RESPONSE_FAIL_INVALID_TOKEN
        }
        return code
    }
}
