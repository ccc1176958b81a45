/*
 * Gives fixed paths for recorded video and voice in folders under external storage, and makes
 * fixed-size video thumbnails. A path is the same on every call, so a new recording to it replaces
 * the last one.
 */
package com.torrelia.core.utils;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

public class MediaUtils {

	/**
	 * 录像文件路径，没有SD卡时为空串
	 */
	public static String getVideoDefaultPath() {
		return defaultPath("video", "video.mp4");
	}

	/**
	 * 录音文件路径，没有SD卡时为空串
	 */
	public static String getVoiceDefaultPath() {
		return defaultPath("voice", "voice.3gp");
	}

	private static String defaultPath(String dir, String name) {
		// No mounted storage gives an empty string, not null, so callers have to check for it
		// before using the path.
		if (!Utils.isHaveSDcard()) {
			return "";
		}
		File d = new File(Environment.getExternalStorageDirectory(), "com.torrelia/" + dir);
		// Creates the folder so a recorder can write the file straight away.
		d.mkdirs();
		return new File(d, name).getPath();
	}

	public static Bitmap getVideoThumbnail(String path, int width, int height) {
		Bitmap bm = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
		// A null from createVideoThumbnail, where no frame could be read, is passed on.
		return bm == null ? null : ThumbnailUtils.extractThumbnail(bm, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}
}
