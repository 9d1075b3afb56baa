/*
 * Registers this device's current Firebase token with the mail server off the main thread.
 * doInBackground fetches the token and saves it with the app version in NotiManager's GCM
 * preferences. update then sends the token with device details and options chosen by subcode.
 * onPostExecute marks the initial registration when a reply came back, runs the
 * registration-failure handling, and passes the raw reply to UpdateCallback. A cancelled task
 * sends RESULT_CANCELLED to the same callback instead.
 */
package com.sollara.android.mail.notify;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;

import com.google.firebase.iid.FirebaseInstanceId;
import com.sollara.android.mail.data.SimpleData;
import com.sollara.android.mail.network.http.HttpParameter;
import com.sollara.android.mail.util.AppData;
import com.sollara.android.mail.util.Util;

public class NotiUpdateAsyncTask extends AsyncTask<Void, Integer, String> {
	
	private static final String logTag = "NOTI";
	public static final String RESULT_OK = "OKEY";
	public static final String RESULT_CANCELLED = "CANCELLED";

	private static final String KEY_LAST_SEQ = "gcmLastSeq";
	private static final String KEY_LAST_REG_ID = "gcmLastRegId";
	/**
	 * Holds the last SimpleData built by requestUpdate; it is shared by all instances and replaced
	 * on every request.
	 */
	public static SimpleData simpleData;

	private Context				context = null;
	private UpdateCallback 		callback = null;
	private long 				subcode = 0;

	public interface UpdateCallback {
		public void onUpdateFinished(String result);
	}
	
	public NotiUpdateAsyncTask(Context context, UpdateCallback callback, long subcode) {
		this.context = context;
		this.callback = callback;
		this.subcode = subcode;
	}
	
	// seq 넘버를 순서대로 채번해줍니다.
	private static int nextSeqNum(Context context, String clientRegId) {
		// Numbering starts at 0 on first use and adds 1 per call while the stored id matches
		// clientRegId. If an exception occurs, it returns 1 when the read never happened, or the
		// value reached so far.
		int seq = 1;
		try {
			SharedPreferences appSharedPrefs = context.getSharedPreferences("gcm_preference", Context.MODE_PRIVATE);
	        SharedPreferences.Editor editor = appSharedPrefs.edit();
	        String storedRegId = appSharedPrefs.getString(KEY_LAST_REG_ID, "none");
	        seq = appSharedPrefs.getInt(KEY_LAST_SEQ, -1);
	        
	        if (seq == -1) {
	        	seq = 0;
	        } 
	        else {
	        	if (storedRegId.equals(clientRegId)) {
		        	seq++;
	        	}
	        	else {
	        		seq = 1;  // 단말에 저장된 토큰값과 클라이언트에서 받은 토큰값이 다르면 seq 초기화
	        	}
	        }	
	         
	        editor.putInt(KEY_LAST_SEQ, seq);
	        editor.putString(KEY_LAST_REG_ID, clientRegId);
	        editor.commit();
			return seq;
		}
		catch (Exception e) {
			Util.debugError(e);
		}
        return seq;
	}
	
	/**
	 * Writes the token under registration_id along with the current app version and commits at
	 * once; a null token removes that key, since putString with null acts as a remove.
	 */
	private void saveRegistrationId(Context context, String regId) {
		SharedPreferences prefs = NotiManager.getGCMpreference(context);
		String appVersion = Util.getApplicationVersion(context);
		Util.description(logTag, "Saving regId on app version " + appVersion + ", " + regId);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("registration_id", regId);
		editor.putString("app_version", appVersion);
		editor.commit();
	}

	private static String requestUpdate (Context context, String token, long subcode) {
		// APP_OPTIONS is "6,7" only when subcode equals 6 and "7" for every other value, so
		// subcode 7 or 0 both send "7". The request goes by GET to the REG_NOTI address.
		HttpParameter[] parameters = {
						new HttpParameter("APP_NAME", "NATEMAIL"),
						new HttpParameter("APP_VERSION", Util.getApplicationVersion(context)),
						new HttpParameter("OS_TYPE", "1"),
						new HttpParameter("OS_VERSION", Util.getOSVersion()),
						new HttpParameter("TOKEN", token),
						new HttpParameter("APP_OPTIONS", subcode == Long.parseLong("6") ? "6,7":"7"),
						new HttpParameter("DEVICE_MODEL", Build.MODEL),
						new HttpParameter("UKEY", Util.getAppUniqKey(context))
						};
		simpleData = new SimpleData(context, parameters, AppData.REG_NOTI, "GET", false);

		String result = simpleData.getResultData();

		return result;
	}

	/**
	 * Only the text 100, after trimming surrounding whitespace, counts as success; null or any
	 * other text counts as failure.
	 */
	public static boolean checkResult(String result) {
		if (result == null)
			return false;

		result = result.trim();
		if (result.equalsIgnoreCase("100"))
			return true;
		return false;
	}


	public static String update (Context context, String token, long subcode) {

		Util.description(logTag, "NotiAsyncTask update()-regId: " + token + " subcode: " + subcode);
		// A null token skips the request and returns null, which onPostExecute handles like any
		// other null reply.
		if(Util.isNull(token)) {
			return null;
		}

		String result = null;
		try {
			result = requestUpdate(context, token, subcode);
		}
		catch (Exception e) {
			Util.debugError(e);
			// On an exception, the failure handling runs here and runs again in onPostExecute when
			// the task finishes.
			NotiManager.processRegistrationFailedStatus(context);
		}
		return result;
	}
	
	@Override
	protected void onCancelled() {
		if (callback != null) {
			callback.onUpdateFinished(RESULT_CANCELLED);
		}
		super.onCancelled();
	}
	
	
	@Override
	protected String doInBackground(Void... params) {
		
		String result = null;
		try {
			// Firebase can return null before a token has been generated; that null flows into
			// saveRegistrationId and then update, which returns null for it.
			String regId = FirebaseInstanceId.getInstance().getToken();
			Util.description(logTag, "NotiUpdateAsyncTask Device registered, registration ID=" + regId);
			
			saveRegistrationId(context, regId);
			result = update (context, regId, subcode);
		}
		catch (Exception e) {
			Util.debugError(e);
		}
		
		return result;
	} 

	    
     @Override
     protected void onPostExecute(String result) {
 		Util.description(logTag, "onPostExecute : result : "+result);
     	// Any non-null reply sets the flag, even one that checkResult would reject.
     	if(result != null) {
     		NotiManager.isInitialRegIdRegistered = true;
     		Util.description(logTag, "> NotiUpdateAsyncTask onPostExecute isInitialRegIdRegistered = true <>");
     	}

		// Runs on every completion, whatever the reply was, so NotiManager decides from its own
		// state whether the registration failed.
		NotiManager.processRegistrationFailedStatus(context);

		if (callback != null) {
			callback.onUpdateFinished(result);
		}
     	
		// Logged at error level on every completion, including successful ones.
		Util.debugError(logTag, "NotiAsyncTask onPostExecute() result : " + result);
     	super.onPostExecute(result);
     }
     
}
