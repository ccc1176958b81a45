/*
 * Shows the version name and another code from stored settings, picks the launcher icon and QR
 * code images by role code, and checks for a newer version when the check button is tapped. The
 * click starts an AsyncTask that calls CheckVersionService off the main thread behind a loading
 * dialog. A result carrying info opens a non-cancelable dialog whose OK button starts a download
 * service with the returned url, but only when an SD card is present. A failed check toasts its
 * message and closes the screen.
 */
package com.torrelia.core.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrelia.core.result.ResultCheckVersion;
import com.torrelia.core.service.CheckVersionService;
import com.torrelia.core.type.RoleType;
import com.torrelia.core.utils.Utils;
import com.torrelia.indergarten.core.R;

/**
 * 关于Activity
 * 
 */
public class BaseAboutActivity extends BaseTitleActivity implements
		View.OnClickListener {

	private TextView verTextView = null;
	private TextView cvTextView = null;
	private Button updateButton = null;
	private ImageView version_icon, version_app_qrcode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initConetntView(R.layout.activity_about);
		setTitleShow(true, false);
		setTitleText(getString(R.string.menu_about));
		verTextView = (TextView) findViewById(R.id.id_version_count);
		cvTextView = (TextView) findViewById(R.id.id_version_cv_count);
		updateButton = (Button) findViewById(R.id.id_version_app_check);

		verTextView.setText(pre.getVersionName());
		cvTextView.setText(pre.getSICode());
		updateButton = (Button) findViewById(R.id.id_version_app_check);
		updateButton.setOnClickListener(this);
		version_icon = (ImageView) findViewById(R.id.id_version_icon);
		version_app_qrcode = (ImageView) findViewById(R.id.id_version_app_qrcode);
		// 根据角色切换 app 图标、以及扫描二维码

		if (pro.getRolecode().equals(RoleType.DEAN.ecode)) {
			version_icon.setBackgroundResource(R.drawable.ic_launcher_dean);
			version_app_qrcode.setBackgroundResource(R.drawable.qrcode_dean);
		} else if (pro.getRolecode().equals(RoleType.PATRIARCH.ecode)) {
			version_icon.setBackgroundResource(R.drawable.ic_launcher_par);
			version_app_qrcode.setBackgroundResource(R.drawable.qrcode_par);
		} else if (pro.getRolecode().equals(RoleType.TEACHER.ecode)) {
			version_icon.setBackgroundResource(R.drawable.ic_launcher_tea);
			version_app_qrcode.setBackgroundResource(R.drawable.qrcode_tea);
		}

	}

	@Override
	public void onClick(View v) {
		// Only updateButton registers this listener, and each click runs a new task because an
		// AsyncTask instance can run only once.
		new CheckLastVersionAsyncTask().execute();
	}

	@SuppressLint("InflateParams")
	private void MyAlerDialogtip(String tip, final String url) {
		// The dialog is shown before setContentView so its window exists; the custom layout then
		// replaces the default alert content, and the buttons are found in it.
		final AlertDialog builder = new AlertDialog.Builder(this).create();
		if (!builder.isShowing()) {
			builder.show();
		}
		// 设置Dialog不可取消
		builder.setCancelable(false);
		builder.setView(null, 0, 0, 0, 0);
		// 关联popwindow_alerdialog布局
		builder.setContentView(R.layout.popwindow_alerdialog);
		// Makes the dialog span the full screen width while its height follows the content.
		builder.getWindow().setLayout(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView tipTextView = (TextView) builder.findViewById(R.id.id_alter_title);
		Button cancelButton = (Button) builder.findViewById(R.id.id_alter_cancel);
		Button okButton = (Button) builder.findViewById(R.id.id_alter_ok);
		// 设置显示的title
		tipTextView.setText(tip);
		// 设置取消按钮
		cancelButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				builder.dismiss();
			}
		});
		// 设置确定按钮
		okButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 插入了sdcard
				if (Utils.isHaveSDcard()) {
					builder.dismiss();
					Intent upgrade = new Intent();
					// The action is the app's package name plus ".checkVersion", with the url
					// passed as an extra; it goes through Utils.createExplicitFromImplicitIntent
					// because Android 5.0 and later reject implicit intents for startService.
					upgrade.setAction(getApplication().getPackageName()
							+ ".checkVersion");
					upgrade.putExtra("url", url);
					startService(Utils.createExplicitFromImplicitIntent(
							getApplicationContext(), upgrade));
				}
				// 未插入sdcard
				else
					base.toast("\u8bf7\u63d2\u5165sdcard\u540e\u5c1d\u8bd5\u4e0b\u8f7d\uff01");
			}
		});
	}

	/**
	 * 查看最新版本信息
	 * 
	 */
	private class CheckLastVersionAsyncTask extends
			AsyncTask<String, String, ResultCheckVersion> {
		@Override
		protected ResultCheckVersion doInBackground(String... params) {
			// Runs on a background thread, with the user id, server address and current version
			// name read from stored settings.
			return new CheckVersionService().checkLastVersion(pre.getUser()
					.getUserid(), pre.getServerIP(), pre.getVersionName(),
					BaseAboutActivity.this);
		}

		@Override
		protected void onPreExecute() {
			// The loading dialog is shown before the background work and hidden first in
			// onPostExecute.
			base.showLoadingDialog("\u6b63\u5728\u68c0\u6d4b\u7248\u672c,\u8bf7\u7a0d\u5019......");
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(ResultCheckVersion result) {
			base.hideLoadingDialog();
			// There are three outcomes: success with info opens the download dialog with describe
			// as its title, success without info only toasts describe, and failure toasts and
			// finishes the activity. result must be non-null.
			if (result.isSuccess) {
				if (result.info != null) {
					MyAlerDialogtip(result.describe, result.info.url);
				} else {
					base.toast(result.describe, 1);
				}
			} else {
				base.toast(result.describe, 2);
				finish();
			}
		}
	}
}
