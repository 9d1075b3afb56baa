/*
 * Sends the caller's parameters to AppData.URL_MAIL_DLAT, parses the reply into a private Json and
 * logs it; the object exposes no result afterward.
 */
package com.sollara.android.mail.data;

import android.content.Context;

import com.sollara.android.mail.network.NateMailOpenApiBase;
import com.sollara.android.mail.network.http.HttpParameter;
import com.sollara.android.mail.util.AppData;
import com.sollara.android.mail.util.Json;

public class MailAttachFileDownload {

    private Json json = new Json();

    public MailAttachFileDownload(Context context, HttpParameter[] params) {

        NateMailOpenApiBase api = new NateMailOpenApiBase(context);

        // The parameters are set on the Json before the request, so they are recorded whether or
        // not the call throws.
        json.setHttpParameter(params);

        String data = null;
        try {
            data = api.getResponse(AppData.URL_MAIL_DLAT, params);
        } catch (Exception e) {
            json.setNetworkException(true);
        }

        json.parseResponse(context, data);

        json.showParam();
        json.showLog();
    }
}
