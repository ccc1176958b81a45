/*
 * Adds points, ranking, more and about buttons above the personal profile screen, and routes their
 * taps. Subclasses supply the points and ranking intents. A null ranking intent hides the ranking
 * button. Taps on other views go to BasePersonActivity.
 */
package com.torrelia.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.torrelia.indergarten.core.R;

/**
 * “我的”标签页：个人资料之上加积分、排行榜、更多、关于入口
 */
public abstract class MyBabyActivity extends BasePersonActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 标签页没有返回键
		setTitleShow(false, false);
		((LinearLayout) findViewById(R.id.contentView)).addView(View.inflate(this, R.layout.my_baby_layout, null), 0);
		findViewById(R.id.my_baby_jifen).setOnClickListener(this);
		findViewById(R.id.my_baby_rank).setOnClickListener(this);
		findViewById(R.id.my_baby_more).setOnClickListener(this);
		findViewById(R.id.my_baby_about).setOnClickListener(this);
		// onIntentRank is called here only to decide visibility. A subclass returning null must
		// return null every time, or a visible button would start a null intent.
		if (onIntentRank() == null) {
			findViewById(R.id.my_baby_rank).setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.my_baby_jifen) {
			startActivity(onIntentJiFen());
		} else if (v.getId() == R.id.my_baby_rank) {
			// The ranking is marked as read before it opens.
			pre.setRankRead(true);
			startActivity(onIntentRank());
		} else if (v.getId() == R.id.my_baby_more) {
			// 各角色应用的“更多”页在其自己的包中
			startActivity(new Intent().setClassName(this, getClass().getPackage().getName() + ".MoreActivity"));
		} else if (v.getId() == R.id.my_baby_about) {
			startActivity(new Intent(this, BaseAboutActivity.class));
		} else {
			// Taps this class doesn't handle, such as the profile views, fall through to the
			// parent's handler.
			super.onClick(v);
		}
	}

	/**
	 * 积分页
	 */
	public abstract Intent onIntentJiFen();

	/**
	 * 排行榜页，null表示该角色没有
	 */
	public abstract Intent onIntentRank();
}
