/*
 * Broadcast receiver that creates a WeChat API instance, with a null app id, each time a broadcast
 * arrives.
 */
package com.torrelia.core.wpay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// 创建微信API实例
		WXAPIFactory.createWXAPI(context, null);
	}
}
