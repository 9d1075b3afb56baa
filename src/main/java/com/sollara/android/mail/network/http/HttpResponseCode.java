/*
 * Integer status codes, grouped by HTTP class, for the network layer to compare responses against.
 */
package com.sollara.android.mail.network.http;

public interface HttpResponseCode {
    // Success(OK) 2XX
    public static final int OK = 200;
    public static final int OK_CREATED = 201;
    public static final int NO_CONTENT = 204;

    // Redirection 3XX
    public static final int NOT_MODIFIED = 304;
    public static final int MULTIPLE_CHOICES = 300;

    // Client Error 4XX
    public static final int UNAUTHORIZED = 401;
    public static final int FORBIDDEN = 403;
    public static final int BAD_REQUEST = 400;
    public static final int NOT_FOUND = 404;
    public static final int NOT_ACCEPTABLE = 406;

    // Server Error 5XX
    public static final int INTERNAL_SERVER_ERROR = 500;
    public static final int BAD_GATEWAY = 502;
    public static final int SERVICE_UNAVAILABLE = 503;

    /* Custom Codes For network*/
    public static final int NO_NETWORK = 600;
    public static final int ROAMING_NOT_3G = 601;
}
