/*
 * Main tabbed screen for the dean role. It gives the base class three tab intents, the login
 * screen to open and RoleType.DEAN, and handles taps on the ad banner. The web page opens only
 * when MyApplication.ADUrl holds text; otherwise a toast says there is no current event.
 */
package com.torrelia.indergarten.dean;

import android.content.Intent;
import android.text.TextUtils;

import com.torrelia.core.activity.BaseTabMainActivity;
import com.torrelia.core.activity.PhotoWebActivity;
import com.torrelia.core.application.MyApplication;
import com.torrelia.core.type.RoleType;

import java.util.LinkedHashMap;
import java.util.Map;

public class TabMainActivity extends BaseTabMainActivity {

	@Override
	public Map<String,Intent> getTabIntents() {
		// LinkedHashMap keeps insertion order, so the tabs follow MY_SCHOOL, MY_CHILD, MY_BABY as
		// written here.
		Map<String,Intent> map = new LinkedHashMap<String,Intent>();
		map.put("MY_SCHOOL", new Intent(this, DeanBaseContentActivity.class));
		map.put("MY_CHILD", new Intent(this, DeanBabyCommunityActivity.class));
		map.put("MY_BABY", new Intent(this, MyBabyDeanActivity.class));
		return map;
	}

	@Override
	public void openLogin() {
		Intent intent = new Intent();
		intent.setClass(this, LoginActivity.class);
		startActivity(intent);
	}

	@Override
	public RoleType roleType() {
		return RoleType.DEAN;
	}

	@Override
	public void onAdClick() {
		if(!TextUtils.isEmpty(MyApplication.ADUrl)) {
			Intent intent = new Intent(this, PhotoWebActivity.class);
			startActivity(intent);
		} else {
			base.toast("暂无活动！");
		}
	}
	
}
