/*
 * Shows the signed-in user's profile and lets them change the head picture, open password change,
 * log out, or switch to another school account. onCreate loads the locally stored user record and
 * fills the views, and a failed lookup finishes the screen with RESULT_CANCELED. A new head
 * picture goes from gallery or camera, to crop, to save and preview, and then UpdatePicAsyncTask
 * uploads it and records the new local path. Switching runs LoginQueryAsyncTask, lists the other
 * accounts in a dialog, and on a choice saves the chosen businessid and runs UserLoginAsyncTask.
 * Subclasses supply the role, plus the hooks for opening login, stopping push and opening the
 * screen after login.
 */
package com.torrelia.core.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrelia.core.adapter.ListItemLoginQueryAdapter;
import com.torrelia.core.application.MyApplication;
import com.torrelia.core.entity.LoginQuery;
import com.torrelia.core.entity.UserIdAndPasswordInfo;
import com.torrelia.core.result.Result;
import com.torrelia.core.result.ResultLoginQuery;
import com.torrelia.core.result.ResultUser;
import com.torrelia.core.service.BlogService;
import com.torrelia.core.service.UserService;
import com.torrelia.core.type.RoleType;
import com.torrelia.core.type.UploadType;
import com.torrelia.core.utils.EUtils;
import com.torrelia.core.utils.ImageUtil;
import com.torrelia.core.utils.PhoneUtil;
import com.torrelia.core.utils.StringUtils;
import com.torrelia.core.utils.Utils;
import com.torrelia.indergarten.core.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.util.Vector;

/**
 * Abstract profile screen that is itself the click listener for the head, password, logout, switch
 * and manager rows.
 */
@SuppressLint("InflateParams")
public abstract class BasePersonActivity extends BaseTitleActivity implements
		OnClickListener {
	private ImageView headImageView = null;
	private TextView pwdTextView = null;
	private TextView nameTextView = null;
	private TextView accountTextView = null;
	private TextView classTextView = null;
	private TextView schoolTextView = null;
	private TextView mangerTextView = null;
	private Button logoutButton = null;
	/**
	 * service and userService are separate UserService instances made in onCreate; service runs
	 * the login query and login, userService reads the local user record and updates its icon.
	 */
	protected UserService service = null;
	protected ImageLoader imageLoader;
	/**
	 * Shared by every head-picture display: empty or failing URIs show fallback drawables, the
	 * view is cleared before each load, results are cached on disc, and the image fades in over
	 * 300 ms.
	 */
	public DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.ic_empty)
			.showImageOnFail(R.drawable.ic_error).resetViewBeforeLoading(true)
			.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
			.displayer(new FadeInBitmapDisplayer(300)).build();
	/**
	 * Request codes for startActivityForResult, matched in onActivityResult; both sources lead to
	 * the crop step, which uses code 3.
	 */
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 从相册中选择
	private static final int PHOTO_REQUEST_TAKECAMERA = 2;// 来自相机
	private static final int PHOTO_REQUEST_RESULT = 3;// 结果
	/**
	 * Set just before the camera is launched; onActivityResult reads it back to crop the shot,
	 * because the camera writes to this file rather than returning the image in data.
	 */
	private File tempFile = null;
	/**
	 * Path of the saved crop, passed to UpdatePicAsyncTask as the upload path.
	 */
	private String cutHeadFileName = null;
	/**
	 * The crop is requested as a 60 by 60 square.
	 */
	private static final int THUMB_SIZE = 60; // 60px
	private Button switchSchool;
	/**
	 * userid and password are copied from preferences in onCreate and again on each switch click,
	 * then used for both the account query and the re-login.
	 */
	protected String userid;
	protected String imei;
	protected String password;
	/**
	 * Local record loaded once in onCreate; its schoolname filters the switch list and its icon is
	 * replaced after a successful upload.
	 */
	private ResultUser user;
	private UserService userService;
	/**
	 * Set when a school is picked in the switch dialog and stored with the credentials.
	 */
	protected String businessid;
	private RelativeLayout id_person_client_manager_22;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initConetntView(R.layout.activity_person);
		setTitleShow(true, false);
		setTitleText("个人资料");
		userService = new UserService(this);
		headImageView = (ImageView) findViewById(R.id.id_person_head);
		pwdTextView = (TextView) findViewById(R.id.id_person_pwd_arrow);
		nameTextView = (TextView) findViewById(R.id.id_person_name);
		accountTextView = (TextView) findViewById(R.id.id_person_account_arrow);
		classTextView = (TextView) findViewById(R.id.id_person_class_arrow);
		schoolTextView = (TextView) findViewById(R.id.id_person_school_arrow);
		mangerTextView = (TextView) findViewById(R.id.id_person_client_manager_arrow);
		logoutButton = (Button) findViewById(R.id.id_person_logout);
		switchSchool = (Button) findViewById(R.id.id_switch);
        id_person_client_manager_22= (RelativeLayout) findViewById(R.id.id_person_client_manager_22);
		switchSchool.setOnClickListener(this);
		imageLoader = ImageLoader.getInstance();
		// The result of this lookup decides below whether the screen is usable at all.
		user = userService.queryLoaclUserinfo(pre.getUser().getUserid());
		service = new UserService(this);
		userid = pre.getUser().getUserid();
		imei = pre.getPhoneImei();
		password = pre.getUser().getUserPassword();
		// The switch button is only set up when the stored switch flag is on; logout clears this
		// flag.
		if (pre.getIsSwitc()) {
			initSwitchSchool(roleType());
		}
		// Listeners are attached only on a successful lookup, except the switch button, whose
		// listener is attached above either way; on failure the message is shown and the activity
		// finishes with RESULT_CANCELED.
		if (user.isSuccess) {
			headImageView.setOnClickListener(this);
			pwdTextView.setOnClickListener(this);
			logoutButton.setOnClickListener(this);
			id_person_client_manager_22.setOnClickListener(this);	
			if (StringUtils.isNotBlank(user.icon)) {
				imageLoader.displayImage(user.icon.trim(), headImageView,
						options);
			}
			if (StringUtils.isNotBlank(user.name)) {
				nameTextView.setText(user.name);
			}
			if (StringUtils.isNotBlank(user.mobile)) {
				accountTextView.setText(user.mobile);
			}
			// Parents and teachers see grade plus class joined with no separator, e.g. gradename
			// "G2" and classname "C1" give "G2C1"; deans have the class row and its divider
			// hidden, and any other role leaves the row as laid out.
			switch (roleType()) {
			case PATRIARCH:
			case TEACHER:
				if (StringUtils.isNotBlank(user.classname)) {
					classTextView.setText(user.gradename + user.classname);
				}
				break;
			case DEAN:
				findViewById(R.id.id_person_class_ll).setVisibility(View.GONE);
				findViewById(R.id.id_divi_line_two).setVisibility(View.GONE);
				break;
			}
			if (StringUtils.isNotBlank(user.schoolname)) {
				schoolTextView.setText(user.schoolname);
			}
			if (StringUtils.isNotBlank(user.khusertel)) {
				mangerTextView.setText(user.khusertel);
			}
		} else {
			base.toast(user.describe);
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	/**
	 * @param role
	 */
	private void initSwitchSchool(RoleType role) {
		if (role.ename.equals("园长登录")) {
			switchSchool.setVisibility(View.VISIBLE);
			switchSchool.setText(getString(R.string.switch_name_dean));
		} else if (role.ename.equals("家长登录")) {
			switchSchool.setVisibility(View.VISIBLE);
			switchSchool.setText(getString(R.string.switch_name_patraith));
		} else if (role.ename.equals("班主任登录")) {

		}

	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id; the password row starts ModifyPwdActivity with request code 0,
		// which onActivityResult matches to no case.
		if (v.getId() == R.id.id_person_head) {
			dlgPoptakePictrueShow();
		} else if (v.getId() == R.id.id_person_pwd_arrow) {
			Intent intent = new Intent(this, ModifyPwdActivity.class);
			startActivityForResult(intent, 0);
		} else if (v.getId() == R.id.id_person_logout) {
			MyAlerDialogtip();
		} else if (v.getId() == R.id.id_switch) {
			// Credentials are re-read from preferences so the query uses whatever is stored at
			// click time.
			userid = pre.getUser().getUserid();
			password = pre.getUser().getUserPassword();
			new LoginQueryAsyncTask().execute(userid, password);
		}else if (v.getId()==R.id.id_person_client_manager_22) {
			//客户管家
			Intent intent=new Intent(this,MemberActivity.class);
			startActivity(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that are not RESULT_OK are ignored entirely, including the call to super.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case PHOTO_REQUEST_TAKEPHOTO:// 当选择相册时调用
				if (data != null) {
					startPhotoZoom(data.getData(), THUMB_SIZE);
				}
				break;
			case PHOTO_REQUEST_TAKECAMERA:// 当选择拍照时调用
				// The camera result carries no image data, so the crop input is the file passed as
				// EXTRA_OUTPUT.
				if (tempFile != null) {
					startPhotoZoom(Uri.fromFile(tempFile), THUMB_SIZE);
				}
				break;
			case PHOTO_REQUEST_RESULT:// 当调用图片剪辑后调用
				if (data != null) {
					// The crop returns the bitmap inline; it is saved to storage for upload and
					// shown at once, before the upload finishes.
					cutHeadFileName = saveCutHead(data);
					setPicToView(data);
					// An empty path means saving failed, so no upload starts and a toast reports
					// it.
					if (Utils.StringIsNotEmpty(cutHeadFileName)) {
						new UpdatePicAsyncTask().execute(cutHeadFileName, pre
								.getUser().getUserid());
					} else {
						base.toast(getString(R.string.person_modify_head_select_failse));
					}
				}
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 裁剪后的头像保存到本地
	 * 
	 * @param picdata
	 * @return
	 */
	private String saveCutHead(Intent picdata) {
		// Returns null when the intent has no extras; otherwise the path that
		// ImageUtil.saveBitmapToSD gives for the "data" bitmap.
		String cutNameString = null;
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap bitmap = extras.getParcelable("data");
			cutNameString = ImageUtil.saveBitmapToSD(bitmap);
		}
		return cutNameString;
	}

	/**
	 * 显示裁剪后的头像
	 * 
	 * @param picdata
	 */
	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap bitmap = extras.getParcelable("data");
			Drawable drawable = new BitmapDrawable(getResources(), bitmap);
			headImageView.setImageDrawable(drawable);
		}
	}

	/**
	 * Uploads the saved crop with params [path, userid], the device IMEI and the UpdateHead upload
	 * type; iconPath keeps the local path for onPostExecute.
	 */
	private class UpdatePicAsyncTask extends AsyncTask<String, String, Result> {
		private String iconPath;

		@Override
		protected void onPreExecute() {
			base.showLoadingDialog("请稍候，正在修改头像......");
		}

		@Override
		protected Result doInBackground(String... params) {
			iconPath = params[0];
			return new BlogService(BasePersonActivity.this).uploadImage(
					params[1], PhoneUtil.getImei(BasePersonActivity.this), 0,
					params[0], UploadType.UpdateHead, 0);
		}

		@Override
		protected void onPostExecute(Result result) {
			base.hideLoadingDialog();
			if (result.isSuccess) {
				iconPath = "file://" + iconPath;
				if (userService.updateLocalUserIcon(
						pre.getUser().getUserid(), iconPath)) {
					user.icon = iconPath;
					base.toast("头像修改成功");
				} else {
					base.toast("头像修改失败");
				}
				// user.icon holds the new file only if the local update succeeded; otherwise the
				// previous icon replaces the preview set in onActivityResult.
				if (StringUtils.isNotBlank(user.icon)) {
					imageLoader.displayImage(user.icon.trim(), headImageView,
							options);
				}
			} else {
				// On upload failure the old icon, if any, overwrites the cropped preview so the
				// view matches the stored record.
				if (StringUtils.isNotBlank(user.icon)) {
					imageLoader.displayImage(user.icon, headImageView, options);
				}
				base.toast(result.describe);
			}
		}
	}

	/**
	 * 点击头像弹出
	 */
	private PopupWindow popPicWindow = null;

	/**
	 * Inflates a full-screen, focusable popup shown at the bottom over the head view; every button
	 * dismisses it and clears the field, and the two source buttons then launch the gallery or the
	 * camera.
	 */
	private void dlgPoptakePictrueShow() {
		View layout = LayoutInflater.from(this).inflate(
				R.layout.popwindow_pictrue, null);
		popPicWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		popPicWindow.setAnimationStyle(R.style.AnimBottom);
		popPicWindow.setFocusable(true);
		popPicWindow.setOutsideTouchable(true);
		popPicWindow.update();
		popPicWindow.showAtLocation((View) findViewById(R.id.id_person_head),
				Gravity.BOTTOM, 0, 0);
		Button takeCamearButton = (Button) layout
				.findViewById(R.id.id_blog_take_carmae);
		Button takePhotoButton = (Button) layout
				.findViewById(R.id.id_blog_take_photo);
		Button cancelButton = (Button) layout.findViewById(R.id.id_blog_take_cancel);
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popPicWindow.dismiss();
				popPicWindow = null;
			}
		});
		takePhotoButton.setOnClickListener(takePhotoOnClickListener);
		takeCamearButton.setOnClickListener(takeCamearOnClickListener);
	}

	/**
	 * These listeners are fields reused by every popup, and each dismisses whichever popup
	 * popPicWindow last held.
	 */
	private final OnClickListener takePhotoOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			popPicWindow.dismiss();
			popPicWindow = null;
			startPhotoCaptrue();
		}
	};
	private final OnClickListener takeCamearOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			popPicWindow.dismiss();
			popPicWindow = null;
			startCamearCaptrue();
		}
	};

	private void startCamearCaptrue() {
		// 判断是否挂载了SD卡
		String storageState = Environment.getExternalStorageState();
		// Without mounted external storage only a toast is shown, and tempFile keeps its previous
		// value.
		if (storageState.equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 调用android自带的照相机
			intent.putExtra("camerasensortype", 2);
			intent.putExtra("autofocus", true);// 自动对焦
			intent.putExtra("fullScreen", false);// 非全屏
			intent.putExtra("showActionIcons", false);
			tempFile = new File(ImageUtil.getFilePath(),
					ImageUtil.getPhotoFileName());
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
			startActivityForResult(intent, PHOTO_REQUEST_TAKECAMERA);
		} else {
			base.toast("请插入SD卡");
		}
	}

	private void startPhotoCaptrue() {
		// Picks an image from external media; the chosen content URI comes back in data.getData().
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	private void startPhotoZoom(Uri uri, int szie) {
		// Asks a crop activity for a 1:1 square of szie by szie pixels, 60 here, returned inline
		// under "data", where saveCutHead and setPicToView read it.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", szie);
		intent.putExtra("outputY", szie);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_REQUEST_RESULT);
	}

	/**
	 * 弹出提示窗口
	 */
	@SuppressLint("InflateParams")
	private void MyAlerDialogtip() {
		// The dialog is shown before setContentView so that the custom layout replaces the content
		// AlertDialog installs on its first show.
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		if (!dialog.isShowing()) {
			dialog.show();
		}
		// Not cancelable, so only the two buttons close it.
		dialog.setCancelable(false);
		dialog.setView(null, 0, 0, 0, 0);
		dialog.setContentView(R.layout.logout_dialog);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		final CheckBox clear_cache = (CheckBox) dialog
				.findViewById(R.id.id_clear_cache);

		Button cancelButton = (Button) dialog.findViewById(R.id.id_alter_cancel);
		Button okButton = (Button) dialog.findViewById(R.id.id_alter_ok);

		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		okButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the stored credentials, optionally clears both image caches (errors are
				// only logged), resets the switch flag, then lets the subclass open login before
				// the application exits.
				dialog.dismiss();
				pre.clearUserIdInfo();
				if (clear_cache.isChecked()) {
					try {
						ImageLoader.getInstance().clearDiscCache();
						ImageLoader.getInstance().clearMemoryCache();
					} catch (Exception e) {
						Log.e("Exception", EUtils.printStackTrace(e));
					}
				}
				pre.setIsSwitch(false);
				openLogin();
				MyApplication.getInstance().exit();
			}
		});
	}

	/**
	 * Subclass hook run on logout, before MyApplication exits.
	 */
	public abstract void openLogin();

	/**
	 * 角色类型
	 * 
	 * @return
	 */
	public abstract RoleType roleType();

	private ListItemLoginQueryAdapter adapter;
	private AlertDialog loadingDialog;

	/**
	 * @param info
	 */
	public void showLoadingQueryDialog(Vector<LoginQuery> info) {
		// The dialog, adapter and list are built only on the first call; later calls reload the
		// adapter with the new list and show the dialog again if it is hidden.
		if (loadingDialog == null) {
			adapter = new ListItemLoginQueryAdapter(this, roleType());
			loadingDialog = new AlertDialog.Builder(this).create();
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

	private ListView listView;

	private AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The chosen businessid is stored with the current userid, password and auto-login
			// before login runs, so UserLoginAsyncTask finds auto-login already on and skips its
			// own save.
			LoginQuery login = (LoginQuery) parent
					.getItemAtPosition(position);
			if (login != null) {
				if (user.schoolname.equals(login.schoolname)) {
				}
				// Push is stopped before logging in under the chosen account.
				stopJPush();
				loadingDialog.dismiss();
				businessid = login.businessid;
				UserIdAndPasswordInfo userinfo = pre.getUser();
				userinfo.setUserid(userid);
				userinfo.setUserPassword(password);
				userinfo.setAutoLogin(true);
				userinfo.setBusinessid(businessid);
				pre.setUserId(userinfo);
				login(userid, password);
			}
		}
	};

	/**
	 * Subclass hook run before switching to another account.
	 */
	public abstract void stopJPush();

	/**
	 * Queries the accounts tied to userid and password, sending the stored phone IMEI.
	 */
	private class LoginQueryAsyncTask extends
			AsyncTask<String, String, ResultLoginQuery> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected ResultLoginQuery doInBackground(String... params) {
			return service.loginQuery(params[0], params[1],
					pre.getPhoneImei(), BasePersonActivity.this);
		}

		@Override
		protected void onPostExecute(ResultLoginQuery result) {
			if (result.isSuccess) {
				// Null or empty info counts as a failed login; with exactly one entry nothing is
				// shown.
				if (result.info != null && result.info.size() > 0) {
					if (result.info.size() > 1) {
						initSwitchSchool(roleType());
						// Entries whose schoolname equals the current school are removed before
						// listing, e.g. schools A, B and C with current school A leave B and C.
						for (int i = 0; i < result.info.size(); i++) {
							if (result.info.get(i).schoolname
									.equals(user.schoolname)) {
								result.info.remove(i);
							}
						}
						showLoadingQueryDialog(result.info);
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
	}

	private void login(String userid, String password) {
		new UserLoginAsyncTask().execute(userid, password);
	}

	/**
	 * Logs in with userid and password plus the IMEI, the app version name and the phone model.
	 */
	private class UserLoginAsyncTask extends
			AsyncTask<String, String, ResultUser> {
		@Override
		protected void onPreExecute() {
			base.showLoadingDialog("请稍候,正在登录......");
		}

		@Override
		protected ResultUser doInBackground(String... params) {
			String temp = PhoneUtil.getPhoneModel(BasePersonActivity.this);
			return service.login(params[0], params[1],
					pre.getPhoneImei(), pre.getVersionName(), temp,
					BasePersonActivity.this);
		}

		@Override
		protected void onPostExecute(ResultUser result) {
			base.hideLoadingDialog();
			if (result.isSuccess) {
				UserIdAndPasswordInfo userinfo = pre.getUser();
				// Credentials are saved here only when auto-login is off; after a switch-dialog
				// choice it is already on.
				if (!userinfo.isAutoLogin()) {
					userinfo.setUserid(userid);
					userinfo.setUserPassword(password);
					userinfo.setAutoLogin(true);
					userinfo.setBusinessid(businessid);
					pre.setUserId(userinfo);
				}
				base.toast("登录成功", 1);
				loginSuccessOpenAvtivity();
			} else {
				// Failure clears all stored credentials, including the businessid just saved.
				pre.clearUserIdInfo();
				base.toast(result.describe, 2);
			}

		}
	}

	/**
	 * Subclass hook run after a successful switch login.
	 */
	public abstract void loginSuccessOpenAvtivity();
}
