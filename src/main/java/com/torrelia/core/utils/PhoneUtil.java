/*
 * Reads device identity: the telephony device ID from the system TelephonyManager, and a model
 * string that includes the Android release.
 */
package com.torrelia.core.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

public class PhoneUtil {
	public static String getImei(Context mContext) {
		// 取出IMEI
		TelephonyManager mTm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = mTm.getDeviceId();
		Log.d("phone", "电话");
		return imei;
	}
	
	public static String getPhoneModel(Context mContext) {
		// Joins the model and the release with a vertical bar; the context argument is not used.
		return Build.MODEL + "|" + Build.VERSION.RELEASE;
	}
	
	
}
