/*
 * Shows one day's performance scores for a list of students, one swipeable page each, and sends
 * edits to the server. initView builds one page per paramsList entry; the entries and the starting
 * position come from the launching Intent. The rating bars and the two toggles on each page write
 * straight into the entry at currentPosition. Selecting a page uploads the entry being left if it
 * differs from tempParams and no fetch is marked running, then fetches the new student's data,
 * which overwrites that entry, rebuilds its page and resets tempParams. Leaving by the title
 * button or Back uploads the current entry and returns RESULT_OK.
 */
package com.torrelia.core.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrelia.core.entity.BiaoXianParamsEntity;
import com.torrelia.core.entity.NetRequest;
import com.torrelia.core.entity.WheelEntity;
import com.torrelia.core.service.WebService;
import com.torrelia.core.utils.GUtils;
import com.torrelia.core.utils.ImageUtil;
import com.torrelia.core.utils.ViewUtils;
import com.torrelia.core.view.CustomViewPager;
import com.torrelia.core.view.MyRatingBar;
import com.torrelia.core.view.RoundImageView;
import com.torrelia.core.view.SelectView;
import com.torrelia.indergarten.core.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public class ScoreBiaoXianAcitivity extends BaseTitleActivity {

	public CustomViewPager pager;
	public ScoreViewPagerAdapter adapter;
	public String classid;
	/**
	 * Bowel count last chosen in the picker, with 4 for the "多 次" entry; the toggle's cancel
	 * resets it to 0.
	 */
	public int numDabian = 0;
	public boolean isNiaoKu = false;
	/**
	 * One inflated page per paramsList entry, at the same index; loadPersonDate replaces the page
	 * at currentPosition when fresh data arrives.
	 */
	public List<View> viewPagerList = new ArrayList<View>();
	public TextView tip;
	public ImageView biaoxian_gesture_img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initConetntView(R.layout.activity_score_layout);
		setTitleShow(true, false);
		setTitleText("今日表现");
		classid = getIntent().getStringExtra("classid");
		paramsList = (ArrayList<BiaoXianParamsEntity>) getIntent()
				.getSerializableExtra("list");
		// Index into paramsList of the student shown first; it becomes currentPosition.
		currentPosition = getIntent().getIntExtra("position", 0);
		initView();
	}

	@Override
	protected void leftButtonOnClickListener(TextView leftButton) {
		// The current entry is always uploaded on leaving, without the change check used when
		// swiping.
		uploadDate(paramsList.get(currentPosition));
		setResult(RESULT_OK);
		base.hideLoadingDialog();
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back does the same as the title button; returning true keeps the default Back handling
		// from also running.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			uploadDate(paramsList.get(currentPosition));
			setResult(RESULT_OK);
			base.hideLoadingDialog();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Hands out the prebuilt views from viewPagerList, mapping pager positions onto them modulo
	 * the list size.
	 */
	public class ScoreViewPagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public int getCount() {
			// pages wrap around the student list endlessly once there are enough students for
			// neighbouring pages to use different views
			return viewPagerList.size() < 3 ? viewPagerList.size() : Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// With the unbounded count a position can be far past the list, e.g. 7 with five
			// students gives view 2. The same view can be requested while still attached, so it is
			// detached first; adding a view that already has a parent throws
			// IllegalStateException.
			View v = viewPagerList.get(position % viewPagerList.size());
			container.removeView(v);
			container.addView(v);
			return v;
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}

	/**
	 * True only when all seven uploaded fields match as strings, so "3" and "03" count as
	 * different. Every field of oldPar must be non-null, since equals is called on it.
	 */
	public boolean isSame(BiaoXianParamsEntity oldPar,
			BiaoXianParamsEntity newPar) {
		if (oldPar.mood.equals(newPar.mood)
				&& oldPar.sleep.equals(newPar.sleep)
				&& oldPar.breakfest.equals(newPar.breakfest)
				&& oldPar.food.equals(newPar.food)
				&& oldPar.dinner.equals(newPar.dinner)
				&& oldPar.bowel.equals(newPar.bowel)
				&& oldPar.diaper.equals(newPar.diaper)) {
			return true;
		} else {
			return false;
		}
	}

	public void initView() {
		for (int i = 0; i < paramsList.size(); i++) {
			View v = buildViewToPager(paramsList.get(i), i);
			viewPagerList.add(v);
		}

		tip = (TextView) findViewById(R.id.biaoxian_gesture_content);
		biaoxian_gesture_img = (ImageView) findViewById(R.id.biaoxian_gesture_img);
		biaoxian_gesture_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pre.setisGesture(false);
				biaoxian_gesture_img.setVisibility(View.GONE);
			}
		});
		if (pre.getisGesture()) {
			biaoxian_gesture_img.setVisibility(View.VISIBLE);
		} else {
			biaoxian_gesture_img.setVisibility(View.GONE);
		}

		pager = (CustomViewPager) findViewById(R.id.score_viewpager);

		adapter = new ScoreViewPagerAdapter();
		pager.setAdapter(adapter);
		// Set before the listener is attached, so onPageSelected does not run for the first page;
		// the explicit load below covers it.
		pager.setCurrentItem(currentPosition);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {

				// 上传数据改变的数据
				int position = arg0 % paramsList.size();
				// currentPosition still names the page being left; it is compared with tempParams,
				// the copy taken when that page's data was last loaded.
				isCanUpload = !isSame(tempParams,
						paramsList.get(currentPosition));
				if (isCanUpload && !isRun) {
					uploadDate(paramsList.get(currentPosition));
				}
				// 加载数据 每次加载出来是最新的数据；
				loadPersonDate(paramsList.get(position).studentid, true);
				// Moved only after the upload above, so that upload reads the page being left.
				currentPosition = position;
				isCanUpload = false;
				// The first swipe also retires the gesture hint.
				if (pre.getisGesture()) {
					pre.setisGesture(false);
					biaoxian_gesture_img.setVisibility(View.GONE);
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// With no students nothing is fetched; getCount is then 0 and no page is ever selected.
		if (paramsList.size() > 0) {
			loadPersonDate(paramsList.get(currentPosition).studentid, true);
		}
		// Evaluated once: the tip shows exactly when the gesture image is hidden at startup.
		if (biaoxian_gesture_img.getVisibility() == View.GONE) {
			tip.setVisibility(View.VISIBLE);
		} else if (biaoxian_gesture_img.getVisibility() == View.VISIBLE) {
			tip.setVisibility(View.GONE);
		}
	}

	/**
	 * Every buildViewToPager call reassigns these widget fields, so they refer to the widgets of
	 * the page built last.
	 */
	public RoundImageView icon;
	public TextView name, select_text;
	public MyRatingBar child_starts_1, child_starts_2, child_starts_3,
			child_starts_4, child_starts_5;
	public SelectView select_1, select_2;

	/**
	 * Each entry holds its values as strings that are parsed with Integer.parseInt when its page
	 * is built.
	 */
	public ArrayList<BiaoXianParamsEntity> paramsList = new ArrayList<BiaoXianParamsEntity>();
	public int currentPosition;
	public boolean isCanUpload = false;

	/**
	 * Inflates one page and fills it from entity, tagging the view with position. Each value must
	 * parse as an int, or Integer.parseInt throws NumberFormatException. Listeners on the page
	 * write to paramsList at currentPosition, not to entity.
	 */
	public View buildViewToPager(BiaoXianParamsEntity entity, int position) {

		final BiaoXianParamsEntity param = entity;
		View v = LayoutInflater.from(ScoreBiaoXianAcitivity.this).inflate(
				R.layout.viewpager_score_layout, null);
		v.setTag(position);
		icon = (RoundImageView) v.findViewById(R.id.score_image);
		name = (TextView) v.findViewById(R.id.score_name);
		name.setText(param.name);
		ImageUtil.Showbitmap(param.icon, icon);
		child_starts_1 = (MyRatingBar) v.findViewById(R.id.child_starts_1);
		child_starts_2 = (MyRatingBar) v.findViewById(R.id.child_starts_2);
		child_starts_3 = (MyRatingBar) v.findViewById(R.id.child_starts_3);
		child_starts_4 = (MyRatingBar) v.findViewById(R.id.child_starts_4);
		child_starts_5 = (MyRatingBar) v.findViewById(R.id.child_starts_5);
		select_1 = (SelectView) v.findViewById(R.id.select_1);
		select_2 = (SelectView) v.findViewById(R.id.select_2);
		select_text = (TextView) v.findViewById(R.id.select_text);

		// bowel 大便次数 diaper 尿裤子
		if (Integer.parseInt(param.bowel) == 0) {
			select_1.setIsSelect(false);
			select_text.setText("");
		} else {
			select_1.setIsSelect(true);
			if (Integer.parseInt(param.bowel) > 3) {
				select_text.setText("多 次");
			} else {
				select_text.setText(param.bowel + " 次");
			}
		}

		// "1" or "3" marks the diaper option as selected; the toggle below writes "3" or "5"
		// and a missing server value defaults to "5".
		if (Integer.parseInt(param.diaper) == 1 || Integer.parseInt(param.diaper) == 3) {
			select_2.setIsSelect(true);
		} else {
			// 默认没有
			select_2.setIsSelect(false);
		}
		// Each rating callback stores the tapped value as a string in the matching field of the
		// shown student.
		child_starts_1.init(Integer.parseInt(param.mood), 5, 5,
				R.drawable.taoxin_red, R.drawable.taoxin_gray, 33, 22,
				new MyRatingBar.CrrentPosition() {

					@Override
					public void onPosition(int num) {
						paramsList.get(currentPosition).mood = String
								.valueOf(num);

					}
				});
		child_starts_2.init(Integer.parseInt(param.sleep), 5, 5,
				R.drawable.taoxin_red, R.drawable.taoxin_gray, 33, 22,
				new MyRatingBar.CrrentPosition() {

					@Override
					public void onPosition(int num) {
						paramsList.get(currentPosition).sleep = String
								.valueOf(num);
					}
				});
		child_starts_3.init(Integer.parseInt(param.breakfest), 5, 5,
				R.drawable.taoxin_red, R.drawable.taoxin_gray, 33, 22,
				new MyRatingBar.CrrentPosition() {

					@Override
					public void onPosition(int num) {
						paramsList.get(currentPosition).breakfest = String
								.valueOf(num);
					}
				});
		child_starts_4.init(Integer.parseInt(param.food), 5, 5,
				R.drawable.taoxin_red, R.drawable.taoxin_gray, 33, 22,
				new MyRatingBar.CrrentPosition() {

					@Override
					public void onPosition(int num) {
						paramsList.get(currentPosition).food = String
								.valueOf(num);

					}
				});
		child_starts_5.init(Integer.parseInt(param.dinner), 5, 5,
				R.drawable.taoxin_red, R.drawable.taoxin_gray, 33, 22,
				new MyRatingBar.CrrentPosition() {

					@Override
					public void onPosition(int num) {
						paramsList.get(currentPosition).dinner = String
								.valueOf(num);

					}
				});
		// Turning the toggle on clears the label and opens the count picker; turning it off stores
		// bowel "0".
		select_1.setmSelect(new SelectView.Select() {

			@Override
			public void okClick() {
				select_text.setText("");
				showSelectPop(select_text, ScoreBiaoXianAcitivity.this, "大便次数",
						getList());
			}

			@Override
			public void cancelClick() {
				select_text.setText("");
				numDabian = 0;
				paramsList.get(currentPosition).bowel = String
						.valueOf(numDabian);
			}
		});

		// This toggle stores "3" when on and "5" when off.
		select_2.setmSelect(new SelectView.Select() {

			@Override
			public void okClick() {
				isNiaoKu = true;
				paramsList.get(currentPosition).diaper = "3";
			}

			@Override
			public void cancelClick() {
				isNiaoKu = false;
				paramsList.get(currentPosition).diaper = "5";
			}
		});

		return v;
	}

	/**
	 * One wheel column with four items: "1  次" to "3  次", then "多 次". These labels have two
	 * spaces, while buildViewToPager shows counts with one.
	 */
	public List<List<String>> getList() {
		List<List<String>> list = new ArrayList<List<String>>();
		List<String> temp = new ArrayList<String>();
		for (int i = 1; i < 5; i++) {
			if (i < 4) {
				temp.add(i + "  次");
			} else {
				temp.add("多 次");
			}
		}
		list.add(temp);
		return list;
	}

	/**
	 * Opens the wheel picker; while it is open, paging and the toggle are locked, so
	 * currentPosition cannot move before the choice is stored.
	 */
	public void showSelectPop(final TextView v, Activity activity,
			String title, List<List<String>> temp) {
		select_1.setTouchable(false);
		pager.setScrollable(false);
		ViewUtils.ShowWheelViewPop(activity, title, temp,
				new ViewUtils.WhellCallBack() {

					@Override
					public void onSelected(List<WheelEntity> result) {
						// Joins the picked text of every column; with the single column from
						// getList this is one label.
						StringBuffer buf = new StringBuffer();
						if (result != null) {
							for (int i = 0; i < result.size(); i++) {
								buf.append(result.get(i).src);
							}

							// A label other than "多 次" is read from its first character, e.g. "2
							// 次" gives 2; "多 次" maps to 4.
							if (!buf.toString().equals("多 次")) {
								numDabian = Integer.parseInt(buf.toString()
										.substring(0, 1));
							} else {
								numDabian = 4;
							}

							v.setText("");
							v.setText(buf.toString());
							paramsList.get(currentPosition).bowel = String
									.valueOf(numDabian);
						}
						// Paging and the toggle are released even when result is null.
						pager.setScrollable(true);
						select_1.setTouchable(true);

					}
				});
	}

	/**
	 * 上传数据
	 */
	private void uploadDate(BiaoXianParamsEntity entity) {
		NetRequest request = new NetRequest();
		// Sends all seven scored values for one student; a failed upload is reported with the
		// server's answer, and not retried.
		LinkedHashMap<String, String> map = WebService
				.getParams(ScoreBiaoXianAcitivity.this);
		map.put("studentid", entity.studentid);
		map.put("mood", entity.mood);
		map.put("sleep", entity.sleep);
		map.put("breakfest", entity.breakfest);
		map.put("food", entity.food);
		map.put("dinner", entity.dinner);
		map.put("bowel", entity.bowel);
		map.put("diaper", entity.diaper);
		request.map = map;
		request.isShowDialog = false;
		request.setUrl("perfrmanceBsApp.action");
		WebService task = new WebService(ScoreBiaoXianAcitivity.this, request,
				new WebService.CallBack() {

					@Override
					public void success2(JSONObject paramJSONObject) {

					}

					@Override
					public void success(JsonObject json) {
					}

					@Override
					public void failure(String errorEvent) {
						base.toast(errorEvent);
					}
				});
		task.startTask();
	}

	// 成功加载数据后刷新当前图标数据

	public boolean isRun = false;

	/**
	 * Fetches the saved scores for student sid, sending no studentid when sid is empty. isRun
	 * stays set until a successful answer, and onPageSelected skips its upload meanwhile. isResh
	 * decides whether the request shows its loading dialog.
	 */
	private void loadPersonDate(String sid, final boolean isResh) {
		isRun = true;
		String url = "getPerfrmanceDetailApp.action";
		NetRequest requset = new NetRequest();
		LinkedHashMap<String, String> map = WebService
				.getParams(ScoreBiaoXianAcitivity.this);
		if (!(TextUtils.isEmpty(sid))) {
			map.put("studentid", sid);
		}
		requset.map = map;
		requset.setUrl(url);
		requset.isShowDialog = isResh;
		WebService task = new WebService(this, requset,
				new WebService.CallBack() {

					@Override
					public void success2(JSONObject paramJSONObject) {

					}

					@Override
					public void success(JsonObject json) {
						JsonObject arr = GUtils.getAsJsonObject(json,
								"info");
						if (arr != null) {
							String messageid = GUtils.getString(arr,
									"messageid", "");
							// Missing values fall back to "0", and diaper to "5", the toggle's off
							// value, so the rebuilt page always gets parseable numbers.
							String mood = GUtils.getString(arr, "mood", "0");
							String moodavg = GUtils.getString(arr, "moodavg",
									"0");
							String sleep = GUtils
									.getString(arr, "sleep", "0");
							String sleepavg = GUtils.getString(arr,
									"sleepavg", "0");
							String breakfest = GUtils.getString(arr,
									"breakfest", "0");
							String breakfestavg = GUtils.getString(arr,
									"breakfestavg", "0");
							String food = GUtils.getString(arr, "food", "0");
							String foodavg = GUtils.getString(arr, "foodavg",
									"0");
							String dinner = GUtils.getString(arr, "dinner",
									"0");
							String dinneravg = GUtils.getString(arr,
									"dinneravg", "0");
							String bowel = GUtils.getString(arr, "bowel",
									"0");
							String diaper = GUtils.getString(arr, "diaper",
									"5");
							String avgscore = GUtils.getString(arr,
									"avgscore", "0");
							String comment = GUtils.getString(arr,
									"comment", "");
							// The answer overwrites the entry at currentPosition, replacing any
							// unsaved edits on it.
							paramsList.get(currentPosition).mood = mood;
							paramsList.get(currentPosition).sleep = sleep;
							paramsList.get(currentPosition).breakfest = breakfest;
							paramsList.get(currentPosition).food = food;
							paramsList.get(currentPosition).dinner = dinner;
							paramsList.get(currentPosition).bowel = bowel;
							paramsList.get(currentPosition).diaper = diaper;
							// rebuild the current page with the loaded data
							viewPagerList.remove(currentPosition);
							viewPagerList.add(currentPosition,
									buildViewToPager(
											paramsList.get(currentPosition),
											currentPosition));
							// 记住当前的数据
							tempParams = new BiaoXianParamsEntity();
							tempParams.copy(paramsList.get(currentPosition));
							// With POSITION_NONE in the adapter this re-instantiates the pages, so
							// the rebuilt view is shown.
							pager.getAdapter().notifyDataSetChanged();
						}
						// Also reached when the response has no info object, so the flag is
						// cleared in either case.
						isRun = false;
					}

					@Override
					public void failure(String errorEvent) {
						base.toast(errorEvent);
					}
				});

		task.startTask();
	}

	/**
	 * Values of the current student as last loaded; onPageSelected uploads only when the entry
	 * differs from it.
	 */
	public BiaoXianParamsEntity tempParams = new BiaoXianParamsEntity();
}
