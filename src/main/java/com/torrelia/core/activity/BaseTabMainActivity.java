/*
 * Abstract tab home screen that, once preferences hold a logged-in user, builds a TabHost from the
 * intents a subclass supplies and switches tabs from a bottom RadioGroup. onCreate can also show a
 * splash ad with a countdown; after three seconds it hides the ad, updates shared flags in
 * MyApplication and sends a FIRSTLOAD broadcast. Subclasses supply the role, the login screen, the
 * ad click action and the tab map. The map's keys must be MY_SCHOOL, MY_CHILD or MY_BABY for the
 * radio buttons to reach those tabs. Pressing back twice within two seconds deletes DbCacheService
 * data and exits the app.
 */
package com.torrelia.core.activity;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.torrelia.core.application.MyApplication;
import com.torrelia.core.service.DbCacheService;
import com.torrelia.core.type.RoleType;
import com.torrelia.core.utils.LogWindow;
import com.torrelia.core.utils.PreferenceUtil;
import com.torrelia.core.utils.PropertiesUtil;
import com.torrelia.core.utils.ShakeManager;
import com.torrelia.core.utils.StringUtils;
import com.torrelia.core.view.MyImageView;
import com.torrelia.indergarten.core.R;

import java.util.Map;

@SuppressLint("CutPasteId")
public abstract class BaseTabMainActivity extends TabActivity implements RadioGroup.OnCheckedChangeListener {

	private static final String tag = "BaseActivity";

	/**
	 * Tab tags, also the accepted values of the "tab" intent extra; onCheckedChanged switches only
	 * to these three tags.
	 */
	public static final String MY_SCHOOL = "MY_SCHOOL";

	public static final String MY_CHILD = "MY_CHILD";

	public static final String MY_BABY = "MY_BABY";

	private RadioGroup radioGroup;

	private RadioButton my_school_;

	private RadioButton my_child_;

	private RadioButton my_baby_;

	protected PreferenceUtil pre = null;

	protected Base base = null;

	private String[] appUrl = { "http://www.app-host.example/app", "http://192.168.0.100:8080/yxt/app", "http://192.168.0.28:8080/yxt/app" };

	private TabHost tabHost;

	/**
	 * Time of the last first back press in epoch milliseconds; it is 0 until the first press.
	 */
	private long mkeyTime;// 退出时间

	public LogWindow mLogWindow;

	/**
	 * 属性配置文件.
	 */
	protected PropertiesUtil pro = null;
	/** 摇一摇管理器 **/
	public ShakeManager mShakeManager;

	public MyImageView firsh_ad_icon;
	/**
	 * Read from the "isAd" extra in onCreate with a default of true, so callers pass false to skip
	 * the splash ad.
	 */
	private boolean isAd = true;
	private TextView num_jishu;
	private Handler mHandler;
	/**
	 * Ends the ad after the 3000 ms delay posted in onCreate: it hides the ad views, clears
	 * isShowAding, sets isFirstload and sends FIRSTLOAD. An ad click removes this runnable before
	 * it runs, so that path sends no broadcast.
	 */
	Runnable run = new Runnable() {

		@Override
		public void run() {
			firsh_ad_icon.setVisibility(View.GONE);
			num_jishu.setVisibility(View.GONE);
			MyApplication.isShowAding = false;
			MyApplication.isFirstload = true;
			Intent intent = new Intent();
			intent.setAction("FIRSTLOAD");
			BaseTabMainActivity.this.sendBroadcast(intent);
		}
	};
	/**
	 * Four-second countdown that ticks each second; integer division shows whole seconds, so 2600
	 * ms left displays 2. It runs past the 3000 ms ad timeout, so its onFinish acts on views that
	 * are already hidden.
	 */
	CountDownTimer timer = new CountDownTimer(4000, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
			num_jishu.setText((millisUntilFinished / 1000) + "");
		}

		@Override
		public void onFinish() {
			num_jishu.setText("");
			num_jishu.setVisibility(View.GONE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(tag, "onCreate:" + String.valueOf(this.getClass()));
		// Window features must be requested before any content is added, so this call comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_main_tab);
		isAd = getIntent().getBooleanExtra("isAd", true);
		pre = PreferenceUtil.getInstance(this);
		pro = PropertiesUtil.getInstance(this);
		base = new Base(this);
		mHandler = new Handler();
		// A blank user id means there is no session; the else branch finishes this screen and
		// opens login instead of building tabs.
		if (!StringUtils.isBlank(pre.getUser().getUserid())) {
			tabHost = this.getTabHost();
			radioGroup = (RadioGroup) this.findViewById(R.id.radioGroup);
			my_school_ = (RadioButton) findViewById(R.id.id_tab_menu_blog);
			my_child_ = (RadioButton) findViewById(R.id.id_tab_menu_school_notice);
			my_baby_ = (RadioButton) findViewById(R.id.id_tab_menu_inschool);
			firsh_ad_icon = (MyImageView) findViewById(R.id.firsh_ad_icon);
			num_jishu = (TextView) findViewById(R.id.num_jishu);
			// 增加底部导航栏
			tabHost.setup();
			tags = this.getTabIntents();
			// Tab order follows the map's iteration order, and each key becomes the tag that
			// setCurrentTabByTag looks up.
			for (String key : tags.keySet()) {
				TabHost.TabSpec tab1 = tabHost.newTabSpec(key);
				tab1.setContent(tags.get(key));
				tab1.setIndicator("tab" + key);
				tabHost.addTab(tab1);
			}
			// The listener is registered before the "tab" extra is applied, so setChecked below
			// fires onCheckedChanged and switches to the requested tab.
			radioGroup.setOnCheckedChangeListener(this);
			MyApplication.addActivity(this);
			String tab = this.getIntent().getStringExtra("tab");
			if (StringUtils.isNotBlank(tab)) {
				if (MY_SCHOOL.equals(tab)) {
					my_school_.setChecked(true);
				} else if (MY_CHILD.equals(tab)) {
					my_child_.setChecked(true);
				} else if (MY_BABY.equals(tab)) {
					my_baby_.setChecked(true);
				}
			}
			// The ad shows only when MyApplication.bitmap1 is non-empty and the caller did not
			// pass isAd=false.
			if (!TextUtils.isEmpty(MyApplication.bitmap1) && isAd) {
				MyApplication.isShowAding = true;
				firsh_ad_icon.setVisibility(View.VISIBLE);
				num_jishu.setVisibility(View.VISIBLE);
				timer.start();
				firsh_ad_icon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// A click does nothing while ADUrl is empty. Otherwise it cancels the
						// pending timeout, runs the subclass action and hides the ad 300 ms later.
						if (!TextUtils.isEmpty(MyApplication.ADUrl)) {
							mHandler.removeCallbacks(run);
							onAdClick();
							MyApplication.isFirstload = true;
							new Handler().postDelayed(new Runnable() {

								@Override
								public void run() {
									firsh_ad_icon.setVisibility(View.GONE);
									num_jishu.setVisibility(View.GONE);
									timer.cancel();
								}
							}, 300);
							MyApplication.isShowAding = false;

						}
					}
				});
				firsh_ad_icon.setImageView(MyApplication.bitmap1, MyImageView.large);
				mHandler.postDelayed(run, 3000);
			} else {
				firsh_ad_icon.setVisibility(View.GONE);
				num_jishu.setVisibility(View.GONE);
				MyApplication.isShowAding = false;
				MyApplication.isFirstload = true;
			}
		} else {
			this.finish();
			openLogin();
			base.toast("您尚未登录，请重新登录...");
		}
	}

	public abstract RoleType roleType();

	public abstract void openLogin();

	public abstract void onAdClick();

	/**
	 * Tab标识及其对应的Intent.
	 */
	private Map<String, Intent> tags;

	public abstract Map<String, Intent> getTabIntents();

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.id_tab_menu_blog) {
			tabHost.setCurrentTabByTag(MY_SCHOOL);
		} else if (checkedId == R.id.id_tab_menu_school_notice) {
			tabHost.setCurrentTabByTag(MY_CHILD);
		} else if (checkedId == R.id.id_tab_menu_inschool) {
			tabHost.setCurrentTabByTag(MY_BABY);
		}
	}

	@Override
	protected void onResume() {
		Log.d(tag, "onResume:" + String.valueOf(this.getClass()));
		// Forces portrait every time the screen resumes, calling setRequestedOrientation only when
		// the orientation differs.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// For the teacher role, the third tab icon uses the red variant until getRankRead returns
		// true.
		if (pro.getRolecode().equals(RoleType.TEACHER.ecode)) {
			if (!pre.getRankRead()) {
				Drawable teacher = getResources().getDrawable(
						R.drawable.selector_bottom_school_red_background);
				my_baby_.setCompoundDrawablesWithIntrinsicBounds(null, teacher, null, null);
			} else {
				Drawable teacher = getResources().getDrawable(
						R.drawable.selector_bottom_school_background);
				my_baby_.setCompoundDrawablesWithIntrinsicBounds(null, teacher, null, null);
			}
		}
		// Resets the badge count each time this screen comes to the foreground.
		pre.setBadgeCount(0);
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		Log.d(tag, "dispatchKeyEvent:" + String.valueOf(this.getClass()));

		// Only the first ACTION_DOWN of a back press counts, so holding the key does not exit.
		// Example: with mkeyTime 0, a press at 10000 ms gives 10000 > 2000, so it toasts and
		// stores 10000. A second press at 11500 gives 1500, so the cached data is deleted and the
		// app exits.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
			if (System.currentTimeMillis() - mkeyTime > 2000) {
				mkeyTime = System.currentTimeMillis();
				base.toast("再按一次退出程序");

			} else {
				DbCacheService service = new DbCacheService(this);
				service.delete();

				MyApplication.getInstance().exit2();
			}
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(tag, "onActivityResult:" + String.valueOf(this.getClass()));
	}

	@Override
	protected void onDestroy() {
		Log.d(tag, "onDestroy:" + String.valueOf(this.getClass()));
		super.onDestroy();
		// Pairs with MyApplication.addActivity in onCreate; on the not-logged-in path no activity
		// was added.
		MyApplication.removeActivity(this);
	}
}
