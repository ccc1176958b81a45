/*
 * Fetches a user's camera records from the server action playVideoApp.action and maps the JSON
 * reply into a ResultCaram. The request parameters go to CustomerHttpClient in insertion order,
 * because LinkedHashMap keeps it. Fields are read through GUtils helpers, with status defaulting
 * to "-1" and errorcode to an empty string when they are missing.
 */
package com.torrelia.core.service;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrelia.core.entity.CaramData;
import com.torrelia.core.result.ResultCaram;
import com.torrelia.core.utils.CustomerHttpClient;
import com.torrelia.core.utils.GUtils;

import java.util.LinkedHashMap;
import java.util.Vector;

public class CaramService {

	/**
	 * 获取摄像头数据
	 */
	public ResultCaram getCaramData(String userId, String imei,
			String version, Context context) {
		
		LinkedHashMap<String,String> hp = new LinkedHashMap<String,String>();
		hp.put("userid", userId);
		hp.put("imei", imei);
		hp.put("system", "android");
		hp.put("version", version);
		JsonObject jsonObject  = CustomerHttpClient.execute(hp, "playVideoApp.action", context);
		
		
		ResultCaram resultCaram = new ResultCaram();
		resultCaram.isSuccess = GUtils.getBoolean(jsonObject, "isSuccess");
		resultCaram.describe = GUtils.getString(jsonObject, "describe");
		resultCaram.status = GUtils.getString(jsonObject, "status", "-1");
		resultCaram.errorCode = GUtils.getString(jsonObject, "errorcode", "");
		JsonArray jsonArray = GUtils.getAsJsonArray(jsonObject, "info");
		// status overrides the reply's isSuccess. Only status "1" counts as success, so a reply
		// with isSuccess true but no status ends up false.
		if ("1".equals(resultCaram.status)) {
			resultCaram.isSuccess = true;
		} else {
			resultCaram.isSuccess = false;
		}
		// The camera list is built only on success with an info array present. Each element must
		// be a JSON object, and its fields are copied one by one into a CaramData.
		if (resultCaram.isSuccess && jsonArray != null) {
			Vector<CaramData> list = new Vector<CaramData>();
			for(int i = 0 ; i < jsonArray.size() ; i++) {
				CaramData caram = new CaramData();
				JsonObject jsonObjectCaram = jsonArray.get(i).getAsJsonObject();
				caram.type = GUtils.getInt(jsonObjectCaram, "type");
				caram.name = GUtils.getString(jsonObjectCaram, "name");
				caram.remark = GUtils.getString(jsonObjectCaram, "remark");
				caram.ydserverip = GUtils.getString(jsonObjectCaram, "ydserverip");
				caram.ydserverport = GUtils.getInt(jsonObjectCaram, "ydserverport");
				caram.username = GUtils.getString(jsonObjectCaram, "username");
				caram.password = GUtils.getString(jsonObjectCaram, "password");
				caram.channel = GUtils.getInt(jsonObjectCaram, "channel");
				caram.ydtermid = GUtils.getString(jsonObjectCaram, "ydtermid");
				caram.messageid = GUtils.getString(jsonObjectCaram, "messageid");
				list.add(caram);
			}
			// An empty info array still produces an empty Vector. A failed reply leaves carams as
			// this method found it.
			resultCaram.carams = list;
		}
		
		return resultCaram;
	}

}
