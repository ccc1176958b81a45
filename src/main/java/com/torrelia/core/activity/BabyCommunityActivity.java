/*
 * Builds the community tab's menu and routes taps to the matching screens. getDataMap keys each
 * entry by its drawable id, and opneActivity switches on that same id. The growth album is left to
 * each subclass through onGrowthIntent.
 */
package com.torrelia.core.activity;

import android.content.Intent;
import android.os.Bundle;

import com.torrelia.indergarten.core.R;

import java.util.LinkedHashMap;

/**
 * 社区标签页：成长纪念册、活动专区、宝宝读物、宝宝玩具、宝宝位置、排行榜
 */
public abstract class BabyCommunityActivity extends BaseMoreActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("宝宝社区");
	}

	@Override
	protected LinkedHashMap<Integer, String> getDataMap() {
		// A LinkedHashMap keeps the insertion order as the menu order. Each drawable id must be
		// distinct, or a later entry would replace an earlier one.
		LinkedHashMap<Integer, String> data = new LinkedHashMap<Integer, String>();
		data.put(R.drawable.make_photo_sun_icon, "成长纪念册");
		data.put(R.drawable.xin_png_2, "活动专区");
		data.put(R.drawable.baby_read_markbook_white_icom, getString(R.string.baby_read_title));
		data.put(R.drawable.baby_toy_trolley_something_icon, getString(R.string.baby_toys_title));
		data.put(R.drawable.point_blue, getString(R.string.base_location_title));
		data.put(R.drawable.glod_icon, "排行榜");
		return data;
	}

	@Override
	protected void opneActivity(int id) {
		Intent intent = new Intent();
		switch (id) {
		case R.drawable.make_photo_sun_icon:
			// The growth album is opened by the subclass; the return skips the shared
			// startActivity below.
			onGrowthIntent();
			return;
		case R.drawable.xin_png_2:
			intent.setClass(this, HuoDongQzoneActivity.class);
			break;
		case R.drawable.baby_read_markbook_white_icom:
			intent.setClass(this, BabyReadActivity.class);
			break;
		case R.drawable.baby_toy_trolley_something_icon:
			intent.setClass(this, BabySouptoysActivity.class);
			break;
		case R.drawable.point_blue:
			intent.setClass(this, BaseLocationActivity.class);
			break;
		case R.drawable.glod_icon:
			intent.setClass(this, IntegralListActivity.class);
			break;
		}
		startActivity(intent);
	}

	/**
	 * 成长纪念册入口
	 */
	public abstract void onGrowthIntent();
}
