/*
 * Configures the dean's home screen by overriding the shared content activity: the icon grid split
 * over two pages, the pop-up buttons, the interaction target and the ad tap. Each icon pairs a
 * label and drawable with a BuildIntent whose onBuild sets the target class. For the
 * handbook-based entries it also sets a TYPE extra that tells HandbookClassListActivity which list
 * to show.
 */
package com.torrelia.indergarten.dean;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.JsonArray;
import com.torrelia.core.activity.BaseCaramActivity;
import com.torrelia.core.activity.BaseContentActivity;
import com.torrelia.core.activity.BlogContentActivity;
import com.torrelia.core.activity.BuildIntent;
import com.torrelia.core.activity.HandbookClassListActivity;
import com.torrelia.core.activity.PhotoWebActivity;
import com.torrelia.core.activity.RecipeActivity;
import com.torrelia.core.activity.TelBookActivity;
import com.torrelia.core.application.MyApplication;
import com.torrelia.core.entity.IconEntity;
import com.torrelia.core.entity.ViewEntity;
import com.torrelia.core.utils.Utils;
import com.torrelia.indergarten.core.R;

import java.util.ArrayList;
import java.util.List;

public class DeanBaseContentActivity extends BaseContentActivity{

	/**
	 * The passed array is not read; the layout is fixed, and icons appear in the order they are
	 * added.
	 */
	@Override
	public List<List<IconEntity>> getViewPagerList(JsonArray array) {
		List<List<IconEntity>> iconList = new ArrayList<List<IconEntity>>();
		// First page holds six icons: class space, school notices, online video, attendance,
		// weekly recipes and contacts.
		List<IconEntity> pager_1 = new ArrayList<IconEntity>();
		// Second page holds six icons: class album, home-school book, physical fitness, schedule,
		// weekly plan and leave.
		List<IconEntity> pager_2 = new ArrayList<IconEntity>();
		
		// The empty second argument is passed as is for every icon.
		setIconToList(pager_1, "", "班级空间", R.drawable.banjigongjian_icon, new BuildIntent() {
			@Override
			public Intent onBuild(Intent intent, Context context) {
				intent.setClass(context, BlogContentActivity.class);
				return intent;
			}
		});
		
		setIconToList(pager_1, "", "学校通知", R.drawable.xuexiaotongzhi_icon, new BuildIntent() {
			@Override
			public Intent onBuild(Intent intent, Context context) {
				intent.setClass(context,SchoolNoticeActivity.class);
				return intent;
			}
		});
		
		setIconToList(pager_1, "", "在线视频", R.drawable.zaixianshipin_icon, new BuildIntent() {
			@Override
			public Intent onBuild(Intent intent, Context context) {
				intent.setClass(context,BaseCaramActivity.class);
				return intent;
			}
		});
		
		setIconToList(pager_1, "", "学生出勤", R.drawable.chuqintongji_icon, new BuildIntent() {
			@Override
			public Intent onBuild(Intent intent, Context context) {
				intent.setClass(context,AttendanceStatisticsActivity.class);
				return intent;
			}
		});
		
		setIconToList(pager_1, "", "每周食谱", R.drawable.meizhoushipu_icon, new BuildIntent() {
			@Override
			public Intent onBuild(Intent intent, Context context) {
				intent.setClass(context,RecipeActivity.class);
				return intent;
			}
		});
		
		setIconToList(pager_1, "", "通讯录", R.drawable.tongxunlu_icon, new BuildIntent() {
			@Override
			public Intent onBuild(Intent intent, Context context) {
				intent.setClass(context,TelBookActivity.class);
				return intent;
			}
		});
		
		setIconToList(pager_2, "", "班级相册", R.drawable.banjixiangce_icon, new BuildIntent() {
			@Override
			public Intent onBuild(Intent intent, Context context) {
				// Album, home-school book, fitness, schedule and weekly plan all open this list
				// activity and differ only in the TYPE extra. A new list kind needs a new TYPE
				// value and an icon here.
				intent.setClass(context, HandbookClassListActivity.class);
				intent.putExtra(HandbookClassListActivity.TYPE, HandbookClassListActivity.PHOTOALBUM);
				return intent;
			}
		});
		
		setIconToList(pager_2, "", "家园联系册", R.drawable.jiayuanlianxice_icon, new BuildIntent() {
			@Override
			public Intent onBuild(Intent intent, Context context) {
				intent.setClass(context, HandbookClassListActivity.class);
				intent.putExtra(HandbookClassListActivity.TYPE, HandbookClassListActivity.HANDTYPE);
				return intent;
			}
		});
		
		setIconToList(pager_2, "", "身体素质", R.drawable.shentisuzhi_icon, new BuildIntent() {
			@Override
			public Intent onBuild(Intent intent, Context context) {
				intent.setClass(context, HandbookClassListActivity.class);
				intent.putExtra(HandbookClassListActivity.TYPE, HandbookClassListActivity.SHENSUZHI);
				return intent;
			}
		});
		
		setIconToList(pager_2, "", "作息时间", R.drawable.zuoxishijian_icon, new BuildIntent() {
			@Override
			public Intent onBuild(Intent intent, Context context) {
				intent.setClass(context, HandbookClassListActivity.class);
				intent.putExtra(HandbookClassListActivity.TYPE, HandbookClassListActivity.REST);
				return intent;
			}
		});
		
		
		setIconToList(pager_2, "", "周计划", R.drawable.zhoujihua_icon, new BuildIntent() {
			@Override
			public Intent onBuild(Intent intent, Context context) {
				intent.setClass(context, HandbookClassListActivity.class);
				intent.putExtra(HandbookClassListActivity.TYPE, HandbookClassListActivity.WEEKTYPE);
				return intent;
			}
		});
		
		setIconToList(pager_2, "", "请假", R.drawable.qingjia2_icon, new BuildIntent(){

			@Override
			public Intent onBuild(Intent intent, Context context) {
				intent.setClass(context,ShowLeaveBeanActivity.class);
				return intent;
			}
		});
		
		// Pages are returned in paging order, pager_1 first.
		iconList.add(pager_1);
		iconList.add(pager_2);
		return iconList;
	}

	@Override
	public List<ViewEntity> initPopButtonList(final String tel, boolean isNewMessage) {
		List<ViewEntity> viewList = new ArrayList<ViewEntity>();
		// The numeric arguments go to addPopButton unchanged. The three buttons differ only in
		// their icon, their click handler and the first of these numbers.
		addPopButton(viewList, R.drawable.tel_icon, 90, 300, Utils.dp2px(this, 70), isNewMessage, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_CALL dials directly, so it needs the CALL_PHONE permission at runtime:
				// without it the permission is asked for, and the next tap calls.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
						&& checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
					requestPermissions(new String[] { Manifest.permission.CALL_PHONE }, 0);
					return;
				}
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_CALL);
				// The number is appended to "tel:" without formatting, so "12345" becomes
				// tel:12345.
				intent.setData(Uri.parse("tel:"+ tel));
				startActivity(intent);
			}
		});
		
		addPopButton(viewList, R.drawable.qingjia_icon, 135, 300, Utils.dp2px(this, 70), isNewMessage, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		
		addPopButton(viewList, R.drawable.liuyan_icon, 180, 300, Utils.dp2px(this, 70), isNewMessage, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		return viewList;
	}

	@Override
	public void interactionTo(Activity context) {
		// Opens the school notice screen from this activity; the passed context is not used.
		startActivity(new Intent(this, SchoolNoticeActivity.class));
	}

	@Override
	public void onAdClick() {
		// The photo web page opens only once MyApplication.ADUrl is non-empty; otherwise the tap
		// does nothing.
		if( !TextUtils.isEmpty(MyApplication.ADUrl)){
			Intent intent = new Intent(this,PhotoWebActivity.class);
			startActivity(intent);
		}
	}

}
