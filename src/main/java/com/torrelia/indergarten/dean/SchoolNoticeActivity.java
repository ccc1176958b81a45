/*
 * Reuses the base notification screen, labels the title bar's right button, and opens the
 * notice-writing screen whenever that button is tapped, once per tap.
 */
package com.torrelia.indergarten.dean;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.torrelia.core.activity.BaseNotificationActivity;

/**
 * 学校通知：园长收发的通知，右上角发布新通知
 */
public class SchoolNoticeActivity extends BaseNotificationActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRightText("发布");
	}

	@Override
	protected void rightButtonOnClickListener(TextView button) {
		startActivity(new Intent(this, SchoolNoticeWriteActivity.class));
	}
}
