/*
 * Startup screen that prepares the same stored settings as the login screen, then asks the server
 * whether a newer app version exists before handing control to the subclass through
 * onStartLoginActivity. The version check runs in a background task. If an update is offered, a
 * dialog that cannot be cancelled appears, and both of its buttons lead on to
 * onStartLoginActivity. A successful check with no update goes there directly, and a failed check
 * shows a toast and closes the activity.
 */
package com.torrelia.core.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torrelia.core.application.MyApplication;
import com.torrelia.core.result.ResultCheckVersion;
import com.torrelia.core.service.CheckVersionService;
import com.torrelia.core.utils.PhoneUtil;
import com.torrelia.core.utils.StringUtils;
import com.torrelia.core.utils.Utils;
import com.torrelia.indergarten.core.R;

public abstract class BaseMainActivity extends BaseActivity {

	private ProgressBar waitBar = null;

	protected MyApplication application = null; // 全局变量

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		waitBar = (ProgressBar) findViewById(R.id.id_welcom_ads_bar);
		application = (MyApplication) getApplication();
		waitBar = (ProgressBar) findViewById(R.id.id_welcom_ads_bar);
		// The server address is always taken from pro, while the SI code and IMEI are filled in
		// only when pre lacks them.
		String serverIP = pre.getServerIP();
		serverIP = pro.getAppServer();// 取得软件服务器
		pre.setServerIP(serverIP);

		String siCode;// 考勤机编号
		siCode = pre.getSICode();// 取得考勤机号
		if (StringUtils.isBlank(siCode)) {
			siCode = pro.getSICode();
			pre.setSICode(siCode);
		}

		String imei = pre.getPhoneImei();// 取得手机的imei码
		if (StringUtils.isBlank(imei)) {
			imei = PhoneUtil.getImei(getApplication());
			pre.setPhoneImei(imei);
		}

		new CheckLastVersionAsyncTask().execute();
	}

	/**
	 * 初始化是否第一次登录或者自动登录初始化
	 */
	public abstract void onStartLoginActivity();

	private class CheckLastVersionAsyncTask extends
			AsyncTask<String, String, ResultCheckVersion> {
		@Override
		protected ResultCheckVersion doInBackground(String... params) {
			CheckVersionService cvs = new CheckVersionService();
			// Sends the stored user's id, the server address and the current version name so the
			// server can judge whether an update applies.
			return cvs.checkLastVersion(pre.getUser().getUserid(), pre
					.getServerIP(), pre.getVersionName(), BaseMainActivity.this);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(ResultCheckVersion result) {
			// The progress bar is hidden on every outcome before the result is checked.
			waitBar.setVisibility(View.GONE);
			if (result.isSuccess) {
				if (result.info != null) {
					MyAlerDialogtip(result.info.content, result.info.url);
				} else {
					onStartLoginActivity();
				}
			} else {
				base.toast(result.describe, 2);
				finish();
			}
		}
	}

	@SuppressLint("InflateParams")
	// 写一个自定的的对话框
	private void MyAlerDialogtip(String tip, final String url) {
		final AlertDialog builder = new AlertDialog.Builder(this).create();
		if (!builder.isShowing()) {
			builder.show();
		}
		// It cannot be cancelled, so back or a tap outside cannot skip the choice; only the two
		// buttons close it.
		builder.setCancelable(false);
		// 关键在下面的两行，使用window.setContentView，替换整个对话框窗口的内容
		builder.setView(null, 0, 0, 0, 0);
		// show() must come first, because an AlertDialog installs its own content on first show
		// and would overwrite this layout.
		builder.setContentView(R.layout.popwindow_alerdialog);
		builder.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		TextView tipTextView = (TextView) builder.findViewById(R.id.id_alter_title);
		Button cancelButton = (Button) builder.findViewById(R.id.id_alter_cancel);
		Button okButton = (Button) builder.findViewById(R.id.id_alter_ok);
		tipTextView.setText(tip);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				builder.dismiss();
				onStartLoginActivity();
			}
		});
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without an SD card the dialog stays open with a toast, and onStartLoginActivity
				// is not called.
				if (Utils.isHaveSDcard()) {
					builder.dismiss();
					Intent upgrade = new Intent();
					// The upgrade service is addressed by the package name plus .checkVersion,
					// turned into an explicit intent by Utils, and given the download url.
					upgrade.setAction(new StringBuilder().append(getPackageName()).append(".checkVersion").toString());
					upgrade.putExtra("url", url);
					startService(Utils.createExplicitFromImplicitIntent(
							getApplicationContext(), upgrade));
					onStartLoginActivity();
				} else {
					base.toast("请插入sdcard后尝试下载！");
				}
			}
		});
	}
}
