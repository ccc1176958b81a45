/*
 * Uploads local files to a server URL in the background and shows overall progress in a status-bar
 * notification. onStartCommand first calls init, which raises the global MyApplication.isUpload
 * flag, schedules a 15-second reset of that flag and builds the notification. It then reads the
 * URL, params, paths and type from the intent, keeps only paths that exist, and hands them to an
 * UploadTask on the thread-pool executor. The task posts each file through
 * CustomerHttpClient.excute and feeds percent values back to the notification. When it finishes,
 * the task broadcasts UPLOADSUCCESS on success, clears the flag, drops the pending reset and stops
 * the service.
 */
package com.torrelia.core.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.google.gson.JsonObject;
import com.torrelia.core.application.MyApplication;
import com.torrelia.core.entity.CustomMultipartEntity;
import com.torrelia.core.utils.CustomerHttpClient;
import com.torrelia.core.utils.GUtils;
import com.torrelia.core.utils.ToastUtils;
import com.torrelia.indergarten.core.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UploadService extends Service {

	public final static String UPLOAD_URL = "UPLOAD_URL";
	public final static String UPLOAD_PARAMS = "UPLOAD_PARAMS";
	public final static String UPLOAD_FILEPATH = "UPLOAD_FILEPATH";
	public final static String UPLOAD_TYPE = "UPLOAD_TYPE";

	private String url = "";
	// params数据封装
	private LinkedHashMap<String, String> param;
	// 传过来数据
	private HashMap<String, String> parr;
	// 文件集合
	private List<String> filePahtList = new ArrayList<String>();
	private List<File> fileList = new ArrayList<File>();

	private String upload_type;
	/**
	 * Never reassigned, so every progress update and the cancel in stopService address the same
	 * notification id 0.
	 */
	private int notificationId = 0;

	private Notification notification;
	private NotificationManager manager;

	private Handler mHandler;
	/**
	 * Summed in startTask only for type "0". It is copied into the task and then set back to 0.
	 */
	private long uploadTotalSize = 0;

	/**
	 * init posts this with a 15000 ms delay and onPostExecute removes it. If an upload is still
	 * running after 15 s, the flag is already false.
	 */
	public Runnable run = new Runnable() {

		@Override
		public void run() {
			MyApplication.isUpload = false;
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		init();
		IntentFilter filter = new IntentFilter();
		filter.addAction("cancel");
		registerReceiver(uploadReceiver, filter);
		// With a null intent, the fields keep the values from the previous start.
		if (intent != null) {
			url = intent.getStringExtra(UPLOAD_URL);
			parr = (HashMap<String, String>) intent.getSerializableExtra(UPLOAD_PARAMS);
			param = getLinkedHashMap(parr);
			filePahtList = intent.getStringArrayListExtra(UPLOAD_FILEPATH);
			upload_type = intent.getStringExtra(UPLOAD_TYPE);
		}
		// Paths missing on disk are dropped. If none remain, no task starts, and the flag set by
		// init stays true until the delayed runnable clears it.
		fileList = getFileList(filePahtList);
		if (null != fileList && fileList.size() > 0) {
			startTask(fileList);
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(uploadReceiver);

	}

	/**
	 * progress is the 0..100 value published by the task. The same Notification object is
	 * re-posted under the id, so each call replaces the text shown.
	 */
	private void showNotificationProgress(int progress, int id) {
		notification.setLatestEventInfo(this, "上传文件", "当前上传总进度为 :" + progress + " %", null);
		manager.notify(id, notification);
	}

	BroadcastReceiver uploadReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("cancel")) {

			}
		}
	};

	private void stopService() {
		manager.cancel(notificationId);
		this.stopSelf();
	}

	/**
	 * Keeps the callers' order. A file's position in this list is later sent as the "index" param.
	 */
	private List<File> getFileList(List<String> filePahtList) {
		List<File> fileList = new ArrayList<File>();
		for (String path : filePahtList) {
			File file = new File(path);
			if (file.exists()) {
				fileList.add(file);
			}
		}
		return fileList;
	}

	@SuppressLint("NewApi")
	private void startTask(List<File> fileList) {
		// Without a URL or params nothing is uploaded, and the service is left running.
		if (TextUtils.isEmpty(url) || null == param) {
			return;
		}
		// Only type "0" reports progress across all files, so only it needs the combined byte
		// count. Type "1" computes its percent from the single file's own total.
		if (upload_type.equals("0")) {
			for (int i = 0; i < fileList.size(); i++) {
				if (fileList.get(i).exists()) {
					try {
						uploadTotalSize = uploadTotalSize + fileList.get(i).length();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		// The thread-pool executor lets tasks from separate starts run alongside each other
		// instead of queueing one after another.
		new UploadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, fileList);
		// The task has taken this total; the next start sums its own files.
		uploadTotalSize = 0;
	}

	/**
	 * Copies every entry into an insertion-ordered map. The order is whatever the HashMap
	 * iteration gives, and the task later adds "index" to this map.
	 */
	private LinkedHashMap<String, String> getLinkedHashMap(HashMap<String, String> map) {
		LinkedHashMap<String, String> linkMap = new LinkedHashMap<String, String>();
		if (map.size() > 0) {
			Iterator<Map.Entry<String, String>> er = map.entrySet().iterator();
			Map.Entry<String, String> entity;
			while (er.hasNext()) {
				entity = er.next();
				String value = entity.getValue();
				String key = entity.getKey();
				linkMap.put(key, value);
			}
			return linkMap;
		}
		return linkMap;
	}

	class UploadTask extends AsyncTask<List<File>, Integer, com.torrelia.core.result.Result> {
		// Each task keeps the values of the start that made it, so a second start while this task
		// runs can't change its URL, params, type, sizes or message ids.
		private final String url = UploadService.this.url;
		private final LinkedHashMap<String, String> param = UploadService.this.param;
		private final String upload_type = UploadService.this.upload_type;
		private final long uploadTotalSize = UploadService.this.uploadTotalSize;
		/**
		 * tempTotal holds the last totalSize the listener reported for the current file. tempNum
		 * adds these up over finished files, giving the byte offset of the file now sending.
		 */
		private long tempTotal;// 每个上传文件的总大小
		private long tempNum;// 已上传完成的文件大小
		// 上传发送成功后返回messageid
		private ArrayList<String> messageid = new ArrayList<String>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected com.torrelia.core.result.Result doInBackground(final List<File>... params) {
			com.torrelia.core.result.Result result = new com.torrelia.core.result.Result();
			// 上传文件
			if (upload_type.equals("0")) {
				boolean failed = false;
				for (int i = 0; i < params[0].size(); i++) {
					if (params[0].get(i).exists()) {
						// Rewritten before every request in the params map, so each request
						// carries its own position in the file list.
						param.put("index", String.valueOf(i));
						JsonObject json = CustomerHttpClient.excute(param, url, params[0].get(i),
								new CustomMultipartEntity.ProgressListener() {

									@Override
									public void transferred(long num, long totalSize) {
										tempTotal = totalSize;
										// Example: files of 300 and 700 bytes give uploadTotalSize
										// 1000. After the first file, tempNum is 300. When num is
										// 350 on the second, the percent is (300+350)*100/1000 =
										// 65. Values outside 0..100 are dropped rather than shown.
										if (num > 0 && num <= uploadTotalSize && uploadTotalSize > 0) {
											int percent = (int) (((tempNum) + num) * 100 / uploadTotalSize);
											if (percent < 0 || percent > 100) {
												return;
											} else {
												publishProgress(percent);
											}
										}
									}

									@Override
									public void transferredError(String describe) {
										// 上传失败回调
									}
								});
						// Only non-empty ids are collected. onPostExecute uses them to choose
						// between a broadcast extra and a toast.
						if (null != json && json.has("messageid")) {
							String mesid = GUtils.getString(json, "messageid", "");
							if (!TextUtils.isEmpty(mesid)) {
								messageid.add(mesid);
							}
						}
						// The same Result is overwritten for each file, so after the loop it holds
						// the last file's answer.
						readAnswer(json, result);
					} else {
						result.isSuccess = false;
						result.describe = "上传文件不存在";
					}
					// Runs for missing files too, adding the previous file's tempTotal again.
					tempNum += tempTotal;
					if (!result.isSuccess) {
						failed = true;
					}

				}
				// The last file's details are returned, but any earlier failure marks the whole
				// upload as unsuccessful.
				if (failed) {
					result.isSuccess = false;
				}
				return result;
			} else if (upload_type.equals("1")) {
				// 只上传第一个文件
				if (params[0].get(0).exists()) {
					param.put("index", String.valueOf(0));
					JsonObject json = CustomerHttpClient.excute(param, url, params[0].get(0), new CustomMultipartEntity.ProgressListener() {

						@Override
						public void transferred(long num, long totalSize) {
							if (num > 0 && num <= totalSize && totalSize > 0) {
								// Example: num 250 of totalSize 1000 gives 25. The num <=
								// totalSize check keeps the value at 100 or below.
								int percent = (int) (num * 100 / totalSize);
								if (percent < 0 || percent > 100) {
									return;
								} else {
									publishProgress(percent);
								}
							}
						}

						@Override
						public void transferredError(String describe) {
						}

					});
					readAnswer(json, result);

				} else {
					result.isSuccess = false;
					result.describe = "上传文件不存在";
				}
			}

			return result;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// Runs on the main thread, so the notification is updated from there.
			showNotificationProgress(values[0], notificationId);

		}

		/** The server's answer to one file, or a failure when there was none. */
		private void readAnswer(JsonObject json, com.torrelia.core.result.Result result) {
			if (null != json) {
				result.isSuccess = GUtils.getIsSuccess(json);
				result.describe = GUtils.getString(json, "describe");
				result.status = GUtils.getString(json, "status");
			} else {
				result.isSuccess = false;
				result.describe = "上传文件失败";
			}
		}

		@Override
		protected void onPostExecute(com.torrelia.core.result.Result result) {
			super.onPostExecute(result);
			// Listeners for UPLOADSUCCESS receive the "messageid" list when the server returned
			// ids. Otherwise the user sees a toast instead, and the broadcast carries no extras.
			if (null != result && result.isSuccess) {
				Intent intent = new Intent();
				if (messageid.size() > 0) {
					intent.putStringArrayListExtra("messageid", messageid);
				} else {
					ToastUtils.makeText(UploadService.this, "上传成功！");
				}
				intent.setAction("UPLOADSUCCESS");
				sendBroadcast(intent);
			}

			MyApplication.isUpload = false;
			// Drops the pending 15 s reset, since the flag was just cleared here.
			mHandler.removeCallbacks(run);
			// Cancels notification id 0 and stops the whole service.
			stopService();

		}

		@Override
		protected void onCancelled() {
			// Clears the flag and shows a toast, but does not stop the service or cancel the
			// notification.
			super.onCancelled();
			MyApplication.isUpload = false;
			ToastUtils.makeText(UploadService.this, "已经取消上传任务");
		}
	}

	private void init() {
		MyApplication.isUpload = true;
		// Created once on the first start, on the main thread, so run also executes there.
		if (null == mHandler) {
			mHandler = new Handler();
		}
		// 超时后重置上传状态，上传结束时取消
		mHandler.postDelayed(run, 15000);

		// 1.创建一个状态栏通知
		int icon = R.drawable.upload_icon;
		String text = "文件正在上传...";
		notification = new Notification(icon, text, System.currentTimeMillis());

		// 2.创建一个自定义View
		RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.upload_progress);
		// Removing the notification broadcasts the "cancel" action that uploadReceiver was
		// registered for.
		Intent intent = new Intent("cancel");
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);

		notification.deleteIntent = pendingIntent;
		notification.contentView = contentView;
		notification.contentView.setTextViewText(R.id.upload_percent, "当前上传总进度为 :0 %");
		// FLAG_AUTO_CANCEL removes the notification when the user taps it.
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		// 获取NotificationManager实例
		manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}
}
