/*
 * Wraps several SharedPreferences files, one per setting, behind a single shared instance.
 * getInstance must run first: on its first call it keeps the given context and opens every store
 * into static fields, which all the instance getters and setters then read. Each setter writes one
 * key and commits synchronously, and each getter returns a fixed default when the key is absent.
 * Version lookups go through the PackageManager of the kept context.
 */
package com.torrelia.core.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.torrelia.core.entity.UserIdAndPasswordInfo;

public class PreferenceUtil {
	private static final String TAG = "PreferenceUtil";
	private static Context context = null;
	private static SharedPreferences settings = null;
	private static SharedPreferences user = null;
	private static SharedPreferences FirstLaunch = null;
	private static SharedPreferences SICode = null;
	private static SharedPreferences Imei = null;
	private static SharedPreferences IsSwitch = null;
	/**
	 * The first getInstance call clears this flag, so later calls skip the setup and ignore
	 * whatever context they pass.
	 */
	private static boolean isFirstStart = true;
	private static SharedPreferences isGesture = null;
	private static SharedPreferences isRankRead = null;
	private static SharedPreferences BadgeCount =null;
	private static SharedPreferences isPhotoShow = null;

	public static PreferenceUtil getInstance(Context _context) {
		if (isFirstStart) {
			isFirstStart = false;
			context = _context;
			if (settings == null) {
				settings = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
			}
			if (user == null) {
				user = context.getSharedPreferences("user", Context.MODE_PRIVATE);
			}
			if (SICode == null) {
				SICode = context.getSharedPreferences("SICode", Context.MODE_PRIVATE);
			}
			if (Imei == null) {
				Imei = context.getSharedPreferences("Imei", Context.MODE_PRIVATE);
			}
			if (FirstLaunch == null) {
				FirstLaunch = context.getSharedPreferences("FirstLaunch", Context.MODE_PRIVATE);
			}
			if (IsSwitch == null) {
				IsSwitch = context.getSharedPreferences("IsSwitch", Context.MODE_PRIVATE);
			}
			if (isGesture == null) {
				isGesture = context.getSharedPreferences("isGesture", Context.MODE_PRIVATE);
			}
			if (isRankRead == null) {
				isRankRead = context.getSharedPreferences("isRankRead", Context.MODE_PRIVATE);
			}
			if (BadgeCount == null) {
				BadgeCount = context.getSharedPreferences("BadgeCount", Context.MODE_PRIVATE);
			}
			if(isPhotoShow==null){
				isPhotoShow=context.getSharedPreferences("isPhotoShow", Context.MODE_PRIVATE);
			}

		}
		// Every caller gets the same object from the holder class, whatever context it passed.
		return PreferenceUtilInstance.instance;
	}

	public void setServerIP(String serverIP) {
		SharedPreferences.Editor shareEditor = settings.edit();// 获取编辑器
		shareEditor.putString("ServerIP", serverIP);
		shareEditor.commit();// 提交修改
	}

	public String getServerIP() {
		// Returns an empty string until setServerIP has stored a value.
		return settings.getString("ServerIP", "");
	}

	public String getVersionName() {
		// Stays "0" if the package lookup throws; the exception is only logged.
		String versionName = "0";
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			versionName = packInfo.versionName;
		} catch (Exception e) {
			Log.e(TAG, EUtils.printStackTrace(e));
		}
		return versionName;
	}

	public int getVersionCode() {
		// Stays 0 if the package lookup throws; the exception is only logged.
		int versionCode = 0;
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			versionCode = packInfo.versionCode;
		} catch (Exception e) {
			Log.e(TAG, EUtils.printStackTrace(e));
		}
		return versionCode;
	}

	public void setSICode(String SICode) {
		// The parameter hides the static field of the same name, so the field is reached through
		// the class name.
		SharedPreferences.Editor shareEditor = PreferenceUtil.SICode.edit();// 获取编辑器
		shareEditor.putString("SICode", SICode);
		shareEditor.commit();// 提交修改
	}

	public String getSICode() {
		return SICode.getString("SICode", "");
	}
	
    /**
     * 设置设备id
     * @param PhoneIMEI
     */
	public void setPhoneImei(String PhoneIMEI) {
		SharedPreferences.Editor shareEditor = Imei.edit();// 获取编辑器
		shareEditor.putString("PhoneIMEI", PhoneIMEI);
		shareEditor.commit();// 提交修改
	}

	public String getPhoneImei() {
		return Imei.getString("PhoneIMEI", "");
	}

	
    /**
     * 初次启动安装完毕后启动应用
     * @param isFirst 仅仅会有两种状态：false 已经启动过； true 从来没有启动过。
     */
	public void setFirstLaunch(boolean isFirst){
		SharedPreferences.Editor shareEditor = FirstLaunch.edit();// 获取编辑器
		shareEditor.putBoolean("FirstLaunch",isFirst);
		shareEditor.commit();// 提交修改
	}
	
	public boolean getFirstLaunch(){
		// Defaults to true, so a fresh install reads as never launched until setFirstLaunch(false)
		// is stored.
		return FirstLaunch.getBoolean("FirstLaunch",true);
	}

	public void setisGesture(boolean isFalse){
		SharedPreferences.Editor shareEditor=isGesture.edit();
		shareEditor.putBoolean("ISGESTURE", isFalse);
		shareEditor.commit();
	}
	
	public boolean getisGesture(){
		// An absent key reads as true, and getisPhotoShow below uses the same default.
		return isGesture.getBoolean("ISGESTURE", true);
		
	}

	public void setisPhotoShow(boolean isFalse){
		SharedPreferences.Editor shareEditor=isPhotoShow.edit();
		shareEditor.putBoolean("ISPHOTOSHOW", isFalse);
		shareEditor.commit();
	}
	
	public boolean getisPhotoShow(){
		return isPhotoShow.getBoolean("ISPHOTOSHOW", true);
		
	}

	public void setIsSwitch(boolean isFalse){
		SharedPreferences.Editor shareEditor=IsSwitch.edit();
		shareEditor.putBoolean("ISSWITCH", isFalse);
		shareEditor.commit();
		
	}
	
	public boolean getIsSwitc(){
		// An absent key reads as false, as in getRankRead.
		return IsSwitch.getBoolean("ISSWITCH",false);
	}

	public void setRankRead(boolean isFalse){
		SharedPreferences.Editor shareEditor=isRankRead.edit();
		shareEditor.putBoolean("ISRANKREAD", isFalse);
		shareEditor.commit();
		
	}
	
	public boolean getRankRead(){
		return isRankRead.getBoolean("ISRANKREAD",false);
	}
	

	
	public  void setBadgeCount(int num){
		SharedPreferences.Editor shareEditor=BadgeCount.edit();
		shareEditor.putInt("BADGECOUNT", num);
		shareEditor.commit();
	}
	
	public int getBadgeCount(){
		// Returns zero when no count has been stored; clearUserIdInfo also writes zero here.
		return BadgeCount.getInt("BADGECOUNT", 0);
	}

	/**
	 * Stores the auto-login flag, user id, password and business id together in the user store in
	 * one commit, under the keys that getUser reads back.
	 */
	public void setUserId(UserIdAndPasswordInfo info) {
		SharedPreferences.Editor shareEditor = user.edit();// 获取编辑器
		shareEditor.putBoolean("LoginAuto", info.isAutoLogin());// 自动登录
		shareEditor.putString("LoginUserId", info.getUserid());
		shareEditor.putString("LoginPassword", info.getUserPassword());
		shareEditor.putString("login_user_businessid", info.getBusinessid());
		shareEditor.commit();// 提交修改
	}

	public void clearUserIdInfo() {
		SharedPreferences.Editor shareEditor = user.edit();
		shareEditor.putBoolean("LoginAuto", false);
		shareEditor.putString("LoginUserId", "");
		shareEditor.putString("LoginPassword", "");
		shareEditor.putString("login_user_businessid", "");
		// The badge count is written and committed in its own store, and BadgeUtil is reset with
		// the kept context, both before the cleared user fields are committed.
		setBadgeCount(0);
		BadgeUtil.resetBadgeCount(context);
		shareEditor.commit();
	}

	public UserIdAndPasswordInfo getUser() {
		// Always returns a new object; with nothing stored it carries auto-login false and empty
		// strings.
		UserIdAndPasswordInfo info = new UserIdAndPasswordInfo();
		info.setAutoLogin(user.getBoolean("LoginAuto", false));// 自动登录
		info.setUserid(user.getString("LoginUserId", ""));
		info.setUserPassword(user.getString("LoginPassword", ""));
		info.setBusinessid(user.getString("login_user_businessid", ""));
		return info;
	}

	/**
	 * The nested class is initialised on first access, so the class loader creates the single
	 * PreferenceUtil once, lazily.
	 */
	public static class PreferenceUtilInstance {
		public static final PreferenceUtil instance = new PreferenceUtil();
	}
}
