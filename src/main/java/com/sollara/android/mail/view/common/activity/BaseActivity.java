/*
 * Gives screens a shared base: a loading dialog created on first use, lifecycle logging, and
 * builders that add app version, device id and stat parameter fields to request query maps and
 * multipart part maps. Failed requests pass through up to three checks. isOAuthFail looks for an
 * HTTP 400 whose body names a token problem; it invalidates the token and stays silent.
 * isCriticalErrorCode reacts to rcode 10 with a blocking dialog whose OK button ends the process.
 * In all other cases a toast is shown. The criticalErrorShown flag stops a second critical error
 * from raising another dialog until OK resets it.
 */
package com.sollara.android.mail.view.common.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.sollara.android.mail.NateMail;
import com.sollara.android.mail.R;
import com.sollara.android.mail.network.NateMailOpenApiBase;
import com.sollara.android.mail.send.ListenableWorkerCallback;
import com.sollara.android.mail.util.AppData;
import com.sollara.android.mail.util.StatManager;
import com.sollara.android.mail.util.Util;
import com.sollara.android.mail.view.common.dialog.NateMailDialog;
import com.sollara.android.sollara.infra.auth.ui.dialog.LoadingDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BaseActivity extends AppCompatActivity {

    /**
     * Success rcode for subclasses to compare against. It is not read in this class.
     */
    protected static final int    RESPONSE_SUCCESS_RCODE    = 100;
    /**
     * HTTP status code that isOAuthFail checks, not an rcode from the response body.
     */
    private static final int      oauthFailCode             = 400;
    /**
     * Application-level rcode from a response body, compared in isCriticalErrorCode.
     */
    private static final int      criticalErrorCode         = 10;
    protected final String          TAG = "NateMail";
    private LoadingDialog           loadingDialog;
    private NateMailDialog errorDialog;
    /**
     * Set when the critical dialog is raised and cleared only by its OK button.
     */
    private boolean criticalErrorShown;

    protected void showLoadingDialog(){
        try {
            // Created once per activity and reused on later calls.
            if(loadingDialog == null){
                loadingDialog = new LoadingDialog(this);
            }
            // Showing a dialog for a finishing activity can fail with a window error; this check
            // and the catch keep that from crashing the screen.
            if ( !isFinishing() ) {
                loadingDialog.show();
            }
        } catch ( Exception e ) {
            // Failures are only logged, so callers get no signal that the dialog did not appear.
            Util.debugError(TAG, e.toString());
        }
    }

    protected void dismissLoadingDialog(){
        try {
            if(loadingDialog != null) {
                if ( loadingDialog.isShowing() ) {
                    loadingDialog.dismiss();
                }
            }
        } catch ( Exception e ) {
            Util.debugError(TAG, e.toString());
        }
    }

    protected boolean isShowingDialog() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    // get default request query map
    protected Map<String, String> getRequestQueryMap() {
        // Yields a map that holds only the common fields ndrbn, ndruk and st_param.
        return getRequestQueryMap(new HashMap<>());
    }

    // get request query map
    protected Map<String, String> getRequestQueryMap(Map<String, String> paramMap, String c) {

        // The caller's parameters become one JSON string sent as "d". For example, {"id":"5"}
        // becomes the text {"id":"5"}, and "c" carries the caller's command value.
        String d = toJsonString(paramMap);

        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("reqid", AppData.getReqID());
        requestMap.put("c", c);
        requestMap.put("d", d);

        // The common fields are put after reqid, c and d, so a map key with the same name as a
        // common field would be overwritten.
        return getRequestQueryMap(requestMap);
    }


    protected Map<String, String> getRequestQueryMap(String d) {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("reqid", AppData.getReqID());
        requestMap.put("d", d);

        return getRequestQueryMap(requestMap);
    }

    /**
     * Mutates and returns the same map; null is returned unchanged.
     */
    protected Map<String, String> getRequestQueryMap(Map<String, String> requestMap) {
        if (requestMap != null) {
            String ndrbn = Util.getApplicationVersion(this);
            String ndruk = StatManager.getDeviceID(this);
            String st_param = StatManager.getStParamValue(this, true);

            requestMap.put("ndrbn", ndrbn);
            requestMap.put("ndruk", ndruk);
            requestMap.put("st_param", st_param);
        }
        return requestMap;
    }

    /**
     * Multipart form of the common fields. Values come from the application instance rather than
     * this activity and are sent as text/plain parts added to the caller's map.
     */
    protected HashMap<String, RequestBody> getRequestBodyMap(HashMap<String, RequestBody> partMap) {
        if (partMap != null) {
            RequestBody ndrbn = RequestBody.create(MediaType.parse("text/plain"), Util.getApplicationVersion(NateMail.getInstance()));
            RequestBody ndruk = RequestBody.create(MediaType.parse("text/plain"), StatManager.getDeviceID(NateMail.getInstance()));
            RequestBody st_param = RequestBody.create(MediaType.parse("text/plain"), StatManager.getStParamValue(NateMail.getInstance(), true));

            partMap.put("ndrbn", ndrbn);
            partMap.put("ndruk", ndruk);
            partMap.put("st_param", st_param);
        }
        return partMap;
    }

    private String toJsonString(Map<String, String> dMap) {
        JSONObject dObject = new JSONObject();
        try {
            // If put throws, the loop stops and the keys added so far are still serialized.
            Set<String> keySet = dMap.keySet();
            for (String key : keySet) {
                dObject.put(key, dMap.get(key));
            }
        } catch (JSONException e) {
            Util.debugError(e);
        }
        return dObject.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Util.log(TAG, "[" + getClass().getSimpleName() + "] onCreate()");

    }

    @Override
    protected void onStart() {
        super.onStart();
        Util.log(TAG, "[" + getClass().getSimpleName() + "] onStart()");

    }

    @Override
    protected void onResume() {
        super.onResume();
        Util.log(TAG, "[" + getClass().getSimpleName() + "] onResume()");

    }

    @Override
    protected void onPause() {
        super.onPause();
        Util.log(TAG, "[" + getClass().getSimpleName() + "] onPause()");

    }

    @Override
    protected void onStop() {
        super.onStop();
        Util.log(TAG, "[" + getClass().getSimpleName() + "] onStop()");

    }

    @Override
    protected void onDestroy() {
        // The loading dialog is dismissed before super.onDestroy so its window is not left
        // attached to a destroyed activity.
        dismissLoadingDialog();
        super.onDestroy();
        Util.log(TAG, "[" + getClass().getSimpleName() + "] onDestroy()");

    }

    // request 실패시 공통처리
    protected <T> void onRequestFailure(Response<T> response) {
        // An OAuth failure has already invalidated the token, so no toast is shown for it.
        if ( isOAuthFail(response) ) {
            return;
        }

        onRequestFailure();
    }

    protected void onRequestFailure() {
        showToast(getString(R.string.network_common_error));
    }

    protected void onRequestFailure(int rcode, String rtxt) {
        // A critical code that gets its dialog suppresses the toast. A repeat while the dialog is
        // up returns false and falls through to the toast.
        if ( isCriticalErrorCode(rcode, rtxt) ) {
            return;
        }

        showToast(getErrorMessage(rcode));
    }

    /**
     * The messages are fixed literals, not resources. For example, rcode 300 returns "메일 인증오류 "
     * followed by the server_error_str text, and any rcode outside 200, 300 and 400 returns the
     * generic connection text.
     */
    private String getErrorMessage(int rcode) {
        String errMsg = getString(R.string.server_error_str);
        String retval;
        switch (rcode) {
            case 200: // 파라메터 오류
                retval = "파라메터 오류 " + errMsg;
                break;
            case 300:
                retval = "메일 인증오류 " + errMsg;
                break;
            case 400:
                retval = "서버 오류 " + errMsg;
                break;
            default:
                retval = "접속이 원활하지 않습니다. ";
        }
        return retval;
    }

    private void showToast(String msg) {
        Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT).show();
    }

    protected boolean isCriticalErrorCode(int rcode, String rtxt) {
        // The flag makes only the first critical error show a dialog until the user presses OK.
        if (rcode == criticalErrorCode && !criticalErrorShown) {
            criticalErrorShown = true;
            showCriticalErrorDialog(rtxt);
            return true;
        }
        return false;
    }

    private void showCriticalErrorDialog(String rtxt) {
        // An empty or null text is replaced by the generic server error string.
        if (TextUtils.isEmpty(rtxt)) {
            rtxt = getString(R.string.server_error);
        }

        // The message is set only when the dialog is first built, so a later critical error reuses
        // the first message.
        if (errorDialog == null) {
            errorDialog = new NateMailDialog(this);
            errorDialog.setTitle(R.string.yesno_alert_info_textview);
            errorDialog.setMessage(rtxt);
            errorDialog.setCancelable(false);
            // OK clears the flag, finishes every activity in this task affinity, and then ends the
            // process with exit code 0.
            errorDialog.setPositiveButton(R.string.is_ok, (dialogInterface, i) -> {
                criticalErrorShown = false;
                finishAffinity();
                System.runFinalization();
                System.exit(0);
            });
        }
        if (!isFinishing() && errorDialog != null) {
            errorDialog.show();
        }
    }

    protected <T> boolean isOAuthFail(Response<T> response) {
        // Only HTTP 400 is checked. errorBody().string() consumes the body, so callers cannot read
        // it again afterwards.
        if ( response.code() == oauthFailCode ) {
            try {
                ResponseBody responseBody = response.errorBody();
                if(responseBody != null) {
                    String errorMsg = responseBody.string();
                    if ( isOAuthErrorMessage(errorMsg) ) {
                        NateMailOpenApiBase.invalidToken();
                        return true;
                    }
                }
            } catch ( Exception e ) {
                Util.debugError(e);
            }
        }

        return false;
    }

    /**
     * Case-sensitive substring checks, so a body that contains any one of these phrases anywhere
     * counts as a token error.
     */
    private boolean isOAuthErrorMessage(String errorMsg) {
        return
                errorMsg.contains("OAuth version") ||
                        errorMsg.contains("Invalid consumer") ||
                        errorMsg.contains("Invalid signature") ||
                        errorMsg.contains("INVALID Key Version") ||
                        errorMsg.contains("Invalid access token") ||
                        errorMsg.contains("INVALID TOKEN");
    }

    /**
     * Wraps a Retrofit callback. Non-2xx responses go to callback.onFailure with the Response, and
     * transport errors go to callback.onFailure with the Throwable, so the caller handles both
     * cases through separate overloads.
     */
    protected <T> Callback<T> requestCallback(final ListenableWorkerCallback callback) {
        return new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                if (response.isSuccessful()) {
                    Util.debug(TAG, "requestCallback, onResponse, response :" + response);
                    callback.onResponse(call, response);

                } else {
                    Util.debugError(TAG, "requestCallback, onFailure, response :" + response);
                    callback.onFailure(call, response);
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                Util.debugError(TAG, "requestCallback, onFailure, throwable :" + t);
                callback.onFailure(call, t);
            }
        };
    }
}
