/*
 * Static state shared by every edit page lives until clearData resets all four fields together.
 * This includes setting act_bool back to true. revitionImageSize decodes a picked path at reduced
 * size for the bmp list.
 */
package com.torrelia.core.utils;

import android.graphics.Bitmap;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 各编辑页共用的已选图片：drr 为路径，bmp 为已解码的缩略图，max 为已解码的个数
 */
public class Bimp {
	public static int max = 0;
	/** 选图结果只交回一次，交回后置为false，clearData时恢复 */
	public static boolean act_bool = true;
	public static List<Bitmap> bmp = new ArrayList<Bitmap>();
	public static List<String> drr = new ArrayList<String>();

	/**
	 * 按2的倍数缩小解码，宽高仍不小于1000
	 */
	public static Bitmap revitionImageSize(String path) throws IOException {
		// A failed decode is turned into an exception rather than a null, so callers handle an
		// unreadable path through IOException.
		Bitmap bm = ImageUtil.decode(path, 1000, 1000);
		if (bm == null) {
			throw new FileNotFoundException(path);
		}
		return bm;
	}

	public static void clearData() {
		max = 0;
		act_bool = true;
		bmp.clear();
		drr.clear();
	}
}
