/*
 * Lets a user request a password reset by entering a phone number and a name. The "roleType" extra
 * picks the hint and tip texts for the name field, and a shared text watcher enables the confirm
 * button only while both fields hold text. A click validates the input and then runs ResPwd, which
 * calls UserService.resetPassword off the main thread, toasts the server's message and, on
 * success, closes with result code 1.
 */
package com.torrelia.core.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torrelia.core.result.Result;
import com.torrelia.core.service.UserService;
import com.torrelia.core.type.RoleType;
import com.torrelia.core.utils.PhoneUtil;
import com.torrelia.core.utils.StringUtils;
import com.torrelia.core.utils.Utils;
import com.torrelia.indergarten.core.R;

/**
 * 忘记密码界面
 */

public class ForgetPwdActivity extends BaseTitleActivity implements
        View.OnClickListener {
	/** 电话号码 */
	private EditText forgetpwd_phone;
	/** 姓名 */
	private EditText forgetpwd_name;
	/** 确定按钮 */
	private Button okButton = null;
	/** 姓名输入提示 */
	String forget_pwd_hint_name = "";
	/** 提示文字 */
	private TextView tipView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initConetntView(R.layout.activity_forget_pwd);
		setTitleShow(true, false);
		setTitleText(getString(R.string.login_forget_pwd));
		forgetpwd_phone = (EditText) findViewById(R.id.id_forgetpwd_phone);
		forgetpwd_name = (EditText) findViewById(R.id.id_forgetpwd_name);
		forgetpwd_phone.addTextChangedListener(mPhonePWDTextWatcher);
		forgetpwd_name.addTextChangedListener(mPhonePWDTextWatcher);
		okButton = (Button) findViewById(R.id.id_forgetpwd_ok);
		tipView = (TextView) findViewById(R.id.id_forgetpwd_tip);
		okButton.setOnClickListener(this);

		/**
		 * 不同的角色 修改输入提示
		 */
		String roleTypeCode = getIntent().getStringExtra("roleType");
		// RoleType.format turns the "roleType" extra into a role. For roles other than PATRIARCH,
		// TEACHER and DEAN, the switch leaves the layout's texts and forget_pwd_hint_name at their
		// initial values.
		RoleType roleType = RoleType.format(roleTypeCode);

		switch (roleType) {
		case PATRIARCH:
			// The hint is also kept as a string so that onClick can toast the same role-specific
			// message when the name is blank.
			forget_pwd_hint_name = getResources().getString(
					R.string.forget_pwd_patriarch_hint_name);
			tipView.setText(R.string.forget_pwd_patriarch_tip);
			forgetpwd_name.setHint(R.string.forget_pwd_patriarch_hint_name);
			break;
		case TEACHER:
		case DEAN:
			forget_pwd_hint_name = getResources().getString(
					R.string.forget_pwd_other_hint_name);
			tipView.setText(R.string.forget_pwd_other_tip);
			forgetpwd_name.setHint(R.string.forget_pwd_other_hint_name);

			break;
		default:
			break;
		}

	}

	private TextWatcher mPhonePWDTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Both fields share this watcher, so editing either one re-checks the pair. The check
			// uses length, which counts any characters, spaces included, so onClick validates
			// again.
			if (forgetpwd_phone.length() > 0 && forgetpwd_name.length() > 0) {
				okButton.setEnabled(true);
			} else {
				okButton.setEnabled(false);
			}

		}
	};

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.id_forgetpwd_ok) {
			// The checks run in this order and stop at the first failure: blank phone, blank name,
			// then phone format via Utils.isPhone. A badly formatted number is therefore reported
			// only once the name is filled in.
			if (StringUtils.isBlank(forgetpwd_phone.getText().toString())) {
				base.toast(getString(R.string.forget_pwd_hint_phone));
			} 
			else if (StringUtils.isBlank(forgetpwd_name.getText().toString())) {
				base.toast(forget_pwd_hint_name);
			} 
			else if (!Utils.isPhone(forgetpwd_phone.getText().toString())) {
				base.toast(getString(R.string.login_userphone_incorrect));
			} else {
				// A new task is created on each click, because an AsyncTask instance can be
				// executed only once.
				ResPwd request = new ResPwd();
				request.execute();
			}
		}
	}

	/**
	 * 重置密码
	 */
	private class ResPwd extends AsyncTask<String, String, Result> {

		@Override
		protected Result doInBackground(String... params) {
			// Sends the field texts as they are when the task runs, together with the device IMEI
			// from PhoneUtil and this activity.
			return new UserService(getApplication()).resetPassword(
					forgetpwd_phone.getText().toString(),
					PhoneUtil.getImei(getApplication()), forgetpwd_name
							.getText().toString(), ForgetPwdActivity.this);
		}

		@Override
		protected void onPostExecute(Result result) {
			// The loading dialog shown in onPreExecute is hidden on both paths, and
			// result.describe is toasted either way.
			base.hideLoadingDialog();
			if (result.isSuccess) {
				base.toast(result.describe);
				// Result code 1 tells the launching screen that the reset succeeded, just before
				// this screen closes.
				setResult(1);
				finish();
			} else {
				base.toast(result.describe);
			}
		}

		@Override
		protected void onPreExecute() {
			base.showLoadingDialog("请稍候,正在重置密码......");
		}

	}
}
