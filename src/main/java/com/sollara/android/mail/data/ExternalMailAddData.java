/*
 * Subclasses Json, so the parsed response lives in this object itself. The constructor posts the
 * given parameters to AppData.URL_MAIL_AEM, raises the network-exception flag if the call throws,
 * then parses and logs the reply.
 */
package com.sollara.android.mail.data;

import android.content.Context;

import com.sollara.android.mail.network.NateMailOpenApiBase;
import com.sollara.android.mail.network.http.HttpParameter;
import com.sollara.android.mail.util.AppData;
import com.sollara.android.mail.util.Json;

/**
 * 계정 추가 OPEN API
 */
public class ExternalMailAddData extends Json {

    private static final long serialVersionUID = -1560828248110791928L;

    public ExternalMailAddData(Context ctx, HttpParameter[] p) {
        super();

        NateMailOpenApiBase mail = new NateMailOpenApiBase(ctx);
        String result = null;

        try {
            result = mail.getResponse(AppData.URL_MAIL_AEM, p);
        } catch (Exception e) {
            setNetworkException(true);
            result = null;
        }

        // Runs even after a failed request, with a null result.
        parseResponse(ctx, result);
        showParam();
        showLog();
    }
}
