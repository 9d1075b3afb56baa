/*
 * Sends a composed mail. The sender's account supplies the request id and the item's JSON string
 * becomes the d parameter. The reply from AppData.URL_MAIL_SDM is parsed into a private Json,
 * whose success flag and messages the three getters pass through unchanged.
 */
package com.sollara.android.mail.data;

import android.content.Context;

import com.sollara.android.mail.data.type.AccountType;
import com.sollara.android.mail.data.type.MailWriteItem;
import com.sollara.android.mail.network.NateMailOpenApiBase;
import com.sollara.android.mail.network.http.HttpParameter;
import com.sollara.android.mail.util.AppData;
import com.sollara.android.mail.util.Json;

public class MailWriteData {

    private Json json = new Json();


    public MailWriteData(Context context, MailWriteItem params) {

        // The account is looked up by the from address. If none matches, a fresh AccountType
        // carrying the current global request id is used, so reqid is never read from a null
        // account.
        AccountType parent = AppData.accountInfoData.getAccountType(params.getFrom());

        if (parent == null) {
            parent = new AccountType();
            parent.reqid = AppData.getReqID();
        }

        HttpParameter[] param = new HttpParameter[]{new HttpParameter("reqid", parent.reqid), new HttpParameter("d", params.getJsonString())};

        NateMailOpenApiBase api = new NateMailOpenApiBase(context);

        json.setHttpParameter(param);

        String data = null;
        try {
            data = api.getResponse(AppData.URL_MAIL_SDM, param);
        } catch (Exception e) {
            json.setNetworkException(true);
        }

        json.parseResponse(context, data);

        json.showParam();
        json.showLog();
    }

    public boolean isSuccess() {
        return json.isSuccess();
    }

    public String getErrorMsg() {
        return json.getErrorMsg();
    }

    public String getMessage() {
        return json.getMessage();
    }

}
