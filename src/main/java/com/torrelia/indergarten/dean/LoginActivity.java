/*
 * Login screen for the dean role. After the shared login succeeds, it restarts push delivery and
 * tags the device with the user id. It then registers a custom notification layout and replaces
 * itself with the main tab screen.
 */
package com.torrelia.indergarten.dean;

import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.torrelia.core.activity.BaseLoginActivity;
import com.torrelia.core.type.RoleType;
import com.torrelia.dean.kindergarten.R;
import com.torrelia.indergarten.dean.application.MyParentApplication;

public class LoginActivity extends BaseLoginActivity {
	/**
	 * Set in onCreate and used when a login succeeds, to register the push alias and tag.
	 */
	private MyParentApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化
		application = (MyParentApplication) getApplication();
	}
	

	@Override
	public RoleType roleType() {
		return RoleType.DEAN;
	}

	@Override
	protected void loginSuccessOpenAvtivity() {
		//推送未停止时先停止
		if (!JPushInterface.isPushStopped(getApplicationContext())) {
			JPushInterface.stopPush(getApplicationContext());
		}
		//JPush设置
    	JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
        String alias = pre.getUser().getUserid();
        String jptag = "wwwyouxintcom";
        //开启
        JPushInterface.resumePush(getApplicationContext());
        // The alias and tag are registered only when the stored user has an id.
        if(alias != null ){
			application.initJPushTag(jptag, alias); 

		 }
        
        
        /**
		 * 自定义通知需要实现该接口
		 * @param context 上下文 
		 * @param layoutId	布局文件ID
		 * @param icon 图标
		 * @param titleId 标题
		 * @param textId 内容
		 */
		CustomPushNotificationBuilder builder = new CustomPushNotificationBuilder(this,R.layout.jp_notification_item_info_row,
				com.torrelia.hyphotoview.R.drawable.ic_launcher, R.id.id_jp_notification_title, R.id.id_jp_notification_list_item_txt_content);
		   builder.statusBarDrawable = com.torrelia.hyphotoview.R.drawable.ic_launcher;
		   builder.layoutIconDrawable = com.torrelia.hyphotoview.R.drawable.ic_launcher;
		// This layout is registered with the push library under builder id 2.
		JPushInterface.setPushNotificationBuilder(2, builder);
        
		// Login closes itself, so going back from the tab screen does not return to it.
		finish();
		Intent intent = new Intent(this, TabMainActivity.class);
		startActivity(intent);
	}

}
