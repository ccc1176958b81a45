/*
 * Lists the device's photo albums in a grid, each shown with its first picture and its picture
 * count, and hands the tapped album to ImageGridAdapter's picker screen. AlbumHelper is
 * initialised with the application context before its bucket list is read. The "max" extra is
 * passed through unchanged, and this screen closes once an album is opened.
 */
package com.torrelia.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.torrelia.core.utils.AlbumHelper;
import com.torrelia.core.utils.ImageBucket;
import com.torrelia.core.utils.ImageItem;
import com.torrelia.indergarten.core.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本机相册列表，选中相册后在ImageGridActivity中选图（extra "max"为最多张数）
 */
public class AlbumBrowseActivity extends BaseTitleActivity implements AdapterView.OnItemClickListener {
	/**
	 * Same order as the grid cells, so a tapped position indexes straight into this list in
	 * openBucket.
	 */
	protected List<ImageBucket> buckets;
	protected int max;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initConetntView(R.layout.activity_image_grid);
		setTitleShow(true, false);
		setTitleText("相册");
		// -1 when the caller sent no "max"; it is forwarded as is.
		max = getIntent().getIntExtra("max", -1);
		AlbumHelper helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());
		buckets = helper.getImagesBucketList();
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (ImageBucket bucket : buckets) {
			Map<String, Object> map = new HashMap<String, Object>();
			// The album's first picture is its cover; the label reads like "Camera(12)".
			map.put("itemImage", bucket.imageList.get(0).imagePath);
			map.put("itemText", bucket.bucketName + "(" + bucket.count + ")");
			data.add(map);
		}
		GridView gridView = (GridView) findViewById(R.id.gridview);
		gridView.setAdapter(new SimpleAdapter(this, data, R.layout.grid_item_more_row, new String[] { "itemImage",
				"itemText" }, new int[] { R.id.gridview_itemImage, R.id.gridview_itemText }));
		gridView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		openBucket(position);
		// ImageGridActivity的返回键会重新打开相册列表
		finish();
	}

	protected void openBucket(int position) {
		Intent intent = new Intent(this, ImageGridActivity.class);
		// The bucket's pictures are copied into a new ArrayList, because putExtra takes an
		// ArrayList but has no overload for a plain List.
		intent.putExtra("ImageList", new ArrayList<ImageItem>(buckets.get(position).imageList));
		intent.putExtra("max", max);
		startActivity(intent);
	}
}
