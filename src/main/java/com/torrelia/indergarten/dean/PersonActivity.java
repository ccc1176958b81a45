/*
 * Dean version of the personal info screen. Logging out stops push and opens login, and a
 * successful login opens the main tabs. stopJPush unregisters push through the application
 * singleton.
 */
package com.torrelia.indergarten.dean;

import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.torrelia.core.activity.BasePersonActivity;
import com.torrelia.core.application.MyApplication;
import com.torrelia.core.type.RoleType;

public class PersonActivity extends BasePersonActivity {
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
		// The singleton is fetched on each call and stored in the field.
		application = MyApplication.getInstance();
		application.unRegisterJPust();
	}
	
}
