/*
 * Loads the albums of one class from "classPhotoImages.action" with type "1" and shows them in a
 * list. onCreate takes the class id from the intent, and then replaces it with the user's business
 * id unless the role code is the dean code. It builds the adapter around the shared list mDate and
 * then requests the albums with a progress dialog. The success callback turns each "info" element
 * into a PhotoAlbumListEntity, appends it to mDate and tells the adapter to refresh.
 */
package com.torrelia.core.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrelia.core.adapter.PhotoAlbumListAdapter;
import com.torrelia.core.entity.NetRequest;
import com.torrelia.core.entity.PhotoAlbumListEntity;
import com.torrelia.core.service.WebService;
import com.torrelia.core.type.RoleType;
import com.torrelia.core.utils.GUtils;
import com.torrelia.indergarten.core.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 相册列表
 * 
 */
public class PhotoAlbumListActivity extends BaseTitleActivity {

	private ListView mListView;
	private PhotoAlbumListAdapter mAdapter;
	/**
	 * Backing list handed to the adapter by reference; the success callback appends to this same
	 * list before calling initRefresh.
	 */
	private List<PhotoAlbumListEntity> mDate = new ArrayList<PhotoAlbumListEntity>();
	private String classid = "";
	private WebService task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		classid = getIntent().getStringExtra("classid");
		initConetntView(R.layout.photoalbum_list_layout);
		setTitleShow(true, false);
		setTitleText(getString(R.string.photoalbum_name));
		setRightText("新建");
		setRightDrawable(null);
		// Only a user whose role code equals the dean code keeps the class id from the intent; any
		// other role loads the albums of its own business id.
		if (!pro.getRolecode().equals(RoleType.DEAN.ecode)) {
			classid = pre.getUser().getBusinessid();
		}
		// Runs after classid is settled, because the adapter receives classid through setClassid
		// here.
		initView();
		// The "0" fills the messageid parameter, but loadDate does not put it into the request
		// map.
		loadDate(1, "0", classid, true);
	}

	private void initView() {
		mListView = (ListView) this.findViewById(R.id.photoalbum_list_listview);
		mAdapter = new PhotoAlbumListAdapter(this,
				R.layout.photoablumlist_item, mDate);
		mAdapter.setClassid(classid);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void rightButtonOnClickListener(TextView rightButton) {
	}

	private void loadDate(int sizetype, String messageid, String classid,
			boolean isShowDialog) {
		NetRequest request = new NetRequest();
		LinkedHashMap<String, String> map = WebService.getParams(this);
		map.put("sizetype", sizetype + "");
		// Concatenating with "" means a null classid is sent as the text "null".
		map.put("classid", classid + "");
		map.put("type", "1");
		request.map = map;
		request.setShowDialog(isShowDialog);
		request.setUrl("classPhotoImages.action");
		task = new WebService(this, request, new WebService.CallBack() {

			@Override
			public void success2(JSONObject result) {

			}

			@Override
			public void success(JsonObject result) {
				// When arr is null nothing is added, but the adapter is still refreshed with the
				// current list.
				JsonArray arr = GUtils.getAsJsonArray(result, "info");
				if (arr != null) {
					int count = arr.size();
					for (int i = 0; i < count; i++) {
						PhotoAlbumListEntity entity = new PhotoAlbumListEntity();
						JsonObject json1 = arr.get(i).getAsJsonObject();
						String name = GUtils.getString(json1, "name", "");
						String photoid = GUtils.getString(json1, "photoid", "");
						String num = GUtils.getString(json1, "sum", "");
						String img = GUtils.getString(json1, "url", "");
						entity.setName(name);
						entity.setImg(img);
						// The server's "photoid" is stored as the entity's message id, and its
						// "sum" as num.
						entity.setMessageid(photoid);
						entity.setNum(num);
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

		task.startTask();

	}

}
