/*
 * Sends authenticated HTTP requests to the mail API and turns the reply into a body string,
 * logging the user out on OAuth failures. Each getResponse overload adds statistics parameters
 * through StatManager, sends the request with the inherited http client and auth, and keeps the
 * raw reply in mHttpResponse. A reply with status OK yields its body, and other statuses yield
 * null. The exception is a BAD_REQUEST whose body names an OAuth error: that reply is written to
 * an event log file and invalidToken is posted to the main thread.
 */
package com.sollara.android.mail.network;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.drabenia.auth.presentation.view.LoginActivity;
import com.sollara.android.mail.NateMail;
import com.sollara.android.mail.data.type.ContactAddressBookList;
import com.sollara.android.mail.data.type.ContactBuddyList;
import com.sollara.android.mail.data.type.ContactGoupAddressList;
import com.sollara.android.mail.data.type.ContactLastestEMailList;
import com.sollara.android.mail.excute.EntryInterface;
import com.sollara.android.mail.network.http.HttpParameter;
import com.sollara.android.mail.network.http.HttpResponse;
import com.sollara.android.mail.network.http.RequestMethod;
import com.sollara.android.mail.network.xauth.XAuthSupportBase;
import com.sollara.android.mail.notify.NotiManager;
import com.sollara.android.mail.util.AppData;
import com.sollara.android.mail.util.AppUtil;
import com.sollara.android.mail.util.StatManager;
import com.sollara.android.mail.util.Util;
import com.sollara.android.mail.view.login.LoginMainActivity;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public class NateMailOpenApiBase extends XAuthSupportBase implements ResponseMSG {

    protected Context mContext = null;
    /**
     * Holds the raw reply of the latest getResponse call, including non-OK replies; each call
     * overwrites it, with null if the client returned none.
     */
    protected HttpResponse mHttpResponse = null;

    public NateMailOpenApiBase(Context context) {
        super(context);
        this.mContext = context;
    }

    public static int REQUEST_SUCCESS_CODE = 100;

    /**
     * Called from invalidToken to empty the four singleton contact caches, so no cached contacts
     * outlive the logout.
     */
    private static void clearContactLists() {
        // 주소록 캐시 자료 비우기
        ContactBuddyList.getInstance().clear();
        ContactGoupAddressList.getInstance().clear();
        ContactLastestEMailList.getInstance().clear();
        ContactAddressBookList.getInstance().clear();
    }

    /**
     * Writes the message to eventLog under the app's private files directory, in a file named by
     * month, day, hour and minute, creating the folder if needed. FileWriter opens without append,
     * so a second call in the same minute replaces the earlier text. IO errors are printed and
     * otherwise ignored.
     */
    private void writeEventLog(final String errorMessage) {
        File logDir;
        StringBuffer strBuffer = new StringBuffer();
        String time = new SimpleDateFormat("MM_dd_HH_mm", Locale.KOREA).format(new Date());
        logDir = new File(this.mContext.getFilesDir() + "/eventLog/");
        strBuffer.append(time).append(".txt");

        if (!logDir.exists()) {
            logDir.mkdirs();
        }
        final File logFile = new File(logDir, strBuffer.toString());
        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new FileWriter(logFile));
            writer.write(errorMessage);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Closing here, outside the try, releases the file even when write failed; if the
        // FileWriter constructor threw, writer is still null and nothing is closed.
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Forces a re-login. It hands a LoginMainActivity intent to LoginActivity.login, and on
     * RESPONSE_COMPLETE_LOGIN it starts EntryInterface in a fresh task, while a cancel does
     * nothing. Right after starting the login, it clears contacts and notifications, calls
     * registerInBackground, logs out and drops accountInfoData. Any exception is only logged.
     */
    public static void invalidToken() {
        try {
            final Context context = NateMail.getInstance().getApplicationContext();
            Intent intent = new Intent(context, LoginMainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_CLEAR_TASK);
            LoginActivity.Companion.login(context, intent, new LoginActivity.ResponseListener() {
                @Override
                public void responseOk(@NotNull Intent data) {
                    int responseCode = data.getIntExtra(LoginActivity.RESPONSE_DATA, -1);
                    if (responseCode == LoginActivity.RESPONSE_COMPLETE_LOGIN) {
                        // Starting an activity from the application context requires
                        // FLAG_ACTIVITY_NEW_TASK; CLEAR_TASK also removes the screens left from
                        // the old session.
                        Intent intent = new Intent(context, EntryInterface.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(intent);
                    }
                }

                @Override
                public void responseCanceled() {}
            });
            clearContactLists();
            NotiManager.clearAllNoti(context);

            NotiManager.registerInBackground(context);
            AppUtil.logout(context, null);
            AppData.accountInfoData = null;
        } catch (Exception e) {
            Util.debugError(e);
        }
    }

    /**
     * True when the message contains any of six OAuth texts from ResponseMSG. Matching is by
     * case-sensitive substring, so "invalid signature" in lower case does not match. The header,
     * nonce and [AUTH] texts are not checked.
     */
    public static boolean isOAuthFail(String msg) {
        if (msg.indexOf(OAUTH_ERR_INVALID_VERSION) > -1
                || msg.indexOf(OAUTH_ERR_INVALID_CONSUMER) > -1 || msg.indexOf(OAUTH_ERR_INVALID_SIGNATURE) > -1
                || msg.indexOf(OAUTH_ERR_INVALID_KEY_VER) > -1 || msg.indexOf(OAUTH_ERR_INVALID_TOKEN_PREFIX) > -1
                || msg.indexOf(OAUTH_ERR_INVALID_TOKEN_PREFIX2) > -1)
            return true;
        return false;
    }

    /**
     * Always sends POST. An OK reply returns the body text, while any other status returns null. A
     * BAD_REQUEST whose body passes isOAuthFail returns the marker "OauthFail" instead; before
     * that, the body is logged and invalidToken is queued. A null reply from the client also
     * returns null.
     */
    public String getResponse(String url, HttpParameter[] params) throws Exception {
        ResultDataString result = null;
        HttpParameter[] httpParams = params;
        httpParams = StatManager.addStatParam(mContext, httpParams, true);
        {
            Util.debug(this.mContext.getClass().getSimpleName(), "[1]URL call : " + url);
            for (HttpParameter p : httpParams)
                Util.debug(this.mContext.getClass().getSimpleName(),
                        "[1]params : name = " + p.getName() + ", value = " + p.getValue());
        }

        mHttpResponse = http.request(RequestMethod.POST, url, httpParams, auth);

        if (mHttpResponse != null) {
            if (mHttpResponse.getStatusCode() == OK) {
                result = new ResultDataString(mHttpResponse.asString());
                result.setHttpStatusCode(mHttpResponse.getStatusCode());

            } else {
                Util.systemPrint("[1]RESPONSE ERROR");
                Util.systemPrint("[1]RESPONSE CODE: " + mHttpResponse.getStatusCode());
                Util.systemPrint("[1]RESPONSE MSG: " + mHttpResponse.asString());

                // The status and error text go on a result with a null body, so the method still
                // returns null; the full reply stays in mHttpResponse.
                if (mHttpResponse.getStatusCode() != BAD_REQUEST) {
                    result = new ResultDataString(null);
                    result.setHttpStatusCode(mHttpResponse.getStatusCode());
                    result.setErrorMessage(mHttpResponse.asString());
                } else {
                    // OAUTH 파라미터 관련 오류일 경우 로그인 팝업을 띄운다
                    if (isOAuthFail(mHttpResponse.asString())) {
                        writeEventLog(mHttpResponse.asString());
                        (new Handler(Looper.getMainLooper())).post(new Runnable() {
                            @Override
                            public void run() {
                                invalidToken();
                            }
                        });
                        return "OauthFail";
                    }
                }

            }
        }
        if (result == null)
            return null;
        return result.getStringResult();
    }


    /**
     * Same flow as the two-argument overload, but "POST" in any letter case sends POST and every
     * other value sends GET; a null method throws. An OAuth failure still logs the body and queues
     * invalidToken. It then returns null, not "OauthFail", because no result was built.
     */
    public String getResponse(String url, HttpParameter[] params, final String method) throws Exception {
        ResultDataString result = null;
        HttpParameter[] httpParams = params;
        httpParams = StatManager.addStatParam(mContext, httpParams, method.equalsIgnoreCase("POST"));
        {
            Util.debug(this.mContext.getClass().getSimpleName(), "[2]URL call : " + url);
            for (HttpParameter p : httpParams)
                Util.debug(this.mContext.getClass().getSimpleName(),
                        "[2]params : name = " + p.getName() + ", value = " + p.getValue());
        }

        if (method.equalsIgnoreCase("POST")) {
            mHttpResponse = http.request(RequestMethod.POST, url, httpParams, auth);
        } else {
            mHttpResponse = http.request(RequestMethod.GET, url, httpParams, auth);
        }

        if (mHttpResponse != null) {
            if (mHttpResponse.getStatusCode() == OK) {
                result = new ResultDataString(mHttpResponse.asString());
                result.setHttpStatusCode(mHttpResponse.getStatusCode());

            } else {
                Util.systemPrint("[2]RESPONSE ERROR");
                Util.systemPrint("[2]RESPONSE CODE: " + mHttpResponse.getStatusCode());
                Util.systemPrint("[2]RESPONSE MSG: " + mHttpResponse.asString());

                if (mHttpResponse.getStatusCode() != BAD_REQUEST) {
                    result = new ResultDataString(null);
                    result.setHttpStatusCode(mHttpResponse.getStatusCode());
                    result.setErrorMessage(mHttpResponse.asString());
                } else {
                    // OAUTH 파라미터 관련 오류일 경우 로그인 팝업을 띄운다
                    if (isOAuthFail(mHttpResponse.asString())) {
                        writeEventLog(mHttpResponse.asString());
                        (new Handler(Looper.getMainLooper())).post(new Runnable() {
                            @Override
                            public void run() {
                                invalidToken();
                            }
                        });
                    }
                }
            }
        }

        if (result == null) {
            return null;
        }

        return result.getStringResult();
    }
}
