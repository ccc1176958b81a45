/*
 * Asks the server action proUpgradeApp.action for upgrade details and maps the JSON reply into a
 * ResultCheckVersion with an optional VersionInfo. Missing fields are read through GUtils, and
 * status defaults to "-1".
 */
package com.torrelia.core.service;

import android.content.Context;

import com.google.gson.JsonObject;
import com.torrelia.core.entity.VersionInfo;
import com.torrelia.core.result.ResultCheckVersion;
import com.torrelia.core.utils.CustomerHttpClient;
import com.torrelia.core.utils.GUtils;

import java.util.LinkedHashMap;

public class CheckVersionService {

	/**
	 * 检测平台版本信息
	 */
	public ResultCheckVersion checkLastVersion(String userid, String imei,
			String version, Context context) {
		LinkedHashMap<String,String> hp = new LinkedHashMap<String,String>();
		hp.put("userid", userid);
		hp.put("version", version);
		hp.put("system", "android");
		hp.put("imei", imei);
		
		JsonObject jsonObject  = CustomerHttpClient.execute(hp, "proUpgradeApp.action", context);
		
		ResultCheckVersion result = new ResultCheckVersion();
		result.isSuccess = GUtils.getBoolean(jsonObject, "isSuccess");
		result.describe = GUtils.getString(jsonObject, "describe");
		result.status = GUtils.getString(jsonObject, "status", "-1");
		JsonObject jsonObjectInfo = GUtils.getAsJsonObject(jsonObject, "info");
		// Version info is parsed only when the reply's isSuccess is true. status then decides the
		// final flag: "-1", which is also what a missing status becomes, turns it false, and any
		// other value keeps it true. So info can be set while isSuccess ends up false.
		if (result.isSuccess) {
			if (jsonObjectInfo != null) {
				VersionInfo info = new VersionInfo();
				info.content = GUtils.getString(jsonObjectInfo, "content");
				info.url = GUtils.getString(jsonObjectInfo, "url");
				info.version = GUtils.getString(jsonObjectInfo, "version");
				info.isupgrade = GUtils.getString(jsonObjectInfo, "isupgrade");
				result.info = info;
			}
			if ("-1".equals(result.status)) {
				result.isSuccess = false;
			} else {
				result.isSuccess = true;
			}
		}
		return result;
	}

}
