/*
 * Shows the photo groups of one album, with pull-to-refresh paging against
 * "classPhotoImages.action" with type "2". A header pull sends date "0" with sizetype 1, and the
 * success callback then clears mDate before adding the reply. A footer pull sends sizetype 0 with
 * messid, the "date" of the last item already loaded, so its reply is appended. Each "info"
 * element becomes a PhotoAlbumReadEntity carrying its time plus a list of large-image URLs and a
 * list of thumbnail URLs. The right button opens a bottom popup whose handler does nothing.
 */
package com.torrelia.core.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrelia.core.adapter.PhotoAlbumReadAdapter;
import com.torrelia.core.entity.NetRequest;
import com.torrelia.core.entity.PhotoAlbumReadEntity;
import com.torrelia.core.service.WebService;
import com.torrelia.core.utils.GUtils;
import com.torrelia.core.utils.ViewUtils;
import com.torrelia.core.view.PullToRefreshView;
import com.torrelia.indergarten.core.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public class PhotoAlbumReadActivity extends BaseTitleActivity {

	private PullToRefreshView pullToRefreshView;
	private ListView mListView;
	private PhotoAlbumReadAdapter mAdapter;
	private List<PhotoAlbumReadEntity> mDate = new ArrayList<PhotoAlbumReadEntity>();
	private String classid;
	private String photoid;
	private TextView upload;
	/**
	 * Holds the "date" of the last element of the latest non-empty reply; the footer refresh sends
	 * it as the point to continue from.
	 */
	private String messid;

	private WebService task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		classid = getIntent().getStringExtra("classid");
		photoid = getIntent().getStringExtra("photoid");
		initConetntView(R.layout.photoalbum_read_layout);
		setTitleShow(true, false);
		setTitleText(getString(R.string.photoalbum_name));
		setRightText("管理");
		setRightDrawable(null);
		initView();
	}

	private void initView() {
		upload = (TextView) this.findViewById(R.id.photoalbum_read_upload);
		upload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});
		ViewUtils.setEdgeWithView(this, upload, 4, 0, "#0f9bce", "#1eb9f2",
				true);
		mListView = (ListView) this.findViewById(R.id.photoalbum_read_listview);
		mAdapter = new PhotoAlbumReadAdapter(this,
				R.layout.photoalbum_read_item, mDate);

		mListView.setAdapter(mAdapter);
		pullToRefreshView = (PullToRefreshView) this
				.findViewById(R.id.PullToRefreshView_photoalbum_read);
		pullToRefreshView
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(
							PullToRefreshView view) {
						// Date "0" makes the success callback clear mDate, so this replaces the
						// list with the first page, and no dialog is shown.
						loadDate(1, "0", photoid, classid, false);
					}
				});
		pullToRefreshView
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

					@Override
					public void onFooterRefresh(
							PullToRefreshView view) {
						// Because the date sent is not "0", the callback keeps the existing items
						// and appends the new ones.
						loadDate(0, messid + "", photoid, classid, false);
					}
				});
		// First load, the only one that shows a progress dialog.
		loadDate(1, "0", photoid, classid, true); // 默认刷新为从第一页开始刷新
	}

	@Override
	protected void rightButtonOnClickListener(TextView rightButton) {
		// Inflated with no parent because the PopupWindow hosts the view; the annotation silences
		// the lint warning about the null root.
		@SuppressLint("InflateParams")
		View popView = LayoutInflater.from(this).inflate(
				R.layout.photoalbum_read_manage_pop, null);
		ViewUtils.showPopWindow(popView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, R.style.AnimBottom,
				new ViewUtils.PopWindowCallBack() {

					@Override
					public void showPop(PopupWindow pop) {
						// Anchored to the window's decor view so the popup sits at the bottom edge
						// with no offset.
						pop.showAtLocation(
								PhotoAlbumReadActivity.this.getWindow()
										.getDecorView(), Gravity.BOTTOM, 0, 0);
					}

					@Override
					public void handle(View inflaterView, PopupWindow pop) {

					}
				});
	}

	private void loadDate(int sizetype, String date, String photoid,
			String classid, boolean isShowDialog) {
		NetRequest request = new NetRequest();
		LinkedHashMap<String, String> map = WebService.getParams(this);
		map.put("date", date + "");
		map.put("sizetype", sizetype + "");
		map.put("photoid", photoid + "");
		map.put("classid", classid + "");
		map.put("type", "2");
		request.map = map;
		request.setShowDialog(isShowDialog);
		request.setUrl("classPhotoImages.action");
		task = new WebService(this, request, new WebService.CallBack() {

			@Override
			public void success2(JSONObject result) {

			}

			@Override
			public void success(JsonObject result) {
				JsonArray arr = GUtils.getAsJsonArray(result, "info");
				// The clear happens in the callback, not before the request, so old items stay
				// visible until the reply arrives.
				if (date.equals("0")) {
					mDate.clear();
				}
				if (arr != null) {
					int count = arr.size();
					for (int i = 0; i < count; i++) {
						PhotoAlbumReadEntity entity = new PhotoAlbumReadEntity();
						JsonObject json2 = arr.get(i).getAsJsonObject();
						ArrayList<String> images_list = new ArrayList<String>();// 大图
						ArrayList<String> miniature_list = new ArrayList<String>();
						String time = GUtils.getString(json2, "date", "");
						// Only the last element updates messid; for three items dated d1, d2 and
						// d3, messid becomes d3. An empty or missing array leaves it unchanged.
						if (i == count - 1) {
							messid = time;
						}
						entity.setTime(time);
						JsonArray imageArr = GUtils.getAsJsonArray(json2,
								"images");
						// When "images" is missing, the entity's large-image list is never set;
						// "miniature" is handled the same way below.
						if (imageArr != null) {
							for (int j = 0; j < imageArr.size(); j++) {
								String url_images = imageArr.get(j)
										.getAsString();
								images_list.add(url_images);
							}
							entity.setImages_list(images_list);
						}
						JsonArray miniatureArr = GUtils.getAsJsonArray(json2,
								"miniature");
						if (miniatureArr != null) {
							for (int j = 0; j < miniatureArr.size(); j++) {
								String url_miniatureArr = miniatureArr.get(j)
										.getAsString();
								miniature_list.add(url_miniatureArr);
							}
							entity.setMiniature_list(miniature_list);
						}
						mDate.add(entity);
					}
					mAdapter.initRefresh(mDate);
				} else {
					mAdapter.initRefresh(mDate);
				}
			}

			@Override
			public void failure(String result) {

			}
		});

		// Set before startTask so the task already holds the pull view when the request runs.
		task.setPullToRefreshView(pullToRefreshView);
		task.startTask();

	}
}
