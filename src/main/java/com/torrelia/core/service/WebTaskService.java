/*
 * Background service that posts one set of form parameters to the server, then records the outcome
 * in the PhotoModleEntity table and broadcasts it. onStartCommand reads params and url from the
 * intent, raises the shared running flags in MyApplication and starts the upload. Right after
 * issuing it, the method sets the current model's status to 2, broadcasts the upload-complete
 * action and writes status 2 to that row. The post's callbacks clear the flags, retry once on
 * error, and on a reply either remove the current rows or mark the current model as status 4
 * before stopping the service.
 */
package com.torrelia.core.service;

import android.content.Intent;
import android.os.IBinder;

import com.activeandroid.ActiveAndroid;
import com.google.gson.JsonObject;
import com.torrelia.core.application.MyApplication;
import com.torrelia.core.utils.GUtils;
import com.torrelia.core.utils.L;
import com.xutils.HttpManager;
import com.xutils.common.Callback;
import com.xutils.http.RequestParams;
import com.xutils.x;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 参数后台后台上传
 */
public class WebTaskService extends BaseService {

	/**
	 * Kept in fields so the error callback can resend the same request.
	 */
	private HashMap<String, String> paramst;
	private String urlt;
	/**
	 * Allows exactly one retry per start command; reset each time onStartCommand runs.
	 */
	private boolean retried;

	@Override
	public IBinder onBind(Intent intent) {
		return super.onBind(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent starts no upload and leaves the flags unchanged.
		if (intent != null) {
			MyApplication.paramsServiceRuning = true;
			MyApplication.uploadServiceRuning = true;
			paramst = (HashMap<String, String>) intent
					.getSerializableExtra("params");
			urlt = intent.getStringExtra("url");
			retried = false;
			uploadBitmapInfo(paramst, urlt);
			// These steps run right after post is called, not from its callbacks.
			MyApplication.getInstance().getCurrentModel().status = 2;
			Intent intentComplete = new Intent("com.torrelia.uploadcomplete");
			sendBroadcast(intentComplete);
					ActiveAndroid
							.execSQL(
									"update PhotoModleEntity set status=? where timeid=?",
									new Object[] {
											"2",
											MyApplication.getInstance()
													.getCurrentModel().timeid });
		}
		return super.onStartCommand(intent, flags, startId);
	}

	public void uploadBitmapInfo(HashMap<String, String> params, String url) {
		HttpManager manager = x.http();
		// The URL is the stored server address joined to the relative url with a slash.
		String urls = new StringBuilder(String.valueOf(pre.getServerIP())).append("/")
				.append(url).toString();
		RequestParams para = new RequestParams(urls);
		// 这里可以上传参数（集合）
		para.addBodyParameter("output", "json");
		para.addBodyParameter("userid", pre.getUser().getUserid());
		para.addBodyParameter("imei", pre.getPhoneImei());
		para.addBodyParameter("businessid", pre.getUser().getBusinessid());
		para.addBodyParameter("roletype", pro.getRolecode());
		// 60 * 60 * 1000 ms is a one-hour connect timeout.
		para.setConnectTimeout(60 * 60 * 1000);

		if (params != null) {
			Set<Entry<String, String>> set = params.entrySet();
			for (Iterator<Map.Entry<String, String>> it = set.iterator(); it
					.hasNext();) {
				Map.Entry<String, String> entry = it.next();
				para.addBodyParameter(entry.getKey(), entry.getValue());
			}
		}
		manager.post(para,
				new Callback.ProgressCallback<String>() {

					@Override
					public void onCancelled(Callback.CancelledException cex) {
						MyApplication.uploadServiceRuning = false;
						MyApplication.paramsServiceRuning = false;
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						MyApplication.paramsServiceRuning = false;
						MyApplication.uploadServiceRuning = false;
						// 失败重新上传
						if (!retried) {
							retried = true;
							uploadBitmapInfo(paramst, urlt);
						} else {
							stopSelf();
						}
						MyApplication.getInstance().getCurrentModel().status = 2;
					}

					@Override
					public void onFinished() {
						// Only paramsServiceRuning is cleared here; uploadServiceRuning is cleared
						// by the outcome callbacks.
						MyApplication.paramsServiceRuning = false;
					}

					@Override
					public void onLoading(long total, long current,
							boolean isDownloading) {
					}

					@Override
					public void onSuccess(String results) {
						try {
							MyApplication.uploadServiceRuning = false;
							L.i("--result->" + results);
							JsonObject result = GUtils.fromJson(
									results, JsonObject.class);
							// A reply that parses to null sends no broadcast and updates no rows,
							// but the service still stops.
							if (result != null) {
								if (GUtils.getString(result, "status",
										"").equals("1")) {
									MyApplication.uploadServiceRuning = false;
									// 修改所有的称为非活跃的数据
									ActiveAndroid
											.execSQL("update PhotoModleEntity set isActivity=0;");
									ActiveAndroid
											.execSQL("update PhotoModleEntity set isDelete=1 where isCurrent=1;");
									ActiveAndroid
											.execSQL("delete from PhotoModleEntity where isCurrent=1;");
									Intent intent = new Intent(
											"com.torrelia.webresult");
									intent.putExtra("json", results);
									sendBroadcast(intent);
									L.i("--参数上传完成-->");
								} else {
									MyApplication.uploadServiceRuning = false;
									// Any other status resets the current model's row to not
									// deleted, not complete and status 4, and the raw reply is
									// still broadcast.
									ActiveAndroid
											.execSQL(
													"update PhotoModleEntity set isDelete=?,isComplete=?,status=? where timeid=?;",
													new String[] {
															"0",
															"0",
															"4",
															String.valueOf(MyApplication.getInstance().currentModel.timeid) });
									Intent intent = new Intent(
											"com.torrelia.webresult");
									intent.putExtra("json", results);
									sendBroadcast(intent);
									L.i("--参数上传失败-->");
								}
							}
						} catch (Exception e) {
							// A parse or database exception takes the same status-4 path as a
							// rejected reply.
							MyApplication.uploadServiceRuning = false;
							ActiveAndroid
									.execSQL(
											"update PhotoModleEntity set isDelete=?,isComplete=?,status=? where timeid=?;",
											new String[] {
													"0",
													"0",
													"4",
													String.valueOf(MyApplication.getInstance().currentModel.timeid) });
							Intent intent = new Intent("com.torrelia.webresult");
							intent.putExtra("json", results);
							sendBroadcast(intent);
							L.i("--参数上传失败-->");
						} finally {
							// stopSelf runs on every outcome of onSuccess.
							stopSelf();
						}
						MyApplication.paramsServiceRuning = false;
					}

					@Override
					public void onStarted() {
						L.i("--正在上传参数-->");
					}

					@Override
					public void onWaiting() {

					}
				});
	}
}
