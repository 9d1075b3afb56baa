/*
 * Unregisters a push token from the mail server off the main thread. doInBackground picks the
 * token (the one given to the constructor, else the one NotiManager has stored), delete sends the
 * request through SimpleData, and onPostExecute hands the raw server reply to DeleteCallback. A
 * cancelled task reports RESULT_CANCELLED instead. The static delete and checkResult can also be
 * called directly without running the task.
 */
package com.sollara.android.mail.notify;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.sollara.android.mail.data.SimpleData;
import com.sollara.android.mail.network.http.HttpParameter;
import com.sollara.android.mail.util.AppData;
import com.sollara.android.mail.util.Util;

public class NotiDeleteAsyncTask extends AsyncTask<Void, Integer, String> {
	
	private static final String logTag = "NOTI";
	public static final String RESULT_OK = "OKEY";
	public static final String RESULT_CANCELLED = "CANCELLED";

	private static final String KEY_LAST_SEQ = "gcmLastSeq";
	private static final String KEY_LAST_REG_ID = "gcmLastRegId";
	/**
	 * Holds the last SimpleData built by requestDelete; it is shared by all instances and replaced
	 * on every request.
	 */
	public static SimpleData simpleData;

	private Context				context = null;
	private DeleteCallback 		callback = null;
	private String				registrationId = null;
	
	public interface DeleteCallback {
		public void onDeleteFinished(String result);
	}
	
	public NotiDeleteAsyncTask(Context context, String registrationId, DeleteCallback callback) {
		this.context = context;
		this.callback = callback;
		this.registrationId = registrationId;
	}
	
	// seq 넘버를 순서대로 채번해줍니다.
	private static int nextSeqNum(Context context, String clientRegId) {
		// With nothing stored yet, the result is 0. After that, each call adds 1 while the stored
		// id matches clientRegId, so a stored 4 with the same id gives 5. Both the new number and
		// the id are written back before returning.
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
			// If an exception occurs, seq keeps whatever it held at that point: 1 if the read
			// never happened, otherwise the value read or updated.
			Util.debugError(e);
		}
        return seq;
	}
	
	private static String requestDelete (Context context, String token) {
		// The app name and OS type are fixed, the version comes from the running app, and the
		// token is the only per-call value; SimpleData sends them by GET to the UNREG_NOTI
		// address.
		HttpParameter[] parameters = {
						new HttpParameter("APP_NAME", "NATEMAIL"),
						new HttpParameter("APP_VERSION", Util.getApplicationVersion(context)),
						new HttpParameter("OS_TYPE", "1"),
						new HttpParameter("TOKEN", token)
						};
		simpleData = new SimpleData(context, parameters, AppData.UNREG_NOTI, "GET", false);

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


	public static String delete (Context context, String token) {
		// A null token per Util.isNull returns null without a request, and so does an exception
		// from requestDelete, so a null result covers both cases.
		if(Util.isNull(token)) {
			return null;
		}

		String result = null;
		try {
			result = requestDelete(context, token);
		}
		catch (Exception e) {
			Util.debugError(e);
		}
		return result;
	}
	
	
	@Override
	protected void onCancelled() {
		// Cancellation reports through the same callback as a normal finish, so a caller waiting
		// on onDeleteFinished hears back in either case.
		if (callback != null) {
			callback.onDeleteFinished(RESULT_CANCELLED);
		}
		super.onCancelled();
	}
	
	
	@Override
	protected String doInBackground(Void... params) {
		
		// Falls back to the id NotiManager keeps when none was passed to the constructor.
		if (Util.isNull(registrationId)) {
			registrationId = NotiManager.getRegistrationId(context);
		}
		
		return delete(context, registrationId);
	} 

	    
     @Override
     protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (callback != null) {
			callback.onDeleteFinished(result);
		}
     }
}
