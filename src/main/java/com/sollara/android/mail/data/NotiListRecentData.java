/*
 * Asks the notice-list URL for the single newest notice of type M, starting from sequence 0, and
 * parses the reply into this object. The two getters read the sequence and title of entry 0.
 */
package com.sollara.android.mail.data;

import android.content.Context;

import com.sollara.android.mail.network.NateMailOpenApiBase;
import com.sollara.android.mail.network.http.HttpParameter;
import com.sollara.android.mail.util.AppData;
import com.sollara.android.mail.util.Json;
import com.sollara.android.mail.util.Util;

import org.json.JSONObject;

public class NotiListRecentData extends Json {
    public NotiListRecentData(Context context) {
        // http 파라미터 세팅
        NateMailOpenApiBase api = new NateMailOpenApiBase(context);
        String data = null;

        JSONObject postParams = new JSONObject();
        // A failed put is only logged, so the request may go out without that field.
        try {
            postParams.put("lastseq", 0);
            postParams.put("limit", "1");
            postParams.put("type", "M");
        } catch (Exception e) {
            Util.debugError(e);
        }

        _httpParameter = new HttpParameter[]{
                new HttpParameter("reqid", AppData.getReqID()),
                new HttpParameter("d", postParams.toString())};

        // 서버에 보내고 받기
        try {
            data = api.getResponse(AppData.URL_NOTICE_LIST, _httpParameter);
        } catch (Exception e) {
            setNetworkException(true);
        }

        // 파서
        parseResponse(context, data);
    }

    /**
     * Both getters read entry 0, so they depend on the response holding at least one notice.
     */
    public String getNoticeSeq() {
        return get("data_0_noticeseq");
    }

    public String getNoticeTitle() {
        return get("data_0_title");
    }


}
