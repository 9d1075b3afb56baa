/*
 * Holds only constants for an authentication client and has no methods or logic. It defines three
 * sets: integer result codes in separate numeric bands, Korean user-facing messages (AUTH_MSG_*),
 * and English server error strings (AUTH_STR_*). Matching a code or server string to a message is
 * left to callers. Every int and String here is a compile-time constant that Java inlines into
 * calling classes, so changing a value means recompiling those callers too.
 */
package com.drabenia.auth.external.reference.code;

import org.jetbrains.annotations.NotNull;

public final class ResponseAuthCode {
    /**
     * The 800–804 band covers single-sign-on linkage states. Each code is one above the last, so
     * range checks such as 800 <= code <= 804 pick out this whole group.
     */
    public static final int AUTH_CODE_SSO_NATECYWORLD = 800;
    public static final int AUTH_CODE_SSO_NATE_ONLY = 801;
    public static final int AUTH_CODE_SSO_CYWORLD_ONLY = 802;
    public static final int AUTH_CODE_SSO_NATE_UNITED_ONLY = 803;
    public static final int AUTH_CODE_SSO_CYWORLD_UNITED_ONLY = 804;
    /**
     * Account-state codes are spaced ten apart (810, 820, 830, 840, 850). Each has matching
     * AUTH_STR_* tokens below, for example 850 with AUTH_STR_STOP_USER and
     * AUTH_STR_STOP_USER_FAIL.
     */
    public static final int AUTH_CODE_OTP_USER = 810;
    public static final int AUTH_CODE_BFA_USER = 820;
    public static final int AUTH_CODE_ABUSE_USER = 830;
    public static final int AUTH_CODE_WAIT_USER = 840;
    public static final int AUTH_CODE_STOP_USER = 850;

    /**
     * The 900 band covers credential, key and parameter failures. The 91x codes are the OTP
     * variants of the 90x ones, so 902 wrong ID or password pairs with 911, and 903 wrong
     * parameter pairs with 912.
     */
    public static final int AUTH_CODE_INVALID_CONSUMER = 900;
    public static final int AUTH_CODE_INVALID_PUBLIC_KEY = 901;
    public static final int AUTH_CODE_ID_PW = 902;
    public static final int AUTH_CODE_WRONG_PARAM = 903;
    public static final int AUTH_CODE_OTP_ID_PWD = 911;
    public static final int AUTH_CODE_OTP_WRONG_PARAM = 912;
    public static final int AUTH_CODE_OTP_KEY = 913;
    public static final int AUTH_CODE_OTP_KEY_LIMIT = 914;
    public static final int AUTH_CODE_SET_SERVICE_TYPE = 920;
    public static final int AUTH_CODE_SKP_EMAIL_NOT_AUTH = 930;
    public static final int AUTH_CODE_SKP_SERVICE_NOT_AGREE = 931;

    /**
     * Codes 1020–1022 cover input rejected before any request, such as an empty ID, an empty
     * password or a special character in the ID. They pair with AUTH_MSG_EMPTY_ID,
     * AUTH_MSG_EMPTY_PW and AUTH_MSG_SPECIAL_CHAR_ID.
     */
    public static final int AUTH_CODE_EMPTY_ID = 1020;
    public static final int AUTH_CODE_EMPTY_PW = 1021;
    public static final int AUTH_CODE_SPECIAL_CHAR_ID = 1022;

    /**
     * These share numbers with HTTP status values. RESPONSE_SUCCESS is 200, and the failures sit
     * at 400, 443 and 500–502, so this band overlaps none of the auth codes above.
     */
    public static final int RESPONSE_FAIL = 400;
    public static final int RESPONSE_FAIL_SSL_EXCEPTION = 443;
    public static final int RESPONSE_SUCCESS = 200;
    public static final int RESPONSE_FAIL_DEFAULT = 500;
    public static final int RESPONSE_FAIL_NETWORK = 501;
    public static final int RESPONSE_FAIL_NETWORK_ROAMING = 502;

    /**
     * The 9001 and 9002 values sit far above every other code, which keeps them from clashing with
     * both the auth bands and the response band.
     */
    public static final int RESPONSE_FAIL_INVALID_TOKEN = 9001;
    public static final int RESPONSE_FAIL_UNSUPPORTED = 9002;

    /**
     * Message strings contain literal \n breaks, so they show as several lines when displayed
     * as-is.
     */
    @NotNull
    public static final String AUTH_MSG_SET_SERVICE_TYPE = "Application Service Type 이 설정되지 않았습니다.\n가이드문서를 참조하여 서비스 타입을 등록하세요.\nex)Configuration.setAppServiceType(\"CYWORLD\")";
    @NotNull
    public static final String AUTH_MSG_CONSUMER_FAIL = "서비스 제공 권한이 없는 사업자입니다.\n자세한 내용은 네이트/싸이월드 고객센터에 문의해주시기 바랍니다.";
    @NotNull
    public static final String AUTH_MSG_CONVERT_SERVICE = "해당 서비스를 이용하기 위해서는, One ID 전환이 필요합니다.\n웹에서 로그인 후 OneID 전환을 해주세요.";
    @NotNull
    public static final String AUTH_MSG_AGREE_NATE_SERVICE = "해당 서비스를 이용하기 위해서는, 네이트 약관동의가 필요합니다.\n웹에서 로그인 후 약관동의를 해주세요.";
    @NotNull
    public static final String AUTH_MSG_AGREE_CYWORLD_SERVICE = "해당 서비스를 이용하기 위해서는, 싸이월드 약관동의가 필요합니다.\n웹에서 로그인 후 약관동의를 해주세요.";
    @NotNull
    public static final String AUTH_MSG_PUBLIC_KEY_FAIL = "로그인에 실패했습니다.\n다시 로그인해 주세요.";
    /**
     * The text is identical to AUTH_MSG_ID_PW_FAIL, so a user cannot tell a wrong-parameter result
     * from a wrong-credential one by the message alone.
     */
    @NotNull
    public static final String AUTH_MSG_WRONG_PARAM_FAIL = "아이디 또는 비밀번호가 일치하지 않습니다.\n확인 후 다시 입력해 주세요.";
    @NotNull
    public static final String AUTH_MSG_ID_PW_FAIL = "아이디 또는 비밀번호가 일치하지 않습니다.\n확인 후 다시 입력해 주세요.";
    @NotNull
    public static final String AUTH_MSG_OTP_KEY_FAIL = "U-OTP 인증번호가 올바르지 않습니다.\n다시 로그인해 주세요.";
    /**
     * The text differs from AUTH_MSG_OTP_KEY_ID_PWD_FAIL only by the final period, so an equals()
     * check tells the two apart.
     */
    @NotNull
    public static final String AUTH_MSG_OTP_KEY_WRONG_PARAM_FAIL = "U-OTP 인증번호는 7자리 숫자입니다.\n다시 입력해주세요";
    @NotNull
    public static final String AUTH_MSG_OTP_KEY_LIMIT_FAIL = "U-OTP 최대 인증오류 횟수를 초과하였습니다.\nU-OTP 프로그램의 인증키오류횟수초기화 메뉴를 이용하여 오류횟수 초기화 후 다시 입력하여 주세요.";
    @NotNull
    public static final String AUTH_MSG_OTP_KEY_ID_PWD_FAIL = "U-OTP 인증번호는 7자리 숫자입니다.\n다시 입력해주세요.";
    @NotNull
    public static final String AUTH_MSG_EMPTY_ID = "아이디를 입력해 주세요.";
    @NotNull
    public static final String AUTH_MSG_EMPTY_PW = "비밀번호를 입력해 주세요.";
    @NotNull
    public static final String AUTH_MSG_SPECIAL_CHAR_ID = "아이디에 특수 문자가 포함 되어 있습니다.";
    @NotNull
    public static final String AUTH_MSG_ABUSE_USER_FAIL = "회원님은 개인정보 보호를 위하여 본인확인이 필요합니다. 계속 이용하시려면, 확인 버튼을 눌러주세요.";
    @NotNull
    public static final String AUTH_MSG_WAIT_USER_FAIL = "서류제출과 관리자 승인 후 정상적인 서비스 이용이 가능합니다.";
    @NotNull
    public static final String AUTH_MSG_STOP_USER_FAIL = "회원님은 서비스 이용 제한이 되어 있어 사용이 불가합니다.\n자세한 내용은 네이트/싸이월드 고객센터에 문의해주세요.";
    @NotNull
    public static final String AUTH_MSG_EMAIL_NOT_AUTH_FAIL = "회원님은 가입 신청중입니다.\n전송된 이메일을 확인하여, 가입신청 완료를 해주세요.";
    @NotNull
    public static final String AUTH_MSG_SERVICE_NOT_AGREE_FAIL = "회원님은 네이트/싸이월드 이용약관에 동의 후 사용이 가능합니다.";
    @NotNull
    public static final String AUTH_MSG_BFA_USER_FAIL_NEW = "5회 이상 잘못 입력하셨습니다.\n그림문자와 아이디, 비밀번호를 입력해 주세요.";
    @NotNull
    public static final String AUTH_MSG_SSLEXCEPTION = "인증서가 유효하지 않습니다. 사용중인 기기의 시간을 현재 시간으로 설정해 주세요.";
    @NotNull
    public static final String AUTH_MSG_INVALID_TOKEN = "로그인 정보가 유효 하지 않습니다. 다시 로그인 해주세요.";
    /**
     * The text is identical to AUTH_MSG_NETWORK_FAIL, even though the two are separate constants
     * tied to codes 502 and 501.
     */
    @NotNull
    public static final String AUTH_MSG_NETWORK_FAIL_ROAMING = "서비스 연결이 원활하지 않습니다.\n연결 상태를 확인 후 다시 시도해 주세요.";
    @NotNull
    public static final String AUTH_MSG_SERVER_FAIL = "죄송합니다.\n일시적으로 서비스 이용이 불가능합니다.\n잠시 후 다시 이용해 주세요.";
    @NotNull
    public static final String AUTH_MSG_NETWORK_FAIL = "서비스 연결이 원활하지 않습니다.\n연결 상태를 확인 후 다시 시도해 주세요.";
    @NotNull
    public static final String AUTH_MSG_SSO_NATECYWORLD_SERVICE = "네이트/싸이월드 연동이 되어 있지 않아, 서비스 사용이 불가합니다.\n연동 후 이용해 주세요.";
    @NotNull
    public static final String AUTH_MSG_SSO_NATE_ONLY_SERVICE = "네이트 연동이 되어 있지 않아, 서비스 이용이 불가합니다.\n네이트 아이디로 로그인해 주세요.";
    @NotNull
    public static final String AUTH_MSG_SSO_CYWORLD_ONLY_SERVICE = "싸이월드 연동이 되어 있지 않아, 서비스 이용이 불가합니다.\n싸이월드 아이디로 로그인해 주세요.";

    /**
     * The AUTH_STR_* values are literal English strings compared against server error text. Most
     * begin with "OAuth Failed: [AUTH]" followed by an upper-case token, so changing any character
     * breaks an exact match.
     */
    @NotNull
    public static final String AUTH_STR_INVALID_CONSUMER_KEY = "OAuth Failed: Invalid consumer key";
    @NotNull
    public static final String AUTH_STR_ID_PW_FAIL = "OAuth Failed: [AUTH]WRONG_ID_PWD";
    @NotNull
    public static final String AUTH_STR_OTP_KEY_FAIL = "OAuth Failed: [AUTH]OTP_KEY_ERROR";
    @NotNull
    public static final String AUTH_STR_OTP_KEY_LIMIT_FAIL = "OAuth Failed: [AUTH]OTP_KEY_ERROR_LIMIT";
    @NotNull
    public static final String AUTH_STR_EMAIL_NOT_AUTH_FAIL = "OAuth Failed: [AUTH]EMAIL_NOT_AUTH_USER";
    @NotNull
    public static final String AUTH_STR_SET_SERVICE_TYPE = "Application Failed : [AUTH]APP_SERVICE_TYPE_IS_NULL";
    @NotNull
    public static final String AUTH_STR_BFA_USER_FAIL = "OAuth Failed: [AUTH]BFA_USER";


    /**
     * The private constructor leaves this as the only instance the class creates. Because all
     * other static fields are compile-time constants, declaring it in the middle does not change
     * their initialization.
     */
    @NotNull
    public static final ResponseAuthCode INSTANCE = new ResponseAuthCode();
    @NotNull
    public static final String AUTH_STR_ABUSE_USER_FAIL = "OAuth Failed: [AUTH]ABUSE_USER";
    /**
     * Each short token, such as BFA_USER or ABUSE_USER, is the tail of the matching *_FAIL string.
     * A contains() test on the short form therefore also matches the full OAuth text.
     */
    @NotNull
    public static final String AUTH_STR_BFA_USER = "BFA_USER";
    @NotNull
    public static final String AUTH_STR_ABUSE_USER = "ABUSE_USER";
    @NotNull
    public static final String AUTH_STR_WAIT_USER_FAIL = "OAuth Failed: [AUTH]WAIT_USER";
    @NotNull
    public static final String AUTH_STR_WAIT_USER = "WAIT_USER";
    @NotNull
    public static final String AUTH_STR_STOP_USER_FAIL = "OAuth Failed: [AUTH]STOP_USER";
    @NotNull
    public static final String AUTH_STR_STOP_USER = "STOP_USER";
    @NotNull
    public static final String AUTH_STR_INVALID_PUBLIC_KEY = "OAuth Failed: INVALID Key Version";
    @NotNull
    public static final String AUTH_STR_SERVICE_NOT_AGREE_FAIL = "OAuth Failed: [AUTH]SERVICE_NOT_AGREE_USER";
    @NotNull
    public static final String AUTH_STR_OTP_USER_FAIL = "OAuth Failed: [AUTH]OTP_USER";
    @NotNull
    public static final String AUTH_STR_OTP_USER = "OTP_USER";
    /**
     * "INVALID TOKEN" and "Invalid access token" differ in case and wording, so a case-sensitive
     * equals() treats them as unrelated strings.
     */
    @NotNull
    public static final String AUTH_STR_INVALID_TOKEN = "INVALID TOKEN";
    @NotNull
    public static final String AUTH_STR_INVALID_ACCESS_TOKEN = "Invalid access token";
    @NotNull
    public static final String AUTH_STR_INVALID_CONSUMER = "OAuth Failed: Invalid consumer";
    @NotNull
    public static final String AUTH_STR_WRONG_PARAM_FAIL = "OAuth Failed: [AUTH]WRONG_PARAM";

    /**
     * Being private, the constructor blocks creation of further instances outside the class, and
     * INSTANCE is the only one made.
     */
    private ResponseAuthCode() {}
}
