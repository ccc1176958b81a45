/*
 * Loads, shrinks and saves pictures. decode first reads only the image bounds to pick a
 * power-of-two sample size, then decodes. CompressPictrue builds on decode to fit a picture into a
 * box and save it as a JPEG in the app's picture folder. AsyncCompressPictrue runs two such
 * compressions on a worker thread and hands both paths back on the UI thread. Display goes through
 * the shared ImageLoader instance.
 */
package com.torrelia.core.utils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImageUtil {

	/**
	 * 压缩完成回调：上传用的图片路径和显示用的图片路径
	 */
	public interface AsyncCompressPictrue {
		void onCallBack(String uploadPath, String showPath);
	}

	public static void Showbitmap(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView);
	}

	public static void Showbitmap(String url, ImageView imageView, ImageLoadingListener listener) {
		ImageLoader.getInstance().displayImage(url, imageView, listener);
	}

	/**
	 * 拍照和压缩图片的保存目录
	 */
	public static File getFilePath() {
		File dir = new File(Environment.getExternalStorageDirectory(), "com.torrelia/picture");
		// Runs on every call; a folder that already exists is left as it is.
		dir.mkdirs();
		return dir;
	}

	public static String getPhotoFileName() {
		// Quoted parts are literal, so a name is IMG_ followed by the time to the second. Two
		// saves in the same second get the same name, and the later one replaces the earlier.
		return new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss'.jpg'", Locale.CHINA).format(new Date());
	}

	/**
	 * 保存到 getFilePath()，失败返回null
	 */
	public static String saveBitmapToSD(Bitmap bitmap) {
		File file = new File(getFilePath(), getPhotoFileName());
		try {
			save(bitmap, file);
		} catch (IOException e) {
			// A failure shows only as the null result and the printed trace.
			e.printStackTrace();
			return null;
		}
		return file.getPath();
	}

	static void save(Bitmap bitmap, File file) throws IOException {
		// Creates the parent folder so that saving into a folder that does not exist yet still
		// works.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			// The stream is closed in finally, even when compress throws.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			out.close();
		}
	}

	public static String getRealPathFromURI(Activity activity, Uri uri) {
		Cursor cursor = activity.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) {
			// With no cursor, or no row in it, the Uri's own path is returned instead.
			return uri.getPath();
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : uri.getPath();
		} finally {
			cursor.close();
		}
	}

	/**
	 * 按比例缩小到 maxWidth x maxHeight 以内，另存到 getFilePath()，返回新路径；无法处理时返回原路径
	 */
	public static String CompressPictrue(String path, int maxWidth, int maxHeight) {
		Bitmap bm = decode(path, maxWidth, maxHeight);
		if (bm == null) {
			return path;
		}
		// Continuing the decode example: 2000x1500 against a 1000x1000 box gives scale min(0.5,
		// 0.667) = 0.5, so the output is 1000x750.
		float scale = Math.min((float) maxWidth / bm.getWidth(), (float) maxHeight / bm.getHeight());
		// Pictures already inside the box keep their decoded size and are never enlarged.
		if (scale < 1) {
			bm = Bitmap.createScaledBitmap(bm, Math.round(bm.getWidth() * scale), Math.round(bm.getHeight() * scale), true);
		}
		// The name is the source name without its extension plus the box, for example
		// photo_1000x1000.jpg. Compressing the same source to the same box again overwrites that
		// file.
		File out = new File(getFilePath(), FileUtils.RemoveFilename(new File(path).getName()) + "_" + maxWidth + "x" + maxHeight + ".jpg");
		try {
			save(bm, out);
		} catch (IOException e) {
			e.printStackTrace();
			return path;
		}
		return out.getPath();
	}

	/**
	 * 后台压缩出上传图(边长 uploadSize 以内)和显示图(边长 showSize 以内)，完成后在UI线程回调
	 */
	public static void AsyncCompressPictrue(final Activity activity, final String path, final int uploadSize,
			final int showSize, final AsyncCompressPictrue callBack) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Each compression decodes the source on its own. If one fails, its slot holds the
				// original path.
				final String uploadPath = CompressPictrue(path, uploadSize, uploadSize);
				final String showPath = CompressPictrue(path, showSize, showSize);
				// The callback runs on the UI thread, and the activity stays referenced until
				// then.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						callBack.onCallBack(uploadPath, showPath);
					}
				});
			}
		}).start();
	}

	/**
	 * 把图片加入系统相册
	 */
	public static void RefreshImageGrally(Context context, File file, String title) {
		try {
			MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getPath(), title, null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	public static Bitmap getImageThumbnail(String path, int width, int height) {
		Bitmap bm = decode(path, width, height);
		// extractThumbnail crops a centred width x height region and recycles the decoded bitmap.
		return bm == null ? null : ThumbnailUtils.extractThumbnail(bm, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}

	public static Bitmap getImgFromPath(String path) {
		// Decodes at full size with no sampling.
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * 按2的倍数缩小解码，宽高仍不小于 width x height；无法解码时为null
	 */
	static Bitmap decode(String path, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
		// allocated.
		BitmapFactory.decodeFile(path, opts);
		opts.inSampleSize = 1;
		// Doubling goes on only while the next halving still keeps both sides at or above the
		// target. A 4000x3000 image with a 1000x1000 target stops at 2, because 3000/4 = 750 is
		// below 1000, and decodes to 2000x1500.
		while (opts.outWidth / (opts.inSampleSize * 2) >= width && opts.outHeight / (opts.inSampleSize * 2) >= height) {
			opts.inSampleSize *= 2;
		}
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opts);
	}
}
