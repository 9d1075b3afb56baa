package com.sollara.android.mail.data;

import android.content.Context;

import com.sollara.android.mail.network.NateMailOpenApiBase;
import com.sollara.android.mail.network.http.HttpParameter;
import com.sollara.android.mail.util.AppData;
import com.sollara.android.mail.util.Json;
import com.sollara.android.mail.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The request is sent from the constructor. Getters read the parsed response afterwards.
 */
public class CheckVersionData extends Json {

    public CheckVersionData(Context context) {
        NateMailOpenApiBase api = new NateMailOpenApiBase(context);
        String data = null;

        JSONObject postData = new JSONObject();
        try {
            postData.put("apptype", "A");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        _httpParameter = new HttpParameter[]{
                new HttpParameter("reqid", AppData.getReqID()), new HttpParameter("c", "gver"), new HttpParameter("d", postData.toString())};

        // On failure the flag is set and data stays null, but parseResponse still runs so the object is
        // always initialised.
        try {
            data = api.getResponse(AppData.URL_CHECK_VER, _httpParameter);
        } catch (Exception e) {
            setNetworkException(true);
        }

        parseResponse(context, data);

        showParam();
        showLog();
    }

    /**
     * 버전 업데이트의 값을 가져온다.
     */
    public String getMarketVersion() {
        return get("ver");
    }

    /**
     * 버전 업데이트 판단
     *
     * @param version
     * @return true:업데이트, false: 업데이트 불필요
     */
    public boolean isUpdate(String version) {
        // A missing local or server version means no update.
        if (version == null || getMarketVersion() == null) {
            return false;
        }

        // Versions are compared part by part, with missing parts taken as 0.
        // Non-numeric input yields false.
        try {
            return compareVersion(version, getMarketVersion()) < 0;
        } catch (Exception e) {
            Util.debugError(e);
            return false;
        }

    }

    /**
     * 강제 업데이트 판단
     *
     * @param version
     * @return true:업데이트, false: 업데이트 불필요
     */
    public boolean isForceUpdate(String version) {

        if (version == null || getForceVersion() == null) {
            return false;
        }
        try {
            return compareVersion(version, getForceVersion()) <= 0;

        } catch (Exception e) {
            Util.debugError(e);
            return false;
        }

    }

    /**
     * 강제 업데이를 하는 버전을 가져온다.
     */
    public String getForceVersion() {
        return get("updatever");
    }

    public static int compareVersion(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int va = i < pa.length ? Integer.parseInt(pa[i]) : 0;
            int vb = i < pb.length ? Integer.parseInt(pb[i]) : 0;
            if (va != vb) {
                return va < vb ? -1 : 1;
            }
        }
        return 0;
    }


}
