/*
 * Gathers usage statistics for the app: a device id kept in shared data, the app version, and a
 * pipe-delimited st_param string of locale, OS version, brand, model and screen size.
 * CheckAppVerisionChanged compares the stored launched version with the current one. It reports
 * through statDownload on first launch and through statUpload when the version differs, each as a
 * Retrofit call whose result is ignored. The same three values are also appended to a URL or to an
 * HttpParameter array for other requests. The screen size is computed once and cached in a static
 * field.
 */
package com.sollara.android.mail.util;

import android.content.Context;

import com.sollara.android.mail.network.http.HttpParameter;
import com.sollara.android.mail.network.retrofit.Restful;
import com.sollara.android.mail.network.retrofit.dto.response.DefaultDto;
import com.sollara.android.mail.view.common.UrlUtils;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StatManager {
    /**
     * Screen size as width*height, filled by CheckAppVerisionChanged or getStParamValue on first
     * need and reused afterwards.
     */
    private static String displayInfo;

    /**
     * Count of entries that addStatParam appends to an HttpParameter array; it matches the three
     * slots filled there.
     */
    private static int extraParamCount = 3;

    /**
     * A missing or empty stored version means first launch. The new version is saved before
     * reporting, so a failed report is not repeated on the next launch. Any exception here is
     * logged and swallowed.
     */
    public static void CheckAppVerisionChanged(Context _context) {
        if (displayInfo == null) {
            displayInfo = getDisplayInfo(_context);
        }

        try {
            String launchedVersion = Util.getSharedData(_context.getApplicationContext(), "launched_version", "");
            String applicationVersion = Util.getApplicationVersion(_context);

            if (launchedVersion == null || launchedVersion.equals("")) {
                Util.setSharedData(_context.getApplicationContext(), "launched_version", applicationVersion);
                StatManager.reportDownloadStat(_context);
            } else if (!launchedVersion.equals(applicationVersion)) {
                Util.setSharedData(_context.getApplicationContext(), "launched_version", applicationVersion);
                StatManager.reportUploadStat(_context);
            }
        } catch (Exception e) {
            Util.debugError(e);
        }
    }

    /**
     * reqid comes from the selected account, so an account has to be selected before this runs.
     * Both callbacks are empty, so the response and any failure are ignored.
     */
    private static void reportDownloadStat(Context context) {
        Map<String, String> param = new HashMap<>();
        param.put("reqid", AppData.selectedAccount.reqid);
        param.put("ndrbn", Util.getApplicationVersion(context));
        param.put("ndruk", StatManager.getDeviceID(context));
        param.put("st_param", StatManager.getStParamValue(context, false));

        Call<DefaultDto> query = Restful.mailApi().statDownload(param);
        query.enqueue(new Callback<DefaultDto>() {
            @Override
            public void onResponse(Call<DefaultDto> call, Response<DefaultDto> response) {
            }

            @Override
            public void onFailure(Call<DefaultDto> call, Throwable t) {

            }
        });
    }

    /**
     * The postfix always begins with ? and carries ndrbn, ndruk and st_param in that order. The
     * version and device id go in as they are; st_param goes in URL-encoded form.
     */
    public static String addStatParam(Context context, String url) {
        String urlPostFix = String.format("?%s=%s&%s=%s&%s=%s",
                "ndrbn",
                Util.getApplicationVersion(context),
                "ndruk",
                StatManager.getDeviceID(context),
                "st_param",
                StatManager.getStParamValue(context, false));

        url += urlPostFix;
        return url;
    }

    /**
     * Sends the same parameters as reportDownloadStat, but to statUpload; the outcome is likewise
     * ignored.
     */
    private static void reportUploadStat(Context context) {
        Map<String, String> param = new HashMap<>();
        param.put("reqid", AppData.selectedAccount.reqid);
        param.put("ndrbn", Util.getApplicationVersion(context));
        param.put("ndruk", StatManager.getDeviceID(context));
        param.put("st_param", StatManager.getStParamValue(context, false));

        Call<DefaultDto> query = Restful.mailApi().statUpload(param);
        query.enqueue(new Callback<DefaultDto>() {
            @Override
            public void onResponse(Call<DefaultDto> call, Response<DefaultDto> response) {
            }

            @Override
            public void onFailure(Call<DefaultDto> call, Throwable t) {

            }
        });
    }

    /**
     * Generated once and then read back from shared data. It is the current time with milliseconds
     * padded to at least two digits, followed by four hex digits of a random 0 to 65535. For
     * example, 123 ms and a random 255 end in "12300ff".
     */
    public static String getDeviceID(Context context) {
        String deviceId = Util.getSharedData(context, "device_id", "");
        if (deviceId == null || "".equals(deviceId)) {
            SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMddHHmmssSS");
            Random random = new Random();
            int i = random.nextInt(65536);
            deviceId = String.format("%s%04x",
                    timeStampFormat.format(System.currentTimeMillis()),
                    i);

            Util.setSharedData(context, "device_id", deviceId);
            return deviceId;
        }

        return deviceId;
    }

    /**
     * Joins width and height with *, so 1080 and 1920 give "1080*1920".
     */
    public static String getDisplayInfo(Context context) {
        String displayInfo = Util.getDisplayWidth(context) + "*" + Util.getDisplayHeight(context);
        return displayInfo;
    }

    /**
     * Builds twenty pipe-terminated fields: 1 is the v5 marker, 3 country, 4 language, 5 OS
     * version, 11 upper-cased brand, 12 upper-cased model and 13 screen size, and the rest are
     * empty. With post false each filled value is URL-encoded; with post true they are left raw.
     */
    public static String getStParamValue(Context context, boolean post) {
        StringBuffer buffer = new StringBuffer("");
        if (displayInfo == null) {
            displayInfo = getDisplayInfo(context);
        }

        if (post) {
            buffer.append("v5").append("|");
            buffer.append("|");
            buffer.append(context.getResources().getConfiguration().locale.getCountry()).append("|");
            buffer.append(context.getResources().getConfiguration().locale.getLanguage()).append("|");
            buffer.append(Util.getOSVersion()).append("|");
            buffer.append("|");
            buffer.append("|");
            buffer.append("|");
            buffer.append("|");
            buffer.append("|");
            buffer.append(android.os.Build.BRAND.toUpperCase()).append("|");
            buffer.append(android.os.Build.MODEL.toUpperCase()).append("|");
            buffer.append(displayInfo).append("|");
            buffer.append("|");
            buffer.append("|");
            buffer.append("|");
            buffer.append("|");
            buffer.append("|");
            buffer.append("|");
            buffer.append("|");
        } else {
            buffer.append("v5").append("|");
            buffer.append("|");
            buffer.append(UrlUtils.urlEncode(context.getResources().getConfiguration().locale.getCountry())).append("|");
            buffer.append(UrlUtils.urlEncode(context.getResources().getConfiguration().locale.getLanguage())).append("|");
            buffer.append(UrlUtils.urlEncode(Util.getOSVersion())).append("|");
            buffer.append("|");
            buffer.append("|");
            buffer.append("|");
            buffer.append("|");
            buffer.append("|");
            buffer.append(UrlUtils.urlEncode(android.os.Build.BRAND.toUpperCase())).append("|");
            buffer.append(UrlUtils.urlEncode(android.os.Build.MODEL.toUpperCase())).append("|");
            buffer.append(UrlUtils.urlEncode(displayInfo)).append("|");
            buffer.append("|");
            buffer.append("|");
            buffer.append("|");
            buffer.append("|");
            buffer.append("|");
            buffer.append("|");
            buffer.append("|");
        }

        return buffer.toString();
    }

    /**
     * Copies params into a longer array and puts the stat entries in the last three slots. For
     * example, 2 params give a 5-element array with ndrbn, ndruk and st_param at 2, 3 and 4. The
     * input array is not modified.
     */
    public static HttpParameter[] addStatParam(Context context, HttpParameter[] params, boolean post) {
        int paramCount = params.length;
        HttpParameter[] newParams = new HttpParameter[paramCount + extraParamCount];
        for (int i = 0; i < paramCount; i++) {
            newParams[i] = params[i];
        }

        HttpParameter ndrbn = new HttpParameter("ndrbn", Util.getApplicationVersion(context));
        HttpParameter ndruk = new HttpParameter("ndruk", StatManager.getDeviceID(context));
        HttpParameter st_param = new HttpParameter("st_param", StatManager.getStParamValue(context, post));

        newParams[paramCount] = ndrbn;
        newParams[paramCount + 1] = ndruk;
        newParams[paramCount + 2] = st_param;

        return newParams;
    }
}
