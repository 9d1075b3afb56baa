/*
 * Asks the server either for ad display settings or for event data, chosen by promotionType, and
 * keeps the reply by extending Json itself. The constructor builds the parameters, makes a
 * blocking request and parses the reply. setAdShowInfo can then copy the per-ad on/off flags into
 * static AppData switches.
 */
package com.sollara.android.mail.data;

import android.content.Context;
import android.text.TextUtils;

import com.sollara.android.mail.network.NateMailOpenApiBase;
import com.sollara.android.mail.network.http.HttpParameter;
import com.sollara.android.mail.util.AppData;
import com.sollara.android.mail.util.Json;

import org.json.JSONException;
import org.json.JSONObject;

public class PromotionData extends Json{
	
	public static final int PROMOTION_AD_SHOW = 9001;
	public static final int PROMOTION_EVENT = 9002;
	
	public PromotionData(Context context, int promotionType){
		
		NateMailOpenApiBase nmoa = new NateMailOpenApiBase(context);
		
		String dType = "";
		String url = "";
		
		// Each known type sets both the "c" value and the URL; any other type leaves both empty.
		switch (promotionType) {
		case PROMOTION_AD_SHOW:
			dType = "gad";
			url = AppData.URL_AD_SHOW;
			break;
		case PROMOTION_EVENT:
			dType = "gevent";
			url = AppData.URL_EVENT;
			break;

		default:
			break;
		}
		
		JSONObject requestJSON = new JSONObject();
		try{
			requestJSON.put("apptype", "A");
		}catch(JSONException e){
			e.printStackTrace();
		}
		
		// Stored in the inherited field so that showParam can log the same parameters that were
		// sent.
		_httpParameter = new HttpParameter[3];
		_httpParameter[0] = new HttpParameter("reqid", AppData.getReqID());
		_httpParameter[1] = new HttpParameter("c", dType);
		_httpParameter[2] = new HttpParameter("d", requestJSON.toString());
		
		
		String data = null;
		try{
			data = nmoa.getResponse(url, _httpParameter);
		}catch(Exception e){
			setNetworkException(true);
		}
		
		parseResponse(context,data);
		
		showParam();
		showLog();
	}
	
	public void setAdShowInfo(){
		// Example: data_size "2" makes the loop read data_0_* and data_1_*; an empty or missing
		// size leaves every flag unchanged.
		String data_size = get("data_size");
		if(TextUtils.isEmpty(data_size)) return;
		int size = Integer.valueOf(data_size);
				
		for(int i=0;i<size;i++){
			boolean showFlag;
			// An entry counts as shown only when isuse is exactly "Y"; an ad name other than the
			// three listed changes nothing.
			if(get("data_"+i+"_isuse").equals("Y")){
				showFlag = true;
			}else{
				showFlag = false;
			}
			if(get("data_"+i+"_adname").equals("commsAd")){
				AppData.SHOW_COMMS_AD = showFlag;
			}else
			if(get("data_"+i+"_adname").equals("Tad")){
				AppData.SHOW_T_AD = showFlag;
			}else
			if(get("data_"+i+"_adname").equals("AdMob")){
				AppData.SHOW_ADMOB_AD = showFlag;
			}
		}
	}
	
}
