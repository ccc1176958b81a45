/*
 * Opens the shared image viewer with its own extras. Before super.onCreate runs, it copies
 * ARRAY_STRING_IMAGES and CURRENTITEM into the same intent under IMAGELIST and INDEX. CURRENTITEM
 * defaults to -1 when absent.
 */
package com.torrelia.core.activity;

import android.content.Intent;
import android.os.Bundle;

/**
 * 图片浏览：extras ARRAY_STRING_IMAGES、CURRENTITEM、IS_SHOW_TIP
 */
public class BaseChacheImagePageActivity extends BaseImageGalleryActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		intent.putStringArrayListExtra(IMAGELIST, intent.getStringArrayListExtra("ARRAY_STRING_IMAGES"));
		intent.putExtra(INDEX, intent.getIntExtra("CURRENTITEM", -1));
		super.onCreate(savedInstanceState);
	}
}
