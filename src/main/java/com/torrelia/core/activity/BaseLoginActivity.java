/*
 * Drives the phone-and-password login screen and hands off to the subclass once login and the ad
 * request finish. A login click checks the fields, hashes the password and runs
 * LoginQueryAsyncTask to list the businesses the account belongs to. One result logs in directly,
 * while several open a picker whose chosen row supplies the businessid before UserLoginAsyncTask
 * calls the login service. On a returning launch autoLogin replays the stored credentials instead.
 * The userid, password and businessid fields are shared state written before each task starts and
 * read back in its callbacks, and every saved copy goes through pre.
 */
package com.torrelia.core.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrelia.core.adapter.ListItemLoginQueryAdapter;
import com.torrelia.core.application.MyApplication;
import com.torrelia.core.entity.LoginQuery;
import com.torrelia.core.entity.UserIdAndPasswordInfo;
import com.torrelia.core.result.ResultLoginQuery;
import com.torrelia.core.result.ResultUser;
import com.torrelia.core.service.CheckVService;
import com.torrelia.core.service.UserService;
import com.torrelia.core.service.WebService;
import com.torrelia.core.type.RoleType;
import com.torrelia.core.utils.GUtils;
import com.torrelia.core.utils.PhoneUtil;
import com.torrelia.core.utils.ShakeManager;
import com.torrelia.core.utils.StringUtils;
import com.torrelia.core.utils.Utils;
import com.torrelia.indergarten.core.R;

import java.util.LinkedHashMap;
import java.util.Vector;

import org.json.JSONObject;

public abstract class BaseLoginActivity extends BaseTitleActivity implements
		View.OnClickListener {
	private EditText phoneEditText, pwdEditText;
	private Button loginButton;
	private TextView forgetTextView;
	/** 查询登录信息 */
	private AlertDialog loadingDialog;
	private ListView listView;
	private ListItemLoginQueryAdapter adapter;

	protected UserService service = null;// 用户service
	protected MyApplication application = null; // 全局变量

	/**
	 * Selected business for the session, set from the single query result, from the picker row's
	 * tag, or from the stored record during auto-login.
	 */
	protected String businessid;
	protected String userid;
	/**
	 * After a login click this holds the MD5 hash rather than the typed text, and that hash is
	 * what gets stored and sent.
	 */
	protected String password;

	private String[] appUrl = { "http://www.kindergarten-app.example/app",
			"http://192.168.0.100:8080/yxt/app",
			"http://192.168.0.28:8080/yxt/app" };

	public ShakeManager mShakeManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initConetntView(R.layout.activity_login);
		setTitleShow(false, false);
		this.setTitleText("幼信通");
		MyApplication.isShowVersionDialog = false;
		// Must run before the user service and any task, because it fills in the server address,
		// SI code and IMEI in pre that the requests read.
		initPreAndPro();
		startVersionService();// 升级服务
		service = new UserService(this);
		phoneEditText = (EditText) findViewById(R.id.id_login_username);
		pwdEditText = (EditText) findViewById(R.id.id_login_userpwd);
		loginButton = (Button) findViewById(R.id.id_login);
		forgetTextView = (TextView) findViewById(R.id.id_login_forget_pwd);
		// The watchers are attached before the fields are cleared below, so clearing them fires
		// the watcher and leaves the login button disabled until both fields have text.
		phoneEditText.addTextChangedListener(mPhonePWDTextWatcher);
		pwdEditText.addTextChangedListener(mPhonePWDTextWatcher);
		loginButton.setOnClickListener(this);
		forgetTextView.setOnClickListener(this);

		phoneEditText.setText("");
		pwdEditText.setText("");

		// On first launch the welcome screen opens and auto-login is not attempted.
		if (pre.getFirstLaunch()) {
			Intent intent = new Intent(this, WelcomeActivity.class);
			startActivityForResult(intent, 0);
		} else {
			autoLogin();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 监听
	 */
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
			// length() counts raw characters, so whitespace-only input enables the button; onClick
			// then rejects it through isNotBlank.
			if ((phoneEditText.length() > 0) && (pwdEditText.length() > 0)) {
				loginButton.setEnabled(true);
			} else {
				loginButton.setEnabled(false);
			}
		}
	};

	/**
	 * 子类需要的身份判断
	 */
	public abstract RoleType roleType();

	@Override
	public void onClick(View v) {
		if (R.id.id_login == v.getId()) {
			userid = phoneEditText.getText().toString();
			password = pwdEditText.getText().toString();

			// A blank field, or a userid that fails Utils.isPhone, ends in a toast and sends no
			// request.
			if (StringUtils.isNotBlank(userid)
					&& StringUtils.isNotBlank(password)) {
				if (Utils.isPhone(userid)) {
					// The hash replaces the plain password in the field, so the stored record, the
					// query and the later login all use the same hashed value.
					password = Utils.MD5_encode(password);
					UserIdAndPasswordInfo userinfo = pre.getUser();
					userinfo.setUserid(userid);
					userinfo.setUserPassword(password);
					// This save does not set the auto-login flag; that happens only once a
					// business is chosen.
					pre.setUserId(userinfo);
					LoginQueryAsyncTask lq = new LoginQueryAsyncTask();
					lq.execute(userid, password);
				} else {
					base.toast(getString(R.string.login_userphone_incorrect), 0);
				}
			} else {
				base.toast(
						getString(R.string.login_userphone_or_password_empty), 0);
			}
		} else if (R.id.id_login_forget_pwd == v.getId()) {
			opeForgetPwdActivity();
		}
	}

	/**
	 * 跳转到忘记密码页面
	 */
	protected void opeForgetPwdActivity() {
		Intent intent = new Intent(this, ForgetPwdActivity.class);
		intent.putExtra("roleType", roleType().ecode);
		startActivityForResult(intent, 0);
	}

	/**
	 * 监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes this activity, ends the process with System.exit(0) and consumes the
		// event; every other key returns false without reaching the superclass handler.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			System.exit(0);
			return true;
		}
		return false;
	}

	/**
	 * Callers set businessid and the stored record first, because the success path of the task
	 * reads them.
	 */
	private void login(String userid, String password) {
		// 账号正确，进入登录方法
		UserLoginAsyncTask task = new UserLoginAsyncTask();
		task.execute(userid, password);
	}

	// 登录adapter默认监听事件
	private AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, final View view,
				final int position, long id) {
			// Rows with a null tag are ignored; otherwise the tag's string form becomes the
			// businessid.
			Object obj = view.getTag();
			if (obj != null) {
				loadingDialog.dismiss();// 选择孩子之后进入下一步操作是同步操作
				businessid = obj.toString();

				// 5.保存数据到本地
				UserIdAndPasswordInfo userinfo = pre.getUser();
				userinfo.setUserid(userid);
				userinfo.setUserPassword(password);
				userinfo.setAutoLogin(true);
				userinfo.setBusinessid(businessid);
				pre.setUserId(userinfo);

				// 6.发送请求
				login(userid, password);
			}
		}
	};
	/**
	 * 档有多个公司时进入此回调
	 * 
	 * @param info
	 */
	public void showLoadingQueryDialog(Vector<LoginQuery> info) {
		// The picker dialog and its adapter are built only once and then reused; later calls just
		// reload the adapter with the new list and show the dialog again.
		if (loadingDialog == null) {
			adapter = new ListItemLoginQueryAdapter(this, roleType());
			loadingDialog = new AlertDialog.Builder(this).create();
			// show() comes before setContentView because an AlertDialog installs its own content
			// when it is first shown, which would replace a layout set earlier.
			loadingDialog.show();
			loadingDialog.setCancelable(true);
			loadingDialog.setView(null, 0, 0, 0, 0);
			loadingDialog.setContentView(R.layout.dialog_login_query);
			listView = (ListView) loadingDialog.findViewById(R.id.listView);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(clickListener);
		}
		adapter.init(info);
		adapter.notifyDataSetChanged();
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	public void hideLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Runs the business lookup off the UI thread, with params[0] as the userid and params[1] as
	 * the hashed password.
	 */
	private class LoginQueryAsyncTask extends
			AsyncTask<String, String, ResultLoginQuery> {

		@Override
		protected ResultLoginQuery doInBackground(String... params) {
			return service.loginQuery(params[0], params[1],
					pre.getPhoneImei(), BaseLoginActivity.this);// 1.查询该用户属于哪些学校
		}

		@Override
		protected void onPostExecute(ResultLoginQuery result) {
			// One entry logs straight in with that entry's businessid; two or more open the picker
			// and set isSwitch to true; success with a null or empty list shows a failure toast.
			if (result.isSuccess) {
				if ((result.info != null) && (result.info.size() > 0)) {

					if (result.info.size() == 1) {
						// 3.如果只有一个学校,则不提示，直接登录
						// 3.1保存数据到本地
						UserIdAndPasswordInfo userinfo = pre.getUser();
						userinfo.setUserid(userid);
						userinfo.setUserPassword(password);
						userinfo.setAutoLogin(true);
						businessid = result.info.get(0).businessid;
						userinfo.setBusinessid(businessid);
						pre.setUserId(userinfo);
						pre.setIsSwitch(false);
						// 3.2进行登录的请求
						login(userid, password);
					} else {
						// 4.否则弹框提示让用户选择
						base.hideLoadingDialog();
						// The progress dialog is closed before the picker opens; the
						// single-business branch leaves it up, and UserLoginAsyncTask hides it
						// when the login returns.
						showLoadingQueryDialog(result.info);
						if (result.info.size() > 1) {
							pre.setIsSwitch(true);
						}
					}
				} else {
					base.hideLoadingDialog();
					base.toast("登录失败,未查询到登录信息");
				}
			} else {
				base.hideLoadingDialog();
				base.toast(result.describe);
			}
		}

		@Override
		protected void onPreExecute() {
			base.showLoadingDialog("请稍候,正在登录......");
		}
	}

	private class UserLoginAsyncTask extends
			AsyncTask<String, String, ResultUser> {

		@Override
		protected void onPreExecute() {
			base.showLoadingDialog("请稍候,正在登录......");
		}

		/**
		 * 用户登录
		 */
		@Override
		protected ResultUser doInBackground(String... params) {
			String temp = PhoneUtil.getPhoneModel(BaseLoginActivity.this);
			ResultUser result = service.login(params[0], params[1],
					pre.getPhoneImei(), pre.getVersionName(), temp,
					BaseLoginActivity.this);
			return result;
		}

		@Override
		protected void onPostExecute(ResultUser result) {
			base.hideLoadingDialog();
			if (result.isSuccess) {
				// 第一次登录保存数据
				UserIdAndPasswordInfo userinfo = pre.getUser();
				// Credentials are written only when the stored record is not yet marked for
				// auto-login; both query branches and autoLogin mark it before they call login.
				if (!userinfo.isAutoLogin()) {
					userinfo.setUserid(userid);
					userinfo.setUserPassword(password);
					userinfo.setAutoLogin(true);
					userinfo.setBusinessid(businessid);
					pre.setUserId(userinfo);
				}
				// Success does not open the next screen directly; loadIntegrationAd calls
				// loginSuccessOpenAvtivity once its request finishes, whatever the outcome.
				loadIntegrationAd();// 请求广告
			} else {
				// Any failure clears the stored user record through pre before the server's
				// message is shown.
				pre.clearUserIdInfo();
				base.toast(result.describe, 2);
			}
		}
	}

	/** 自动登录 */
	private void autoLogin() {
		// Runs only when the stored record has auto-login set; it reuses the stored password,
		// which onClick saved already hashed, fills in the userid and leaves the password field
		// empty.
		UserIdAndPasswordInfo info = pre.getUser();
		if (info.isAutoLogin()) {
			userid = info.getUserid();
			password = info.getUserPassword();
			businessid = info.getBusinessid();

			phoneEditText.setText(userid);

			// SwitchTask and the login request start together; SwitchTask only refreshes the
			// isSwitch flag and has no effect on the login.
			new SwitchTask().execute(userid, password);
			// 登录
			login(userid, password);
		}
	}

	/**
	 * 当只有一个学校的用户登录时,也需要查询再进行切换
	 */
	private class SwitchTask extends
			AsyncTask<String, String, ResultLoginQuery> {

		@Override
		protected ResultLoginQuery doInBackground(String... params) {
			return service.loginQuery(params[0], params[1], pre
					.getPhoneImei(), BaseLoginActivity.this);// 1.查询该用户属于哪些学校
		}

		@Override
		protected void onPostExecute(ResultLoginQuery result) {
			// Raises isSwitch only when more than one business comes back; a failed lookup or a
			// single result leaves the flag unchanged.
			if (result.isSuccess) {
				if (result.info.size() > 1) {
					pre.setIsSwitch(true);
				}
			}
		}

	}

	/** 启动版本检测service */
	private void startVersionService() {
		Intent intent = new Intent(this, CheckVService.class);
		this.startService(intent);
	}

	/** 初始化preference和properties */
	private void initPreAndPro() {
		// The server address always comes from pro and overwrites the preference, while the SI
		// code and IMEI are filled in only when pre has none, so stored values survive later
		// starts.
		application = (MyApplication) getApplication();
		String siCode;// 考勤机编号
		String serverIP = pre.getServerIP();
		serverIP = pro.getAppServer();// 取得软件服务器
		pre.setServerIP(serverIP);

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
	}

	/** 登录成功后请求广告 */
	public void loadIntegrationAd() {
		loadDateFromNet("getIntegralAdvertisementApp", new BaseActivity.ParamsListener() {
			@Override
			public void onAddParamsListener(LinkedHashMap<String, String> params) {
			}

			@Override
			public void onAddIntercalateListener(BaseActivity.WebServiceParams intercalate) {
				// The ad request runs without its loading dialog and adds no extra parameters.
				intercalate.isShowDialog = false;
			}
		}, new WebService.CallBack() {

			@Override
			public void success(JsonObject result) {
				// Both image fields are cleared first, so an empty or missing field leaves them
				// null rather than holding an earlier ad; ADUrl, by contrast, keeps its old value
				// when url is empty.
				MyApplication.bitmap1 = null;
				MyApplication.bitmap2 = null;
				String url1 = GUtils.getString(result, "loginImage", "");
				String url2 = GUtils.getString(result, "homepageImage", "");
				String url = GUtils.getString(result, "url", "");

				if (!TextUtils.isEmpty(url1)) {
					MyApplication.bitmap1 = url1;
				}
				if (!TextUtils.isEmpty(url2)) {
					MyApplication.bitmap2 = url2;
				}
				if (!TextUtils.isEmpty(url)) {
					MyApplication.ADUrl = url;
				}
				loginSuccessOpenAvtivity();
			}

			@Override
			public void success2(JSONObject result) {
			}

			@Override
			public void failure(String result) {
				// A failed ad request still goes on to loginSuccessOpenAvtivity, so the ad never
				// blocks entry into the app.
				MyApplication.bitmap1 = null;
				MyApplication.bitmap2 = null;
				loginSuccessOpenAvtivity();
			}
		});
	}

	/**
	 * 请求广告后回调
	 */
	protected abstract void loginSuccessOpenAvtivity();
}
