/*
 * Holds the string keys and fixed values used in auth API requests and responses. They are grouped
 * as request parameter names, auto-login monitoring values, login response keys and web cookie
 * settings. Every member is a public static final String, so callers read the fields directly. The
 * class holds no mutable state and has no behavior beyond these constants.
 */
package com.drabenia.auth.external.reference;

import org.jetbrains.annotations.NotNull;

public final class ParameterConstant {
    /**
     * A shared instance that is the only one possible, because the constructor is private. The
     * constants are static, so reading them never needs this instance.
     */
    @NotNull
    public static final ParameterConstant INSTANCE = new ParameterConstant();

    // API parameter
    @NotNull
    public static final String X_AUTH_USER_ID = "x_auth_userid";
    @NotNull
    public static final String X_AUTH_OTP = "x_auth_otp";
    @NotNull
    public static final String X_AUTH_TP = "x_auth_tp";
    @NotNull
    public static final String RSA_PW = "pw";
    @NotNull
    public static final String RAND = "rand";
    @NotNull
    public static final String X_AUTH_USER_CAPTCHAR = "x_auth_captchar";
    @NotNull
    public static final String X_AUTH_UA = "x_auth_ua";
    @NotNull
    public static final String X_AUTH_CUCKOO_TOKEN = "x_auth_cuckoo_token";
    @NotNull
    public static final String LOGOUT_SFN = "sfn";
    @NotNull
    public static final String X_AUTH_AUTO_LOGIN = "x_auth_autologin";
    @NotNull
    public static final String X_AUTH_PASSWORD = "x_auth_password";
    @NotNull
    public static final String X_AUTH_KV = "x_auth_kv";
    @NotNull
    public static final String CHECK_ACCESS_TOKEN = "token";
    @NotNull
    public static final String CHECK_ACCESS_TOKEN_SECRET = "token_secret";
    @NotNull
    public static final String APP_TO_WEB_TP = "TP";
    @NotNull
    public static final String APP_TO_WEB_VERSION = "version";
    /**
     * This is a value, not a parameter name: it holds 2 to go with the APP_TO_WEB_VERSION key,
     * unlike the neighbouring constants, which are keys.
     */
    @NotNull
    public static final String APP_TO_WEB_VERSION_VALUE = "2";
    /**
     * Holds the same string as X_AUTH_TP, so both constants give the identical x_auth_tp key.
     * Editing one does not change the other.
     */
    @NotNull
    public static final String REUESE_TOKEN_TP = "x_auth_tp";
    @NotNull
    public static final String REUESE_TOKEN_AUTO_LOGIN = "x_auth_exp_code";
    @NotNull
    public static final String REUESE_TOKEN_KV = "KV";
    @NotNull
    public static final String RSA_VER = "rsa_ver";
    @NotNull
    public static final String SENDING_TYPE = "sending_type";
    @NotNull
    public static final String REUESE_TOKEN_TV = "TV";
    @NotNull
    public static final String REUESE_TOKEN_CUST_NAME = "CUST_NM";

    // 자동로그인모니터링 전송값
    @NotNull public static final String ENABLE_AUTO_LOGIN = "2";
    /**
     * These are sent values rather than keys: 2 when auto-login is enabled and 0 when it is
     * disabled. No constant here holds 1.
     */
    @NotNull public static final String DISABLE_AUTO_LOGIN = "0";

    // Login R
    @NotNull
    public static final String LOGIN_R_SSO = "SSO";
    @NotNull
    public static final String LOGIN_R_TOKEN = "oauth_token";
    @NotNull
    public static final String LOGIN_R_TOKEN_SECRET = "oauth_token_secret";
    @NotNull
    public static final String LOGIN_R_CUST_NAME = "CustNM";
    @NotNull
    public static final String LOGIN_R_CAPTCHA_KEY = "oauth_captchakey";
    @NotNull
    public static final String LOGIN_R_ADULT_AUTH_EXP = "ADULT_AUTH_EXP";
    @NotNull
    public static final String LOGIN_R_LOGIN_ID = "LOGIN_ID";
    @NotNull
    public static final String LOGIN_R_SKP_SSO_TOKEN = "SKP_SSO_TOKEN";
    @NotNull
    public static final String LOGIN_R_SKP_NATE_UNITED = "SKP_NATE_UNITED";
    @NotNull
    public static final String LOGIN_R_SKP_CYWORLD_UNITED = "SKP_CYWORLD_UNITED";
    @NotNull
    public static final String LOGIN_R_STAT_UA3N = "STAT_UA3N";
    @NotNull
    public static final String LOGIN_R_STAT_UA3C = "STAT_UA3C";
    @NotNull
    public static final String LOGIN_R_STAT_UAKD = "STAT_UAKD";
    @NotNull
    public static final String LOGIN_R_USER_STAT = "USER_STAT";
    @NotNull
    public static final String LOGIN_R_USER_TYPE = "USER_TYPE";

    // Web
    @NotNull
    public static final String COOKIE_NAME = "SFN";
    /**
     * The leading dot scopes the cookie to this domain and its subdomains under standard cookie
     * domain matching.
     */
    @NotNull
    public static final String COOKIE_DOMAIN = ".drabenia.com";

    // etc
    @NotNull
    public static final String NATE = "NATE";

    /**
     * Private so that no instance other than INSTANCE can be created.
     */
    private ParameterConstant() {}
}
