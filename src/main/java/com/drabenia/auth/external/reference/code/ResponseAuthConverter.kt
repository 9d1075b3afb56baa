package com.drabenia.auth.external.reference.code

import android.text.TextUtils

/**
 * 에러 메시지와 에러 코드 변환기
 *
 */
class ResponseAuthConverter {
    /**
     * Maps a code to the text shown to the user. Any code without its own branch, including 810
     * and 9002 from convertMessageToCode, gets the fallback text in the else branch.
     */
    fun convertCodeToMessage(code: Int): String {
        return when (code) {
            // Success maps to an empty string rather than a message.
            200 -> ""
            // invalid certificate, check the device time
            443 -> "\uc778\uc99d\uc11c\uac00 \uc720\ud6a8\ud558\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4. \uc0ac\uc6a9\uc911\uc778 \uae30\uae30\uc758 \uc2dc\uac04\uc744 \ud604\uc7ac \uc2dc\uac04\uc73c\ub85c \uc124\uc815\ud574 \uc8fc\uc138\uc694."
            // wrong input five times or more
            820 -> "5\ud68c \uc774\uc0c1 \uc798\ubabb \uc785\ub825\ud558\uc168\uc2b5\ub2c8\ub2e4.\n\uadf8\ub9bc\ubb38\uc790\uc640 \uc544\uc774\ub514, \ube44\ubc00\ubc88\ud638\ub97c \uc785\ub825\ud574 \uc8fc\uc138\uc694."
            // identity verification required
            830 -> "\ud68c\uc6d0\ub2d8\uc740 \uac1c\uc778\uc815\ubcf4 \ubcf4\ud638\ub97c \uc704\ud558\uc5ec \ubcf8\uc778\ud655\uc778\uc774 \ud544\uc694\ud569\ub2c8\ub2e4. \uacc4\uc18d \uc774\uc6a9\ud558\uc2dc\ub824\uba74, \ud655\uc778 \ubc84\ud2bc\uc744 \ub20c\ub7ec\uc8fc\uc138\uc694."
            // waiting for documents and admin approval
            840 -> "\uc11c\ub958\uc81c\ucd9c\uacfc \uad00\ub9ac\uc790 \uc2b9\uc778 \ud6c4 \uc815\uc0c1\uc801\uc778 \uc11c\ube44\uc2a4 \uc774\uc6a9\uc774 \uac00\ub2a5\ud569\ub2c8\ub2e4."
            // service use restricted
            850 -> "\ud68c\uc6d0\ub2d8\uc740 \uc11c\ube44\uc2a4 \uc774\uc6a9 \uc81c\ud55c\uc774 \ub418\uc5b4 \uc788\uc5b4 \uc0ac\uc6a9\uc774 \ubd88\uac00\ud569\ub2c8\ub2e4.\n\uc790\uc138\ud55c \ub0b4\uc6a9\uc740 \ub124\uc774\ud2b8/\uc2f8\uc774\uc6d4\ub4dc \uace0\uac1d\uc13c\ud130\uc5d0 \ubb38\uc758\ud574\uc8fc\uc138\uc694."
            // login info invalid
            9001 -> "\ub85c\uadf8\uc778 \uc815\ubcf4\uac00 \uc720\ud6a8 \ud558\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4. \ub2e4\uc2dc \ub85c\uadf8\uc778 \ud574\uc8fc\uc138\uc694."
            // connection problem
            501, 502 -> "\uc11c\ube44\uc2a4 \uc5f0\uacb0\uc774 \uc6d0\ud65c\ud558\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4.\n\uc5f0\uacb0 \uc0c1\ud0dc\ub97c \ud655\uc778 \ud6c4 \ub2e4\uc2dc \uc2dc\ub3c4\ud574 \uc8fc\uc138\uc694."
            // sign-up pending e-mail confirmation
            930 -> "\ud68c\uc6d0\ub2d8\uc740 \uac00\uc785 \uc2e0\uccad\uc911\uc785\ub2c8\ub2e4.\n\uc804\uc1a1\ub41c \uc774\uba54\uc77c\uc744 \ud655\uc778\ud558\uc5ec, \uac00\uc785\uc2e0\uccad \uc644\ub8cc\ub97c \ud574\uc8fc\uc138\uc694."
            // terms of use not agreed
            931 -> "\ud68c\uc6d0\ub2d8\uc740 \ub124\uc774\ud2b8/\uc2f8\uc774\uc6d4\ub4dc \uc774\uc6a9\uc57d\uad00\uc5d0 \ub3d9\uc758 \ud6c4 \uc0ac\uc6a9\uc774 \uac00\ub2a5\ud569\ub2c8\ub2e4."
            // account not linked
            800 -> "\ub124\uc774\ud2b8/\uc2f8\uc774\uc6d4\ub4dc \uc5f0\ub3d9\uc774 \ub418\uc5b4 \uc788\uc9c0 \uc54a\uc544, \uc11c\ube44\uc2a4 \uc0ac\uc6a9\uc774 \ubd88\uac00\ud569\ub2c8\ub2e4.\n\uc5f0\ub3d9 \ud6c4 \uc774\uc6a9\ud574 \uc8fc\uc138\uc694."
            // One ID change required
            801, 802 -> "\ud574\ub2f9 \uc11c\ube44\uc2a4\ub97c \uc774\uc6a9\ud558\uae30 \uc704\ud574\uc11c\ub294, One ID \uc804\ud658\uc774 \ud544\uc694\ud569\ub2c8\ub2e4.\n\uc6f9\uc5d0\uc11c \ub85c\uadf8\uc778 \ud6c4 OneID \uc804\ud658\uc744 \ud574\uc8fc\uc138\uc694."
            803 -> "\ud574\ub2f9 \uc11c\ube44\uc2a4\ub97c \uc774\uc6a9\ud558\uae30 \uc704\ud574\uc11c\ub294, \ub124\uc774\ud2b8 \uc57d\uad00\ub3d9\uc758\uac00 \ud544\uc694\ud569\ub2c8\ub2e4.\n\uc6f9\uc5d0\uc11c \ub85c\uadf8\uc778 \ud6c4 \uc57d\uad00\ub3d9\uc758\ub97c \ud574\uc8fc\uc138\uc694."
            804 -> "\ud574\ub2f9 \uc11c\ube44\uc2a4\ub97c \uc774\uc6a9\ud558\uae30 \uc704\ud574\uc11c\ub294, \uc2f8\uc774\uc6d4\ub4dc \uc57d\uad00\ub3d9\uc758\uac00 \ud544\uc694\ud569\ub2c8\ub2e4.\n\uc6f9\uc5d0\uc11c \ub85c\uadf8\uc778 \ud6c4 \uc57d\uad00\ub3d9\uc758\ub97c \ud574\uc8fc\uc138\uc694."
            900 -> "\uc11c\ube44\uc2a4 \uc81c\uacf5 \uad8c\ud55c\uc774 \uc5c6\ub294 \uc0ac\uc5c5\uc790\uc785\ub2c8\ub2e4.\n\uc790\uc138\ud55c \ub0b4\uc6a9\uc740 \ub124\uc774\ud2b8/\uc2f8\uc774\uc6d4\ub4dc \uace0\uac1d\uc13c\ud130\uc5d0 \ubb38\uc758\ud574\uc8fc\uc2dc\uae30 \ubc14\ub78d\ub2c8\ub2e4."
            901 -> "\ub85c\uadf8\uc778\uc5d0 \uc2e4\ud328\ud588\uc2b5\ub2c8\ub2e4.\n\ub2e4\uc2dc \ub85c\uadf8\uc778\ud574 \uc8fc\uc138\uc694."
            902, 903 -> "\uc544\uc774\ub514 \ub610\ub294 \ube44\ubc00\ubc88\ud638\uac00 \uc77c\uce58\ud558\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4.\n\ud655\uc778 \ud6c4 \ub2e4\uc2dc \uc785\ub825\ud574 \uc8fc\uc138\uc694."
            911 -> "U-OTP \uc778\uc99d\ubc88\ud638\ub294 7\uc790\ub9ac \uc22b\uc790\uc785\ub2c8\ub2e4.\n\ub2e4\uc2dc \uc785\ub825\ud574\uc8fc\uc138\uc694."
            912 -> "U-OTP \uc778\uc99d\ubc88\ud638\ub294 7\uc790\ub9ac \uc22b\uc790\uc785\ub2c8\ub2e4.\n\ub2e4\uc2dc \uc785\ub825\ud574\uc8fc\uc138\uc694"
            913 -> "U-OTP \uc778\uc99d\ubc88\ud638\uac00 \uc62c\ubc14\ub974\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4.\n\ub2e4\uc2dc \ub85c\uadf8\uc778\ud574 \uc8fc\uc138\uc694."
            914 -> "U-OTP \ucd5c\ub300 \uc778\uc99d\uc624\ub958 \ud69f\uc218\ub97c \ucd08\uacfc\ud558\uc600\uc2b5\ub2c8\ub2e4.\nU-OTP \ud504\ub85c\uadf8\ub7a8\uc758 \uc778\uc99d\ud0a4\uc624\ub958\ud69f\uc218\ucd08\uae30\ud654 \uba54\ub274\ub97c \uc774\uc6a9\ud558\uc5ec \uc624\ub958\ud69f\uc218 \ucd08\uae30\ud654 \ud6c4 \ub2e4\uc2dc \uc785\ub825\ud558\uc5ec \uc8fc\uc138\uc694."
            1020 -> "\uc544\uc774\ub514\ub97c \uc785\ub825\ud574 \uc8fc\uc138\uc694."
            1021 -> "\ube44\ubc00\ubc88\ud638\ub97c \uc785\ub825\ud574 \uc8fc\uc138\uc694."
            1022 -> "\uc544\uc774\ub514\uc5d0 \ud2b9\uc218 \ubb38\uc790\uac00 \ud3ec\ud568 \ub418\uc5b4 \uc788\uc2b5\ub2c8\ub2e4."
            // service temporarily unavailable
            else -> "\uc8c4\uc1a1\ud569\ub2c8\ub2e4.\n\uc77c\uc2dc\uc801\uc73c\ub85c \uc11c\ube44\uc2a4 \uc774\uc6a9\uc774 \ubd88\uac00\ub2a5\ud569\ub2c8\ub2e4.\n\uc7a0\uc2dc \ud6c4 \ub2e4\uc2dc \uc774\uc6a9\ud574 \uc8fc\uc138\uc694."
        }
    }

    /**
     * Turns a server reply into a code that convertCodeToMessage understands. Checks run top to
     * bottom and the first match wins. The equals checks ignore case but must match the whole
     * message.
     */
    fun convertMessageToCode(statusCode: Int, message: String = ""): Int {
        var code: Int
        // An empty message gives 9002 even when statusCode is 200. So a success reply only yields
        // 200 if it carries some text that matches nothing below.
        if (TextUtils.isEmpty(message)) {
            code = 9002
        } else if (message.equals("OAuth Failed: [AUTH]OTP_USER", true) || message.equals("OTP_USER", true)) {
            // Both the prefixed form and the bare keyword are accepted for the user-state codes
            // 810 to 850. 810 has no text of its own in convertCodeToMessage.
            code = 810
        } else if (message.equals("OAuth Failed: [AUTH]BFA_USER", true) || message.equals("BFA_USER", true)) {
            code = 820
        } else if (message.equals("OAuth Failed: [AUTH]ABUSE_USER", true) || message.equals("ABUSE_USER", true)) {
            code = 830
        } else if (message.equals("OAuth Failed: [AUTH]WAIT_USER", true) || message.equals("WAIT_USER", true)) {
            code = 840
        } else if (message.equals("OAuth Failed: [AUTH]STOP_USER", true) || message.equals("STOP_USER", true)) {
            code = 850
        } else if (message.equals("OAuth Failed: Invalid consumer", true) || message.equals("OAuth Failed: Invalid consumer key", true)) {
            code = 900
        } else if (message.equals("OAuth Failed: INVALID Key Version", true)) {
            code = 901
        } else if (message.equals("OAuth Failed: [AUTH]WRONG_ID_PWD", true)) {
            code = 902
        } else if (message.equals("OAuth Failed: [AUTH]WRONG_PARAM", true)) {
            code = 903
        } else if (message.equals("OAuth Failed: [AUTH]OTP_KEY_ERROR", true)) {
            // The whole-string match keeps OTP_KEY_ERROR apart from OTP_KEY_ERROR_LIMIT on the
            // next check, even though one is a prefix of the other.
            code = 913
        } else if (message.equals("OAuth Failed: [AUTH]OTP_KEY_ERROR_LIMIT", true)) {
            code = 914
        } else if (message.equals("OAuth Failed: [AUTH]EMAIL_NOT_AUTH_USER", true)) {
            code = 930
        } else if (message.equals("OAuth Failed: [AUTH]SERVICE_NOT_AGREE_USER", true)) {
            code = 931
        } else if (message.equals("\uc11c\ube44\uc2a4 \uc5f0\uacb0\uc774 \uc6d0\ud65c\ud558\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4.\n\uc5f0\uacb0 \uc0c1\ud0dc\ub97c \ud655\uc778 \ud6c4 \ub2e4\uc2dc \uc2dc\ub3c4\ud574 \uc8fc\uc138\uc694.", true)) {
            code = 501
        } else if (!message.contains("Invalid access token", false) && !message.contains("INVALID TOKEN", false)) {
            // An unrecognised message still counts as success when the HTTP status is 200. Any
            // other status gives the generic 9002.
            code = if (statusCode == 200) {
                200
            } else {
                9002
            }
        } else {
            // A token error maps to 9001, the "login info invalid" text.
            code = 9001
        }
        return code
    }
}
