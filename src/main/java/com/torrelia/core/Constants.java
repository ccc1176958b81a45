/*
 * Holds the app's shared constants: the early-learning category codes, the lyric folder on
 * external storage, and the icons and labels of the publish menu.
 */
package com.torrelia.core;

import android.os.Environment;

import com.torrelia.indergarten.core.R;

/**
 * 全局常量
 */
public class Constants {
	/** 早教分类：儿歌、故事、绘本 */
	public static final int[] babyType = { 1, 9, 8 };

	/** 歌词文件目录 */
	public static final String LRCADDRESS = Environment.getExternalStorageDirectory().getAbsolutePath() + "/com.torrelia/lrc";

	/** 发布菜单：写日志、录视频、录音 */
	public static final int[] newsImageRes = { R.drawable.liuyan_icon, R.drawable.zaixianshipin_icon, R.drawable.icon_voice_bg };
	/**
	 * Parallel to newsImageRes: index i pairs an icon with its label, so both arrays must keep the
	 * same length and order.
	 */
	public static final String[] newsMenuTexts = { "写日志", "录视频", "录音" };
}
