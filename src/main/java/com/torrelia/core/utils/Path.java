/*
 * Absolute directory on external storage that holds ad pictures, ending with a slash.
 */
package com.torrelia.core.utils;

import android.os.Environment;

public class Path {
	public static final String AdPic = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/com.torrelia/picture/adpic/";
}
