/*
 * Dean version of the "my baby" screen. It stops push before returning to login and opens the main
 * tabs after a login. It unregisters push through the application singleton and returns the points
 * screen as the points target.
 */
package com.torrelia.indergarten.dean;

import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.torrelia.core.activity.MyBabyActivity;
import com.torrelia.core.application.MyApplication;
import com.torrelia.core.type.RoleType;

public class MyBabyDeanActivity extends MyBabyActivity{
	private MyApplication application;

	@Override
	public void openLogin() {
		JPushInterface.stopPush(getApplicationContext());
		Intent intent = new Intent();
		intent.setClass(this, LoginActivity.class);
		startActivity(intent);
	}

	@Override
	public RoleType roleType() {
		return RoleType.DEAN;
	}

	@Override
	public void loginSuccessOpenAvtivity() {
		Intent intent = new Intent(this, TabMainActivity.class);
		startActivity(intent);
	}

	@Override
	public void stopJPush() {
		application = MyApplication.getInstance();
		application.unRegisterJPust();
	}

	@Override
	public Intent onIntentRank() {
		// This role has no rank screen, so null is returned.
		return null;
	}

	@Override
	public Intent onIntentJiFen() {
		Intent intent = new Intent(this, BabyMyIntegralActivity.class);
		return intent;
	}
	
}
