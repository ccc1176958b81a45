/*
 * Asks the server for a user's in-school records and turns the JSON reply into a ResultInSchool.
 * queryInSchool posts userid and imei through CustomerHttpClient, copies the success flag,
 * describe and status, then builds one InSchool per element of the reply's "inschool" array.
 */
package com.torrelia.core.service;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrelia.core.entity.InSchool;
import com.torrelia.core.result.ResultInSchool;
import com.torrelia.core.utils.CustomerHttpClient;
import com.torrelia.core.utils.GUtils;

import java.util.LinkedHashMap;
import java.util.Vector;

public class InSchoolService {

	public ResultInSchool queryInSchool(String userid,
			String imei,
			Context context) {

		LinkedHashMap<String, String> account = new LinkedHashMap<String, String>();
		account.put("userid", userid);
		account.put("imei", imei);
		JsonObject json = CustomerHttpClient.execute(account, "inSchoolApp.action", context);
		Log.i("appdebug", "info:" + json.toString());

		ResultInSchool result = new ResultInSchool();
		result.isSuccess = GUtils.getIsSuccess(json);
		result.describe = GUtils.getString(json, "describe");
		result.status = GUtils.getString(json, "status");

		JsonArray array = GUtils.getAsJsonArray(json, "inschool");
		// When the call failed or the reply has no inschool array, the result is returned with
		// inschool left unset, but describe and status are still filled.
		if (!result.isSuccess || array == null)
			return result;
		Vector<InSchool> shuttles = new Vector<InSchool>();
		for (int i = 0; i < array.size(); i++) {
			InSchool baby = new InSchool();
			JsonObject item = array.get(i).getAsJsonObject();
			baby.classname = GUtils.getString(item, "classname");
			baby.icon = GUtils.getString(item, "icon");
			baby.name = GUtils.getString(item, "name");
			baby.phone = GUtils.getString(item, "phone");
			baby.state = GUtils.getString(item, "state");
			// The reply's studentId key is stored in the id field.
			baby.id = GUtils.getString(item, "studentId");
			shuttles.add(baby);
		}
		result.inschool = shuttles;
		return result;
	}
}
