/*
 * Sends one request that sets or clears the important mark on a single message. It then parses the
 * reply through the inherited Json parsing, so callers can check isSuccess and use getMsg. All
 * network work runs inside the constructor, so creating the object blocks until the call returns.
 */
package com.sollara.android.mail.data;

import android.content.Context;

import com.sollara.android.mail.network.NateMailOpenApiBase;
import com.sollara.android.mail.network.http.HttpParameter;
import com.sollara.android.mail.util.AppData;
import com.sollara.android.mail.util.Json;
import com.sollara.android.mail.util.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegisterImportantMailData extends Json {

	public RegisterImportantMailData(Context context, String msgid, String type) {
		super();

		NateMailOpenApiBase client = new NateMailOpenApiBase(context);
		String result = null;


		// The body nests the message id in a one-element emailinfos array and keeps type at the
		// top level beside it.
		JSONObject   requestBody    = new JSONObject();
		JSONObject   emailInfo   = new JSONObject();
		JSONArray jsonArray = new JSONArray();

		try {
			emailInfo.put("msgid",  msgid) ;
			jsonArray.put(emailInfo);
			requestBody.put("emailinfos", jsonArray);
			requestBody.put("type",       type);

		} catch (Exception e) {
			Util.debugError(e);
		}

		// The parameters are kept in the inherited _httpParameter field and sent as reqid plus d,
		// where d is the JSON body as text.
		_httpParameter= new HttpParameter[] {
				new HttpParameter("reqid", AppData.getReqID()),
				new HttpParameter("d", 	  requestBody.toString()),
			};

		// On a network failure, result stays null, the flag is set, and parseResponse still runs with
		// null.
		try {
			result = client.getResponse(AppData.URL_FRIEND_ADDRESS_ADD, _httpParameter);
		} catch (Exception e) {
			setNetworkException(true);
		}

		parseResponse(context, result);
	}

	public String getMsg(boolean isChecked){
		String type = isChecked ? "등록" : "해제";
		// isChecked only picks the wording, while success comes from the parsed reply, so a
		// network failure always yields the failure message.
		if(isSuccess()){
			return "중요메일 "+type+" 되었습니다.";
		} else {
			return "중요메일 설정에 실패 하였습니다.";
		}
	}
}
