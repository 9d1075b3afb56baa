/*
 * Carries a response's HTTP status code and error message through plain getters and setters; the
 * code stays 0 and the message null until set.
 */
package com.sollara.android.mail.network;

public class HttpStatusData {
    private int httpStatusCode = 0;
    private String errorMessage = null;

    public String getErrorMessage() {
        return errorMessage;
    }

    public int getHttpStatusCode() {
        return httpStatusCode;
    }

    public void setErrorMessage(String mErrorMessage) {
        this.errorMessage = mErrorMessage;
    }

    public void setHttpStatusCode(int mHttpStatusCode) {
        this.httpStatusCode = mHttpStatusCode;
    }
}
