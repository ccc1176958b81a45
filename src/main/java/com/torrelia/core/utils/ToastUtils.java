/*
 * Shows Android toasts; every overload funnels into the four-argument makeText, with duration
 * defaulting to Toast.LENGTH_SHORT and icon to weep.
 */
package com.torrelia.core.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
	public static final int none = 0;
	public static final int smile = 1;
	public static final int weep = 2;
	
	public static void makeText(Context context, CharSequence text) {
		makeText(context, text, Toast.LENGTH_SHORT);
	}
	
	public static void makeText(Context context, CharSequence text, int duration) {
		makeText(context, text, duration, ToastUtils.weep);
	}
	
	public static void makeTextIcon(Context context, CharSequence text, int icon) {
		makeText(context, text, Toast.LENGTH_SHORT, icon);
	}
	
	public static void makeTextIcon(Context context, CharSequence text, int duration, int icon) {
		makeText(context, text, duration, icon);
	}
	
	public static void makeText(Context context, CharSequence text, int duration, int icon) {
		// Creates and shows the toast at once; like any Toast call, it must run on a thread with a
		// Looper, usually the main thread.
		Toast t = Toast.makeText(context, text, duration);
		t.show();
	}
	 
}
