/*
 * Saves a bitmap as a JPEG in a fixed folder on external storage and strips extensions from file
 * names. Saving goes through ImageUtil.save, which creates the folder first.
 */
package com.torrelia.core.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class FileUtils {

	/**
	 * 待上传图片副本的目录
	 */
	public static String SDPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/com.torrelia/picture/formats/";

	/**
	 * 保存为 SDPATH + picName + ".JPEG"
	 */
	public static void saveBitmap(Bitmap bm, String picName) throws IOException {
		ImageUtil.save(bm, new File(SDPATH, picName + ".JPEG"));
	}

	/**
	 * 去掉文件名的扩展名
	 */
	public static String RemoveFilename(String fileName) {
		int dot = fileName.lastIndexOf('.');
		// Only the last dot counts, so "a.b.jpg" gives "a.b". A name without a dot comes back
		// unchanged.
		return dot < 0 ? fileName : fileName.substring(0, dot);
	}
}
