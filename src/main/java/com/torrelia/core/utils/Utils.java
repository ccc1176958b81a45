/*
 * Independent static helpers for hashing, query strings, number and unit conversion, device
 * checks, media type from file extension, and launching the upload service and a payment request.
 * getBlogContentType also drives isBitmap, and MediaUtils uses isHaveSDcard to pick its paths.
 */
package com.torrelia.core.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.TypedValue;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.torrelia.core.service.UploadService;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Utils {

	/**
	 * 32位小写MD5
	 */
	public static String MD5_encode(String src) {
		try {
			// Hashes the UTF-8 bytes. Any checked exception from the algorithm or charset lookup
			// is rethrown unchecked.
			byte[] digest = MessageDigest.getInstance("MD5").digest(src.getBytes("UTF-8"));
			// %032x keeps leading zero digits, so the result is always 32 characters.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 参数拼成 ?a=1&b=2
	 */
	public static String Map2String(LinkedHashMap<String, String> map) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : map.entrySet()) {
			// The first entry gets '?' and later ones '&', in insertion order. Keys and values are
			// appended without URL encoding, a null value appears as "null", and an empty map
			// gives "".
			sb.append(sb.length() == 0 ? '?' : '&').append(e.getKey()).append('=').append(e.getValue());
		}
		return sb.toString();
	}

	public static boolean StringIsEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean StringIsNotEmpty(String str) {
		return !StringIsEmpty(str);
	}

	/**
	 * 按格式保留小数，如 pattern "0" 取整，"0.00" 保留两位
	 */
	public static String baoliu(float value, String pattern) {
		// DecimalFormat rounds half-even and uses the default locale's symbols, so 2.5 with "0"
		// gives "2".
		return new DecimalFormat(pattern).format(value);
	}

	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality 100 has no effect. Recycling happens only after the
		// bytes are written.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		if (needRecycle) {
			bmp.recycle();
		}
		return out.toByteArray();
	}

	public static String buildTransaction(String type) {
		// Adding the current time in milliseconds makes ids differ unless two calls fall in the
		// same millisecond.
		return type + System.currentTimeMillis();
	}

	/**
	 * 隐式启动服务转为显式，找不到唯一的服务时返回null
	 */
	public static Intent createExplicitFromImplicitIntent(Context context, Intent implicitIntent) {
		List<ResolveInfo> resolveInfo = context.getPackageManager().queryIntentServices(implicitIntent, 0);
		// No match and several matches both give null.
		if (resolveInfo == null || resolveInfo.size() != 1) {
			return null;
		}
		ResolveInfo serviceInfo = resolveInfo.get(0);
		// The copy keeps the implicit intent's action and extras, and only the component is
		// pinned.
		Intent explicitIntent = new Intent(implicitIntent);
		explicitIntent.setComponent(new ComponentName(serviceInfo.serviceInfo.packageName, serviceInfo.serviceInfo.name));
		return explicitIntent;
	}

	public static void debugLogInfo(String tag, String msg) {
		L.i(tag, msg);
	}

	public static int dp2px(Context context, int dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
		// + 0.5, which is 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** value as an int, or fallback when it is missing or not a number. */
	public static int parseInt(String value, int fallback) {
		try {
			// Null, "", "12a" and values past int range such as "3000000000" all throw
			// NumberFormatException and so give the fallback.
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	public static float dp2px(Context context, float dp) {
		// Not rounded. An int argument picks the int overload above instead.
		return dp * context.getResources().getDisplayMetrics().density;
	}

	/**
	 * 根据文件后缀判断内容类型：1 视频，2 语音，0 图片
	 */
	public static int getBlogContentType(String url) {
		// Takes the text after the last dot in lower case, so "clip.MP4" gives "mp4" and type 1. A
		// URL with no dot is taken whole.
		String ext = url.substring(url.lastIndexOf('.') + 1).toLowerCase();
		if (ext.equals("mp4")) {
			return 1;
		}
		if (ext.equals("3gp") || ext.equals("amr") || ext.equals("mp3")) {
			return 2;
		}
		// Anything else, including no extension or a query string after it, counts as a picture.
		return 0;
	}

	/**
	 * sp转px
	 */
	public static float getTextSize(int sp, Context context) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
	}

	public static boolean isBitmap(String url) {
		return getBlogContentType(url) == 0;
	}

	public static boolean isHaveApkInPhone(String packageName, Context context) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean isHaveSDcard() {
		// Only writable mounted storage counts; read-only storage reports a different state and
		// gives false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo is null when there is no default network, which counts as not
		// connected.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 手机号码：1开头的11位数字
	 */
	public static boolean isPhone(String str) {
		// matches needs the whole string: 1, then a digit 3-9, then nine digits. A leading + or
		// spaces fail.
		return str != null && str.matches("1[3-9]\\d{9}");
	}

	/**
	 * 启动上传服务，type 0 逐个上传全部文件，1 只上传第一个文件
	 */
	public static void startUploadService(Context context, String url, LinkedHashMap<String, String> params,
			ArrayList<String> filePaths, int type) {
		Intent intent = new Intent(context, UploadService.class);
		intent.putExtra(UploadService.UPLOAD_URL, url);
		// LinkedHashMap is Serializable, so the map travels as a Serializable extra.
		intent.putExtra(UploadService.UPLOAD_PARAMS, params);
		intent.putStringArrayListExtra(UploadService.UPLOAD_FILEPATH, filePaths);
		// The type is sent as a String such as "0", not an int.
		intent.putExtra(UploadService.UPLOAD_TYPE, String.valueOf(type));
		context.startService(intent);
	}

	/**
	 * 调起微信支付，extData 随支付结果返回
	 */
	public static void startWPay(Context context, String appid, String noncestr, String packages, String partnerid,
			String prepayid, String timestamp, String sign, String extData) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, appid);
		// The app id is registered on every call before the request is sent.
		api.registerApp(appid);
		PayReq req = new PayReq();
		req.appId = appid;
		req.partnerId = partnerid;
		req.prepayId = prepayid;
		req.packageValue = packages;
		req.nonceStr = noncestr;
		req.timeStamp = timestamp;
		req.sign = sign;
		req.extData = extData;
		api.sendReq(req);
	}
}
