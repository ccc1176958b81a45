/*
 * Sends a feedback text to feedbackApp.action, together with the app version, the fixed system
 * name "android", userid and imei. Returns the reply's success flag, describe and status.
 */
package com.torrelia.core.service;

import android.content.Context;

import com.google.gson.JsonObject;
import com.torrelia.core.result.Result;
import com.torrelia.core.utils.CustomerHttpClient;
import com.torrelia.core.utils.GUtils;

import java.util.LinkedHashMap;

public class FeedbackService {
	
	public Result feedback(String version,String text,String userid,String imei,Context context){
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("system", "android");
		params.put("version", version);
		params.put("text", text);
		params.put("userid", userid);
		params.put("imei", imei);
		
		JsonObject jsonObject = CustomerHttpClient.execute(params, "feedbackApp.action", context);
		
		Result result = new Result();
		// Success is the flag alone; unlike comment publishing, status is not compared with "1".
		result.isSuccess = GUtils.getIsSuccess(jsonObject);
		result.describe = GUtils.getString(jsonObject, "describe");
		result.status = GUtils.getString(jsonObject, "status");
		
		return result;
	}

}
