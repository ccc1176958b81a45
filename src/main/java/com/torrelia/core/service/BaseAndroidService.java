/*
 * Downloads an update package in the background and reports progress through one status-bar
 * notification and through broadcasts. onStartCommand reads the "url" extra, picks the target file
 * under external storage, posts a 0% notification and starts updateRunnable on a new thread. That
 * thread calls downloadUpdateFile, which streams the response to disk and refreshes the shared
 * notification as bytes arrive. The outcome comes back to updateHandler as a DOWNLOAD_COMPLETE or
 * DOWNLOAD_FAIL message, which rewrites the same notification. Subclasses supply the file name and
 * the icon.
 */
package com.torrelia.core.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.torrelia.core.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * @Description:下载更新
 */
public abstract class BaseAndroidService extends Service {

	/**
	 * Set on each start command and read by the download thread, so a later start overwrites them.
	 */
	private String downloadUrl = null;
	private File updateDir = null;
	private File updateFile = null;

	/*********** 更新系统的通知使用 */
	private NotificationManager updateNotificationManager = null;
	private Notification updateNotification = null;
	/**
	 * Every notify and cancel in this service uses this id, so each update replaces the previous
	 * notification instead of adding a new one.
	 */
	private int notificationId = 0x111;
	/** 用来提示进入安装界面 */
	private PendingIntent updatePendingIntent = null;
	private final static int DOWNLOAD_COMPLETE = 0;
	private final static int DOWNLOAD_FAIL = 1;

	/**
	 * Created while the service is constructed on the main thread, so messages sent from the
	 * download thread are handled on the main looper.
	 */
	@SuppressLint("HandlerLeak")
	private Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD_COMPLETE:
				// 取消通知栏通知
				updateNotificationManager.cancel(notificationId);
				// The finished notification opens the package installer on the saved file through
				// a PendingIntent. defaults 3 combines DEFAULT_SOUND (1) and DEFAULT_VIBRATE (2),
				// and FLAG_AUTO_CANCEL removes the notification when it is tapped.
				Uri uri = Uri.fromFile(updateFile);
				Intent installIntent = new Intent(Intent.ACTION_VIEW);
				installIntent.setDataAndType(uri,"application/vnd.android.package-archive");
				updatePendingIntent = PendingIntent.getActivity(BaseAndroidService.this, 0,installIntent, 0);
				updateNotification.tickerText = "版本下载完成";
				updateNotification.flags = Notification.FLAG_AUTO_CANCEL;
				updateNotification.defaults = 3;
				updateNotification.setLatestEventInfo(BaseAndroidService.this,"版本升级", "下载完成,点击安装。",updatePendingIntent);
				updateNotificationManager.notify(notificationId,updateNotification);

				// UPCOMPLETE carries the folder path and file name so that a listening component
				// can start the install itself. The service then stops.
				Intent intent = new Intent();
				intent.setAction("UPCOMPLETE");
				intent.putExtra("updateDir", updateDir.getPath());
				intent.putExtra("apkname", getdownloadApkName());
				sendBroadcast(intent);
				stopSelf();
				break;
			// A failure only replaces the text. The service keeps running and the notification
			// stays.
			case DOWNLOAD_FAIL:
				// 下载失败
				updateNotification.setLatestEventInfo(BaseAndroidService.this,"版本升级", "下载出错,请稍后重试。", null);
				updateNotificationManager.notify(notificationId,updateNotification);
				break;
			default:
				stopSelf();
			}
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			downloadUrl = intent.getStringExtra("url");
			// Nothing starts without a non-empty url extra. The target folder and file are set
			// only when external storage is mounted.
			if (Utils.StringIsNotEmpty(downloadUrl)) {
				if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment
						.getExternalStorageState())) {
					updateDir = new File(Environment.getExternalStorageDirectory(), "/com.torrelia/upgrade");
					updateFile = new File(updateDir.getPath(),getdownloadApkName());
				}
				this.updateNotificationManager = (NotificationManager) this
						.getSystemService(NOTIFICATION_SERVICE);
				this.updateNotification = new Notification();
				// 设置通知栏显示内容
				updateNotification.icon = getIc_launcher();
				updateNotification.tickerText = "版本下载";
				updateNotification.setLatestEventInfo(this, "版本升级下载", "0%", null);
				updateNotificationManager.notify(notificationId,updateNotification);
				// 开始下载
				new Thread(new updateRunnable()).start();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 下载更新文件
	 */
	public long downloadUpdateFile(String downloadUrl, File saveFile)throws Exception {
		HttpURLConnection httpConnection = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			URL url = new URL(downloadUrl);
			httpConnection = (HttpURLConnection) url.openConnection();
			httpConnection.setRequestProperty("User-Agent", "android");
			// 设置网络连接超时时间
			httpConnection.setConnectTimeout(10000);
			httpConnection.setReadTimeout(20 * 1000);

			// The content length is the divisor for the percentage below. A 404 response throws,
			// and updateRunnable turns that into DOWNLOAD_FAIL.
			long updateTotalSize = httpConnection.getContentLength();
			if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
				throw new Exception("fail!");
			}
			is = httpConnection.getInputStream();
			// Passing false truncates any earlier file of the same name instead of appending to
			// it.
			fos = new FileOutputStream(saveFile, false);
			byte[] buffer = new byte[1024];
			int readsize = 0;
			long downloadCount = 0;
			long totalSize = 0;
			while ((readsize = is.read(buffer)) > 0) {
				fos.write(buffer, 0, readsize);
				totalSize += readsize;
				long totalPecent = totalSize * 100 / updateTotalSize;
				// 为了防止频繁的通知导致应用吃紧，百分比增加2才通知一次
				if (downloadCount == 0 || totalPecent - 2 > downloadCount) {
					downloadCount += 2;
					updateNotification.setLatestEventInfo(this, "版本升级下载",
							String.valueOf(totalPecent) + "%", null);
					updateNotificationManager.notify(notificationId,updateNotification);

					// The UPDATE broadcast is sent only for 1 to 100 percent, so a first chunk at
					// 0% updates the notification but sends no broadcast.
					if (totalPecent > 0 && totalPecent <= 100) {
						Intent intent = new Intent();
						intent.setAction("UPDATE");
						intent.putExtra("NUM", totalPecent);
						sendBroadcast(intent);
					}
				}
			}
			// An empty body is reported as a failure here. The caller then sends nothing, because
			// the returned size is 0.
			if (totalSize <= 0) {
				Message message = updateHandler.obtainMessage();
				message.what = DOWNLOAD_FAIL;
				updateHandler.sendMessage(message);
			}
			return totalSize;
		} finally {
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
			if (is != null) {
				is.close();
			}
			if (fos != null) {
				fos.close();
			}
		}
	}

	class updateRunnable implements Runnable {
		/**
		 * Obtained once, when the runnable is built, and sent at most once, as either
		 * DOWNLOAD_COMPLETE or DOWNLOAD_FAIL.
		 */
		Message message = updateHandler.obtainMessage();

		public void run() {
			message.what = DOWNLOAD_COMPLETE;
			try {
				// Creates the folder and an empty file before the download writes into it.
				if (!updateDir.exists()) {
					updateDir.mkdirs();
				}
				if (!updateFile.exists()) {
					updateFile.createNewFile();
				}
				long size = downloadUpdateFile(downloadUrl, updateFile);

				if (size > 0) {
					updateHandler.sendMessage(message);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				message.what = DOWNLOAD_FAIL;
				updateHandler.sendMessage(message);
			}
		}
	};

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	/**
	 * Used both as the saved file's name and as the apkname extra of UPCOMPLETE.
	 */
	protected abstract String getdownloadApkName();
	
	/**
	 * 升级的导航图标
	 */
	protected abstract int getIc_launcher();
}
