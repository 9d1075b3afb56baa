/*
 * Flattens a JSON server response into a string map and answers questions about it from the rcode
 * entry. Nested objects and arrays become underscore-joined keys, and each array also gets a _size
 * entry. parseResponse stores the context and then either marks an OAuth failure or passes the
 * text to the recursive parse methods. Each parse level ends by calling isCriticalError. The rcode
 * checks and getErrorMsg read only the map and the two flags, so they belong after parseResponse
 * or setNetworkException.
 */
package com.sollara.android.mail.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sollara.android.mail.R;
import com.sollara.android.mail.excute.InspectionListener;
import com.sollara.android.mail.network.http.HttpParameter;
import com.sollara.android.mail.view.common.dialog.NateMailDialog;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class Json extends HashMap<String, String> {
	
	private static final long serialVersionUID = -7799432938391008582L;
	private boolean oauthFailed = false;
	private boolean networkError = false;
	/**
	 * Set by parseResponse and used for string resources and as the dialog's host, so it is null
	 * until a response is parsed.
	 */
	private Context context;
	
    protected HttpParameter[] _httpParameter;
    private InspectionListener inspectionListener;
	
	/**
	 * Builds the setter name by upper-casing the column's first letter. Column subject, array list
	 * and index 2 call setSubject with the value under list_2_subject, and a null array name uses
	 * the column as the key. Every public method with that name is invoked, failures are only
	 * logged, and an empty column name throws before any lookup.
	 */
	public static void setReflectionData(Object _obj, Json _json, String _arrayName, int _index, String _columnName) {
		Method[] methods = _obj.getClass().getMethods();

		String setterSuffix = _columnName.substring(0, 1).toUpperCase()	+ _columnName.substring(1, _columnName.length());
		for (int i = 0; i < methods.length; i++) {
			if (methods[i].getName().equals("set" + setterSuffix)) {
				try {
					if (_arrayName == null) {
						methods[i].invoke(_obj, _json.get(_columnName));
					} else {
						methods[i].invoke(_obj, _json.get(_arrayName + "_" + _index + "_" + _columnName));
					}
				} catch (Exception e) {
                    Util.debugError(e);
				}
			}
		}
	}

	/**
	 * A network error takes priority, then an OAuth failure yields an empty string. Otherwise
	 * rcode 200, 300 or 400 prefixes the server-error text with a category, and any other or
	 * missing rcode gives a fixed message.
	 */
	public String getErrorMsg() {
		String str = "";
		if ( context != null ) {
			str = context.getString(R.string.server_error_str);
		}
		
		if (networkError) { 
			if ( context != null ) 
			{
				str = context.getString(R.string.network_common_error);
			} 
			else 
			{
    			str = "서비스가 지연되고 있습니다. 인터넷 연결을 확인해 주시기 바랍니다.";	
			}
			
			return str;
        } else if (oauthFailed) { //Oauth Fail 메세지 리턴하지 않도록 예외처리
            return "";
		} else {
			String rcode = get("rcode");
			if(rcode != null) {
				if(rcode.equals("200")) {
					return "파라메터 오류 " + str; 
				} else if(rcode.equals("300")) {
					return "메일 인증오류 " + str;
				} else if(rcode.equals("400")) {
					return "서버 오류 " + str;
				} else{
					return "접속이 원활하지 않습니다. ";
				}
			} 
			else { 	return "접속이 원활하지 않습니다. "; }
		
		}
	}
	
	public String getMessage() {
		return get("msg");
	}
	
	public boolean isAccountException() {
		String rcode = get("rcode");
		if ( rcode == null ) {
			return false;
		}
		
		// A non-numeric rcode leaves intCode at 0 and so counts as no account exception, while 500
		// and 900 both count.
		int intCode = 0;
		try {
			intCode = Integer.parseInt( rcode );
		}catch (Exception e) { }
		
		return intCode >= 500;
	}
	
	public void isCriticalError( ) {
		
		String rcode = get("rcode");
		// The static showCriticalError flag is cleared right after the post, so only the first
		// parse level that sees rcode 10 queues a dialog until the flag is set again.
		if ( rcode != null && rcode.equals("10") && AppData.showCriticalError ) {
			
			String movetoStr = null;
				
			if ( getMessage() != null && !"".equals(getMessage()) ) {
				movetoStr = getMessage();
			}else {
				movetoStr = context.getResources().getString(R.string.server_error);
			}
			
			final String finalStr = movetoStr;
			Handler handler = new Handler( Looper.getMainLooper() );
			handler.post( () -> {
				
				NateMailDialog dialog = new NateMailDialog(context);
				dialog.setTitle(R.string.yesno_alert_info_textview);
				dialog.setMessage(finalStr);
				dialog.setPositiveButton(R.string.is_ok, (dialog1, which) -> {
					if ( inspectionListener != null ) {
						inspectionListener.onConfirm();
					}
                });
				
				// Only an Activity shows the dialog: an application context or a finishing activity
				// gets none.
				if ( context instanceof Activity && !((Activity) context).isFinishing() ) {
					dialog.show();
				}
			});
				
			AppData.showCriticalError = false;
		}
	}

	public boolean isDormant (){
		String rcode = get("rcode");
		if(rcode == null) {
			return false;
		}
		if(rcode.equals("900")) {
			return true;
		} else{
			return false;
		}
	}

	public boolean isInspection (){
		String rcode = get("rcode");
		return !TextUtils.isEmpty(rcode) && "10".equalsIgnoreCase(rcode);
	}

	public boolean isOauthFail() { return this.oauthFailed; }
	
	public boolean isSuccess() {
		String rcode = get("rcode");
		if(rcode == null) {
			return false;
		}
		if(rcode.equals("100")) {
			return true;
		} else{
			return false;
		}
	}
	
	/**
	 * Keys directly under the root, header or data are stored without a prefix, and deeper ones
	 * are joined with underscores. For example,
	 * {"header":{"rcode":"100"},"data":{"list":[{"id":1}]}} yields rcode=100, list_size=1 and
	 * list_0_id=1. A key present under both header and data ends up with whichever value is put
	 * last.
	 */
	public void parse(String keyPrefix,String json) throws Exception
	{
		JSONObject newObj = new JSONObject(json);
		Iterator<?> keys = newObj.keys();
		while(keys.hasNext())
		{
			String key = keys.next().toString();
			Object value = newObj.get(key); 

			if( value instanceof JSONArray )
			{
				if( keyPrefix.equals("") || keyPrefix.equals("header") || keyPrefix.equals("data") )
					parse(key,(JSONArray)value);
				else
					parse(keyPrefix+"_"+key,(JSONArray)value);
			}
			else if( value instanceof JSONObject )
			{
				if( keyPrefix.equals("") || keyPrefix.equals("header") || keyPrefix.equals("data") )
					parse(key,value.toString());
				else
					parse(keyPrefix+"_"+key,value.toString());
			}else{
				if( keyPrefix.equals("") || keyPrefix.equals("header") || keyPrefix.equals("data") )
					put(key,value.toString());
				else
					put(keyPrefix+"_"+key,value.toString());
			}
		}
		isCriticalError();
	}
	
	public void parseResponse(Context mContext, String _jsonString) {
		context = mContext;
		if (!TextUtils.isEmpty(_jsonString)) {
			// The literal OauthFail leaves the map empty and makes getErrorMsg return an empty
			// string.
			if ("OauthFail".equals(_jsonString)) {
				oauthFailed = true;
				return;
			}
			try {
				Util.debugError("[RESULT] : "+_jsonString );
				// A malformed response is only logged, and entries put before the failure stay in
				// the map.
				parse("", _jsonString);
	
			} catch (Exception e) {
                Util.debugError(e);
			}
		}
	}
	
	public void setHttpParameter(HttpParameter[] httpParameter) {
		_httpParameter = httpParameter;
	}
	
	public void setInspectionListener(InspectionListener mListener) {
		inspectionListener = mListener;
	}

	public void setNetworkException(boolean _isNetwork) {
		networkError = _isNetwork;
	}
	
    public void showLog() {
    }

    public void showParam() {
    }
	
	@Override
	public String get(Object key) {
		String ret = super.get(key);
		if(ret == null)
			return null;
		// Every read, the rcode checks included, turns backslash-quote into quote and
		// backslash-apostrophe into apostrophe, so a stored \"hi\" comes back as "hi".
		ret = ret.replaceAll("\\\\\"", "\"");
		ret = ret.replaceAll("\\\\'", "'");
		return ret;
	}

	public void parse(String keyPrefix,JSONArray array) throws Exception
	{
		// Object and nested-array elements are flattened under prefix_index, while string or
		// number elements are only logged and never stored.
		put(keyPrefix+"_size", "" + array.length() );
		for( int i = 0;i < array.length() ;i++)
		{
			Object element = array.get(i);
			if( element instanceof JSONArray )
				parse(keyPrefix+"_"+i,(JSONArray)element);
			else if( element instanceof JSONObject )
				parse(keyPrefix+"_"+i,element.toString());
			else
				Util.warnLog("warning", element.toString());
		}//end for
		isCriticalError();
	}
}
