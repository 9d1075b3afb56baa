/*
 * Adds a response body string, set once in the constructor, to the inherited status code and error
 * message.
 */
package com.sollara.android.mail.network;

public class ResultDataString extends HttpStatusData {

    private String stringResult = null;

    public ResultDataString(String _result) {
        stringResult = _result;
    }

    public String getStringResult() {
        return stringResult;
    }
}
