/*
 * Requests mileage information with only the current request id and parses the reply into this
 * object itself, so callers read the result through the inherited Json getters.
 */
package com.sollara.android.mail.data;

import android.content.Context;

import com.sollara.android.mail.network.NateMailOpenApiBase;
import com.sollara.android.mail.network.http.HttpParameter;
import com.sollara.android.mail.util.AppData;
import com.sollara.android.mail.util.Json;

public class MileageData extends Json {
    private static final long serialVersionUID = -8443693797663080798L;

    /**
     * 마일리지 정보 가져오기
     */
    public MileageData(Context context) {
        // http 파라미터 세팅
        NateMailOpenApiBase api = new NateMailOpenApiBase(context);
        String data = null;

        _httpParameter = new HttpParameter[]{new HttpParameter("reqid", AppData.getReqID())};
        // 서버에 보내고 받기
        try {
            data = api.getResponse(AppData.URL_GMIL, _httpParameter);
        } catch (Exception e) {
            // A failed request leaves data null and only sets the network-exception flag; parsing
            // below still runs.
            setNetworkException(true);
        }

        // 파서
        parseResponse(context, data);

        showParam();
        showLog();
    }
}
