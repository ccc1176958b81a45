/*
 * Supplies the base start screen's next step: opening the login screen and finishing itself, so
 * Back does not return here.
 */
package com.torrelia.indergarten.dean;

import android.content.Intent;

import com.torrelia.core.activity.BaseMainActivity;

/**
 * 启动页：版本检查后进入登录
 */
public class MainActivity extends BaseMainActivity {

	@Override
	public void onStartLoginActivity() {
		startActivity(new Intent(this, LoginActivity.class));
		finish();
	}
}
