/*
 * Clears the launcher icon's unread badge by broadcasting a badge-count update of zero that names
 * this package and its launch activity class. Nothing is sent when the package has no launch
 * activity.
 */
package com.torrelia.core.utils;

import android.content.Context;
import android.content.Intent;

public class BadgeUtil {

	/**
	 * 清除桌面图标上的未读数角标
	 */
	public static void resetBadgeCount(Context context) {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Without a launch component there is no class name to put in the broadcast, so the reset
		// is skipped.
		if (launch == null || launch.getComponent() == null) {
			return;
		}
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count", 0);
		intent.putExtra("badge_count_package_name", context.getPackageName());
		intent.putExtra("badge_count_class_name", launch.getComponent().getClassName());
		context.sendBroadcast(intent);
	}
}
