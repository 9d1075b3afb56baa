/*
 * Wraps one generic API call. Each constructor sends the given parameters to mapName and sets the
 * network failure flag if the call throws. The reply is parsed always or only on request,
 * depending on the constructor, and then debug output is logged.
 */
package com.sollara.android.mail.data;

import android.content.Context;

import com.sollara.android.mail.network.NateMailOpenApiBase;
import com.sollara.android.mail.network.http.HttpParameter;
import com.sollara.android.mail.util.Json;
import com.sollara.android.mail.util.Util;

public class SimpleData extends Json {
	private static final long serialVersionUID = 7574010726095750124L;
	/**
	 * Raw reply text, filled only by the five-argument constructor; it stays null after the
	 * three-argument one or after a network failure.
	 */
	private String	resultData = null;

	private NateMailOpenApiBase	client;

	public String getResultData() {
		return resultData;
	}
	
	public SimpleData(Context context, HttpParameter[] httpParameter, String mapName) {
		client = new NateMailOpenApiBase(context);
		
		setHttpParameter(httpParameter);

		String result = null;

		try {
			result = client.getResponse(mapName, httpParameter);
		} catch (Exception e) {
			setNetworkException(true);
		}

		parseResponse(context, result);

		// for debug
		try{
			showParam();
			showLog();
		}catch(Exception e){
			Util.debugError(e);
		}
	}

	/**
	 * post_get is passed through to the client with the request. With useParse false, the reply is
	 * kept raw in resultData and never parsed.
	 */
	public SimpleData(Context context, HttpParameter[] httpParameter, String mapName, String post_get, boolean useParse) {
		client = new NateMailOpenApiBase(context);
		
		setHttpParameter(httpParameter);

		try {
			resultData = client.getResponse(mapName, httpParameter, post_get);
		} catch (Exception e) {
			setNetworkException(true);
		}

		if(useParse) parseResponse(context, resultData);

		// for debug
		try{
			showParam();
			showLog();
		}catch(Exception e){
			Util.debugError(e);
		}
	}
}
