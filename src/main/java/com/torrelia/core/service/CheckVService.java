/*
 * A started service that checks for a newer app version off the main thread and announces the
 * result. onCreate loads the PreferenceUtil whose user id, IMEI and version name the background
 * task passes to CheckVersionService. onPostExecute then broadcasts VERSIONINFO, records the
 * result in MyApplication.info and stops the service.
 */
package com.torrelia.core.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import com.torrelia.core.application.MyApplication;
import com.torrelia.core.result.ResultCheckVersion;
import com.torrelia.core.utils.PreferenceUtil;

public class CheckVService extends Service {

	protected PreferenceUtil pre = null;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		pre = PreferenceUtil.getInstance(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Each start command runs a new task, even if an earlier one is still running.
		CheckLastVersionAsyncTask checklastversionTask = new CheckLastVersionAsyncTask();
		checklastversionTask.execute();
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 检查是否是最新版本
	 */
	private class CheckLastVersionAsyncTask extends
			AsyncTask<String, String, ResultCheckVersion> {

		@Override
		protected ResultCheckVersion doInBackground(String... params) {
			CheckVersionService checkversionService = new CheckVersionService();
			return checkversionService.checkLastVersion(pre.getUser()
					.getUserid(), pre.getPhoneImei(), pre.getVersionName(),
					CheckVService.this);
		}

		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(ResultCheckVersion result) {
			// Only a successful check broadcasts and stops the service. On failure neither
			// happens, and MyApplication.info is left unchanged.
			if (result.isSuccess) {
				if (result.info != null) {

					// The info extra is "1" when version details came back, and MyApplication.info
					// then holds the whole result.
					Intent intent = new Intent("VERSIONINFO");

					intent.putExtra("info", "1");
					sendBroadcast(intent);
					MyApplication.info = result;
				} else {
					Intent intent = new Intent("VERSIONINFO");

					intent.putExtra("info", "0");
					sendBroadcast(intent);
					MyApplication.info = null;
				}
				stopSelf();
			}
		}
	}

}
