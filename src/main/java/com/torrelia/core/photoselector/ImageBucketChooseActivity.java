/*
 * Album browser started for picking images. When it resumes with paths collected in Bimp.drr, it
 * hands them back and closes.
 */
package com.torrelia.core.photoselector;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.torrelia.core.activity.AlbumBrowseActivity;
import com.torrelia.core.utils.Bimp;

import java.util.ArrayList;

/**
 * 选图（extra "can_add_image_size"为最多张数），选好的图片以广播
 * "com.torrelia.photo.selector"的"image_list"交回
 */
public class ImageBucketChooseActivity extends AlbumBrowseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Defaults to -1 when the caller gives no limit.
		max = getIntent().getIntExtra("can_add_image_size", -1);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		openBucket(position);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first one; an empty Bimp.drr leaves the screen open.
		if (Bimp.drr.size() > 0) {
			ArrayList<ImageItem> list = new ArrayList<ImageItem>();
			for (String path : Bimp.drr) {
				ImageItem item = new ImageItem();
				item.sourcePath = path;
				list.add(item);
			}
			// Bimp is cleared before the broadcast is sent, so the new list in the broadcast
			// carries the paths and the next pick starts empty.
			Bimp.clearData();
			Intent intent = new Intent("com.torrelia.photo.selector");
			intent.putExtra("image_list", list);
			sendBroadcast(intent);
			finish();
		}
	}
}
