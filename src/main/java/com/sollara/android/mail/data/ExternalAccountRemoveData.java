/*
 * Posts the caller's parameters to AppData.URL_MAIL_DEM through NateMailOpenApiBase and parses the
 * reply into a private Json that no method exposes afterward.
 */
package com.sollara.android.mail.data;

import android.content.Context;

import com.sollara.android.mail.network.NateMailOpenApiBase;
import com.sollara.android.mail.network.http.HttpParameter;
import com.sollara.android.mail.util.AppData;
import com.sollara.android.mail.util.Json;

public class ExternalAccountRemoveData {

    private Json json = new Json();

    public ExternalAccountRemoveData(Context context, HttpParameter[] params) {

        NateMailOpenApiBase api = new NateMailOpenApiBase(context);

        String data = null;
        try {
            data = api.getResponse(AppData.URL_MAIL_DEM, params);
        } catch (Exception e) {
            // The exception itself is dropped; only the network-exception flag on the Json records
            // the failure.
            json.setNetworkException(true);
        }

        // parseResponse runs even when the request failed and data is null.
        json.parseResponse(context, data);
    }
}
