// Stand-in for the JPush SDK: the layout and icons of a custom push notification.
package cn.jpush.android.api;

import android.content.Context;

public class CustomPushNotificationBuilder {
	public final int layout;
	public final int iconId;
	public final int titleId;
	public final int textId;
	public int statusBarDrawable;
	public int layoutIconDrawable;

	public CustomPushNotificationBuilder(Context context, int layout, int iconId, int titleId, int textId) {
		this.layout = layout;
		this.iconId = iconId;
		this.titleId = titleId;
		this.textId = textId;
	}
}
