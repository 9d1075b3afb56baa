/*
 * Sends one request to the AppData.URL_MAIL_GEM endpoint with the caller's parameters when the
 * object is constructed. The parsed reply is kept in a private Json, and the methods below read
 * its fields, error message and success flag from there.
 */
package com.sollara.android.mail.data;

import android.content.Context;

import com.sollara.android.mail.network.NateMailOpenApiBase;
import com.sollara.android.mail.network.http.HttpParameter;
import com.sollara.android.mail.util.AppData;
import com.sollara.android.mail.util.Json;

public class ExternalAccountDetailData {

    private Json json = new Json();

    public ExternalAccountDetailData(Context ctx, HttpParameter[] params) {
        NateMailOpenApiBase mail = new NateMailOpenApiBase(ctx);
        String result = null;

        // A failed request only raises the network-exception flag; parsing still runs afterwards,
        // with a null result.
        try {
            result = mail.getResponse(AppData.URL_MAIL_GEM, params);
        } catch (Exception e) {
            json.setNetworkException(true);
            result = null;
        }

        json.parseResponse(ctx, result);
        // Exceptions from logging are swallowed so they cannot abort construction.
        try {
            json.showLog();
            json.showParam();
        } catch (Exception e) {
        }
    }

    /**
     * Returns the value's toString(), or an empty string when the lookup throws or yields null,
     * because calling toString() on null throws and is caught here.
     */
    public String get(String value) {
        try {
            return json.get(value).toString();
        } catch (Exception e) {
            return "";
        }
    }

    public String getErrorMSG() {
        return json.getErrorMsg();
    }

    public String getMessage() {
        return get("msg");
    }

    public boolean isSucess() {
        return json.isSuccess();
    }
}
