/*
 * Changes the brightness of this activity's window only. It maps 0-255 onto screenBrightness, so
 * 128 gives about 0.5. Values outside that range are passed on unscaled.
 */
package com.torrelia.core.utils;

import android.app.Activity;
import android.view.WindowManager;

public class LightControlUtil {

	/**
	 * 设置当前窗口亮度，brightness 取 0-255
	 */
	public static void SetLightness(Activity activity, int brightness) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.screenBrightness = brightness / 255f;
		activity.getWindow().setAttributes(lp);
	}
}
