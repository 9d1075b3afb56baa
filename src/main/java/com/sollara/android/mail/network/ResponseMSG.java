/*
 * Defines error and status message strings that implementing classes, such as the API base class,
 * use unqualified.
 */
package com.sollara.android.mail.network;

public interface ResponseMSG {
    /**
     * Interface fields are implicitly public static final, so each of these is a compile-time
     * constant.
     */
    public final String OAUTH_ERR_INVALID_HEADER = "NO Authorization HEADER";
    public final String OAUTH_ERR_NECESSARY_PARAMS = "NOT EXIST NECESSARY PARAMS";
    public final String OAUTH_ERR_INVALID_NONCE = "Nonce already used";
    /**
     * These six texts are what isOAuthFail searches for in a BAD_REQUEST body; a match sends the
     * user back to login.
     */
    public final String OAUTH_ERR_INVALID_VERSION = "OAuth version";
    public final String OAUTH_ERR_INVALID_CONSUMER = "Invalid consumer";
    public final String OAUTH_ERR_INVALID_SIGNATURE = "Invalid signature";
    public final String OAUTH_ERR_INVALID_KEY_VER = "INVALID Key Version";
    public final String OAUTH_ERR_INVALID_TOKEN_PREFIX = "Invalid access token";
    public final String OAUTH_ERR_INVALID_TOKEN_PREFIX2 = "INVALID TOKEN";

    public final String OAUTH_ERR_INVALID_PARAMS = "INVALID PARAM";

    /**
     * The bracketed [AUTH] strings form a separate group, and isOAuthFail checks none of them.
     */
    public final String OAUTH_ERR_WRONG_PARM = "[AUTH]WRONG_PARAM";
    public final String OAUTH_ERR_SYSTEM_ERROR = "[AUTH]SYSTEM_ERROR";
    public final String OAUTH_ERR_OTP_KEY = "[AUTH]OTP_KEY_ERROR";
    public final String OAUTH_ERR_OTP_LIMIT = "[AUTH]OTP_KEY_ERROR_LIMIT";
    public final String OAUTH_ERR_APPTOWEB = "[AUTH]APPTOWEB_ERROR";
    public final String OAUTH_ERR_WRONG_ID_PWD = "[AUTH]WRONG_ID_PWD";
    public final String OAUTH_ERR_DENY_USER = "[AUTH]DENY_USER";
    public final String OAUTH_ERR_STOP_USER = "[AUTH]STOP_USER";
    public final String OAUTH_ERR_WAIT_USER = "[AUTH]WAIT_USER";
    public final String OAUTH_ERR_OTP_AUTH_FAIL = "[AUTH]OTP_AUTH_FAIL";

    public final String OAUTH_CHK_OTP_USER = "OTP_USER";
    public final String OAUTH_CHK_ABUSE_USER = "ABUSE_USER";
    public final String OAUTH_CHK_BFA_USER = "BFA_USER";

}
