/*
 * Shows a grid of students for a class, marking a student selected when the server reports iswrite
 * as 1. initView binds BiaoXianInsertAdapter to the shared date list and calls loadDate, which
 * sends the class id and type 3 to getStudentApp.action and rebuilds date from the info array.
 * Coming back from a screen started with request code 101 runs loadDate again, so the marks
 * reflect the latest server state.
 */
package com.torrelia.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.GridView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrelia.core.adapter.BiaoXianInsertAdapter;
import com.torrelia.core.entity.BiaoXianGridEntity;
import com.torrelia.core.entity.NetRequest;
import com.torrelia.core.service.WebService;
import com.torrelia.core.type.RoleType;
import com.torrelia.core.utils.GUtils;
import com.torrelia.indergarten.core.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public class InsertBiaoXianAcitivity extends BaseTitleActivity {
	public GridView insert_biaoxian_gridview;
	public List<BiaoXianGridEntity> date = new ArrayList<BiaoXianGridEntity>();
	public BiaoXianInsertAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initConetntView(R.layout.activity_insert_biaoxian_layout);
		setTitleShow(true, false);
		setTitleText("今日表现");
		initView();
	}

	
	public void initView(){
		insert_biaoxian_gridview = (GridView) findViewById(R.id.insert_biaoxian_gridview);
		mAdapter = new BiaoXianInsertAdapter(this, R.layout.biaoxian_grid_item, date);
		insert_biaoxian_gridview.setAdapter(mAdapter);
		loadDate();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads for code 101 whatever the result code, so cancelled returns also refresh.
		if(requestCode == 101){
			loadDate();
		}
	}

	private void loadDate() {
		// Default is the user's businessid; a dean uses the classid intent extra instead, a
		// teacher keeps businessid, and any other role keeps the default.
		String id = pre.getUser().getBusinessid();
		NetRequest request = new NetRequest();
		LinkedHashMap<String, String> map = WebService.getParams(this);
		if(pro.getRolecode().equals(RoleType.DEAN.ecode)){
			id = getIntent().getStringExtra("classid");
		}else if(pro.getRolecode().equals(RoleType.TEACHER.ecode)){
			id = pre.getUser().getBusinessid();
		}
		map.put("classid", id);
		map.put("type", "3");
		request.map = map;
		request.setUrl("getStudentApp.action");
		WebService task = new WebService(this, request, new WebService.CallBack() {

			@Override
			public void success2(JSONObject result) {

			}

			@Override
			public void success(JsonObject result) {
				// Cleared before parsing so a reload after returning replaces the grid instead of
				// appending to it.
				date.clear();
				JsonArray arr = GUtils.getAsJsonArray(result, "info");
				if (arr != null) {
					for (int i = 0; i < arr.size(); i++) {
						JsonObject json = arr.get(i).getAsJsonObject();
						BiaoXianGridEntity entity = new BiaoXianGridEntity();
						String messageid = GUtils.getString(json, "messageid",
								"");
						String name = GUtils.getString(json, "name", "");
						String icon = GUtils.getString(json, "icon", "");
						String iswrite = GUtils.getString(json, "iswrite", "");
						entity.messageid = messageid;
						entity.name = name;
						entity.icon = icon;
						// An empty iswrite, or any value other than 1 or 0, leaves isSelected at
						// the entity's default.
						if(!TextUtils.isEmpty(iswrite)){
							if(iswrite.equals("1")){
								entity.isSelected = true;
							}else if(iswrite.equals("0")){
								entity.isSelected = false;
							}
						}
						date.add(entity);
					}

					// Only called when the info array exists; when it is missing the toast below
					// is shown instead.
					mAdapter.initRefresh(date);
				} else {
					base.toast("暂无任何学生！");
				}
			}

			// Failures are ignored, leaving the current grid unchanged.
			@Override
			public void failure(String result) {

			}
		});
		task.startTask();

	}
}
