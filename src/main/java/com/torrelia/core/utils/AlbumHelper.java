/*
 * Builds the list of local image folders from MediaStore. getImagesBucketList first maps image ids
 * to thumbnail paths. It then walks the images oldest first and appends each one to the bucket
 * named by its folder's display name. init must be called before it.
 */
package com.torrelia.core.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 本机相册：按所在目录把 MediaStore 中的图片分组为 ImageBucket
 */
public class AlbumHelper {
	private static AlbumHelper instance;
	private ContentResolver cr;

	public static AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		// Without this call cr is null and getImagesBucketList throws.
		cr = context.getContentResolver();
	}

	/**
	 * 每次重新查询，按加入时间先后排列（ImageGridActivity 倒序显示）
	 */
	public List<ImageBucket> getImagesBucketList() {
		Map<String, String> thumbs = new HashMap<String, String>();
		Cursor c = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, new String[] {
				MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA }, null, null, null);
		// A null cursor skips the loop, and an image with no thumbnail later gets a null
		// thumbnailPath.
		while (c != null && c.moveToNext()) {
			thumbs.put(c.getString(0), c.getString(1));
		}
		if (c != null) {
			c.close();
		}
		Map<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
		c = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " asc");
		while (c != null && c.moveToNext()) {
			// Buckets are keyed by display name, so two folders with the same name end up in one
			// bucket.
			ImageBucket bucket = buckets.get(c.getString(1));
			if (bucket == null) {
				bucket = new ImageBucket();
				bucket.bucketName = c.getString(1);
				bucket.imageList = new ArrayList<ImageItem>();
				buckets.put(bucket.bucketName, bucket);
			}
			ImageItem item = new ImageItem();
			item.imageId = c.getString(0);
			item.imagePath = c.getString(2);
			item.thumbnailPath = thumbs.get(item.imageId);
			bucket.imageList.add(item);
			bucket.count++;
		}
		if (c != null) {
			c.close();
		}
		// The LinkedHashMap keeps buckets in the order in which their oldest image appears, and
		// the values are returned as a new list.
		return new ArrayList<ImageBucket>(buckets.values());
	}
}
