/*
 * Holds process-wide state as static fields that screens read and write directly, plus a registry
 * of open activities so they can all be closed at once. onCreate initialises the database library,
 * the shared image loader and the WeChat API before any activity runs, and stores the instance
 * returned by getInstance. The server address and the business id are read from preferences. The
 * address falls back to the app properties when none is stored. Push tags and aliases are
 * registered through JPush, and its result is only logged.
 */
package com.torrelia.core.application;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.activeandroid.ActiveAndroid;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.torrelia.core.entity.Address;
import com.torrelia.core.entity.BabyGoodsDetailsEntity;
import com.torrelia.core.entity.BookMarkEntity;
import com.torrelia.core.entity.MakePhotoEntity;
import com.torrelia.core.entity.PayObject;
import com.torrelia.core.entity.PhotoModleEntity;
import com.torrelia.core.result.ResultCheckVersion;
import com.torrelia.core.utils.PreferenceUtil;
import com.torrelia.core.utils.PropertiesUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * 全局Application：各页面共享的状态、打开的Activity列表、图片加载器和推送设置
 */
public class MyApplication extends Application {
	private static final String TAG = "MyApplication";
	private static MyApplication instance;
	/**
	 * Static and shared by all activities; addActivity and removeActivity must be called in pairs,
	 * or finished activities stay referenced here.
	 */
	private static List<Activity> activityList = new LinkedList<Activity>();

	public static String ADUrl;
	public static String bitmap1;
	public static String bitmap2;
	public static String messageid;
	public static Address address;
	public static BabyGoodsDetailsEntity entity;
	public static BookMarkEntity markEntity;
	/**
	 * The only shared object created up front; the other object fields stay null until a screen
	 * sets them.
	 */
	public static PayObject entityObject = new PayObject();
	public static ResultCheckVersion info;
	public static IWXAPI msgApi;
	public static boolean isFirstload;
	public static boolean isShowAding;
	public static boolean isShowVersionDialog;
	public static boolean isUpload;
	public static boolean paramsServiceRuning;
	public static boolean uploadServiceRuning;
	public static int photoindex;
	public static int pictrue_max_num = 8;
	/** 当前相册的各页 */
	public static List<MakePhotoEntity> uploadDadte = new ArrayList<MakePhotoEntity>();

	/** 当前相册 */
	public PhotoModleEntity currentModel;

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance returns null until this line has run.
		instance = this;
		ActiveAndroid.initialize(this);
		// The shared ImageLoader must be initialised before any caller of getImageLoader displays
		// an image.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		msgApi = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER", true);
		msgApi.registerApp("WECHAT_APP_ID_PLACEHOLDER");
	}

	public static MyApplication getInstance() {
		return instance;
	}

	public static void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public static void removeActivity(Activity activity) {
		activityList.remove(activity);
	}

	/** 关闭所有打开的Activity */
	public void exit() {
		// Iterates over a copy after clearing the list, so activities that remove themselves while
		// finishing do not change the list being walked.
		List<Activity> list = new ArrayList<Activity>(activityList);
		activityList.clear();
		for (Activity activity : list) {
			// Activities that are already finishing are skipped, so finish is not called on them
			// twice.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/** 关闭所有Activity并结束进程 */
	public void exit2() {
		exit();
		// Kills the process right after the finish requests, so all static state held here is lost
		// with it.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public ImageLoader getImageLoader() {
		return ImageLoader.getInstance();
	}

	public PhotoModleEntity getCurrentModel() {
		return currentModel;
	}

	public void setCurrentModel(PhotoModleEntity currentModel) {
		this.currentModel = currentModel;
	}

	public String getBusinessid() {
		return PreferenceUtil.getInstance(this).getUser().getBusinessid();
	}

	public String getServerIP() {
		String ip = PreferenceUtil.getInstance(this).getServerIP();
		// A null or empty preference means no override, e.g. with no stored IP the app server from
		// the properties is returned.
		return TextUtils.isEmpty(ip) ? PropertiesUtil.getInstance(this).getAppServer() : ip;
	}

	/** 设置推送的别名和标签 */
	public void initJPushTag(String tag, String alias) {
		Set<String> tags = new HashSet<String>();
		// The set holds only this one tag.
		tags.add(tag);
		JPushInterface.setAliasAndTags(getApplicationContext(), alias, tags, new TagAliasCallback() {
			@Override
			public void gotResult(int code, String alias, Set<String> tags) {
				// The result code is only logged; a failed registration is not retried here.
				Log.i(TAG, "setAliasAndTags:" + code + "," + alias);
			}
		});
	}

	/** 停止推送 */
	public void unRegisterJPust() {
		JPushInterface.stopPush(getApplicationContext());
	}
}
