/*
 * Base for started services that sets up the pre and pro helpers in onCreate.
 */
package com.torrelia.core.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.torrelia.core.utils.PreferenceUtil;
import com.torrelia.core.utils.PropertiesUtil;

/**
 * 后台服务基类，提供 pre 和 pro
 */
public abstract class BaseService extends Service {
	protected PreferenceUtil pre = null;
	protected PropertiesUtil pro = null;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind, so subclasses run only as started services.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// pre and pro stay null until this point, so a subclass that overrides onCreate must call
		// super first.
		pro = PropertiesUtil.getInstance(this);
		pre = PreferenceUtil.getInstance(this);
	}
}
