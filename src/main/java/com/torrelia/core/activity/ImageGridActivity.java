/*
 * Lets the user pick images from an album grid passed in by intent and appends the chosen paths to
 * the static Bimp.drr list, up to MyApplication.pictrue_max_num. onCreate reverses the incoming
 * ImageList, lets a max extra override that shared limit, then builds the grid on
 * ImageGridAdapter, which reports the selection count through a callback that retitles the screen.
 * mHandler, handed to the adapter, shows a limit toast on message 0. The right button copies the
 * selection into Bimp.drr and closes; the left button reopens AlbumBrowseActivity with the same
 * max.
 */
package com.torrelia.core.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.torrelia.core.adapter.ImageGridAdapter;
import com.torrelia.core.application.MyApplication;
import com.torrelia.core.utils.AlbumHelper;
import com.torrelia.core.utils.Bimp;
import com.torrelia.core.utils.ImageItem;
import com.torrelia.indergarten.core.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 选择从相册选择图片
 * 
 */
public class ImageGridActivity extends BaseTitleActivity {

	private List<ImageItem> dataList;
	private GridView imgGridView;
	private ImageGridAdapter imgAdapter;
	private AlbumHelper albHelper;
	/**
	 * -1 means no max extra was given; the shared limit is then left at its current value.
	 */
	private int max = -1;
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(ImageGridActivity.this,
						"最多选择" + MyApplication.pictrue_max_num + "张图片", 400).show();
				break;

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initConetntView(R.layout.activity_image_grid);
		setTitleText("浏览相册");
		setTitleShow(true, true);
		setRightText(getText(R.string.text_finsh));
		setRightDrawable(null);

		albHelper = AlbumHelper.getHelper();
		albHelper.init(getApplicationContext());
		dataList = (List<ImageItem>) getIntent().getSerializableExtra(
				"ImageList");
		// Reverses the list in place before it reaches the adapter, so the grid shows it in the
		// opposite order to how it arrived.
		Collections.reverse(dataList);
		max = getIntent().getIntExtra("max", -1);
		if (max != -1)
			MyApplication.pictrue_max_num = max;
		initView();
	}

	private void initView() {
		imgGridView = (GridView) findViewById(R.id.gridview);
		imgGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		imgAdapter = new ImageGridAdapter(ImageGridActivity.this, dataList,
				mHandler);
		imgGridView.setAdapter(imgAdapter);
		imgAdapter
				.setTextCallback(new ImageGridAdapter.TextCallback() {
					public void onListen(int count) {
						setTitleText("选择了(" + count + ")张");
					}
				});

		imgGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The click only redraws the grid; selection state lives in the adapter.
				imgAdapter.notifyDataSetChanged();
			}

		});

	}

	@Override
	protected void rightButtonOnClickListener(TextView rightButton) {
		ArrayList<String> list = new ArrayList<String>();
		// The adapter's map values are taken as the selected paths, in that map's iteration order.
		Collection<String> c = imgAdapter.map.values();
		Iterator<String> it = c.iterator();
		for (; it.hasNext();) {
			list.add(it.next());
		}

		if (Bimp.act_bool) {
			Bimp.act_bool = false;
		}
		for (int i = 0; i < list.size(); i++) {
			// Stops adding once Bimp.drr reaches the limit: with 7 already held, a limit of 9 and
			// 4 selected, only the first 2 are added.
			if ((Bimp.drr.size()) < MyApplication.pictrue_max_num) {
				Bimp.drr.add(list.get(i));
			}
		}
		finish();
	}

	@Override
	protected void leftButtonOnClickListener(TextView leftButton) {
		Intent intent = new Intent(this, AlbumBrowseActivity.class);
		// Passes the original extra back, -1 if none was given, so the album screen keeps the same
		// limit.
		intent.putExtra("max", max);
		startActivity(intent);
		finish();
	}

}
