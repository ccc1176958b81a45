/*
 * Shows each student of a class with a star rating for today. loadDate fetches the class roster,
 * adds one entity per student to the list the adapter shows, and fires one loadScore request per
 * student. Each score reply writes into its own entity and only asks the adapter to redraw.
 * Replies may come back in any order, and a failed score request leaves that row at its default
 * rating.
 */
package com.torrelia.core.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrelia.core.adapter.BiaoXianAdapter;
import com.torrelia.core.entity.BiaoXianEntity;
import com.torrelia.core.entity.NetRequest;
import com.torrelia.core.service.WebService;
import com.torrelia.core.utils.GUtils;
import com.torrelia.core.view.PullToRefreshView;
import com.torrelia.indergarten.core.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 今日表现：班级（extra "classid"）每个学生的表现平均分
 */
public class BabyBiaoXianActivity extends BaseTitleActivity {
	/**
	 * Shared with the adapter: loadDate adds the rows and loadScore later changes their starts
	 * values in place.
	 */
	private List<BiaoXianEntity> date = new ArrayList<BiaoXianEntity>();
	private BiaoXianAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initConetntView(R.layout.fragment_list);
		setTitleShow(true, false);
		setTitleText("今日表现");
		PullToRefreshView pullToRefreshView = (PullToRefreshView) findViewById(R.id.PullToRefreshView);
		// Pull-to-refresh is turned off in both directions, so the roster is loaded once per
		// screen.
		pullToRefreshView.setHeaderRefreshEnable(false);
		pullToRefreshView.setFooterRefreshEnable(false);
		adapter = new BiaoXianAdapter(this, R.layout.biaoxian_item, date);
		((ListView) findViewById(R.id.listView)).setAdapter(adapter);
		loadDate();
	}

	private void loadDate() {
		NetRequest request = new NetRequest();
		LinkedHashMap<String, String> map = WebService.getParams(this);
		map.put("classid", getIntent().getStringExtra("classid"));
		map.put("type", "3");
		request.map = map;
		request.setUrl("getStudentApp.action");
		new WebService(this, request, new WebService.CallBack() {

			@Override
			public void success(JsonObject result) {
				JsonArray arr = GUtils.getAsJsonArray(result, "info");
				// No "info" array means an empty class: a toast is shown and the list stays empty.
				if (arr == null) {
					base.toast("暂无任何学生！");
					return;
				}
				for (int i = 0; i < arr.size(); i++) {
					JsonObject json = arr.get(i).getAsJsonObject();
					BiaoXianEntity entity = new BiaoXianEntity();
					entity.name = GUtils.getString(json, "name", "");
					entity.image = GUtils.getString(json, "icon", "");
					date.add(entity);
					// The student's messageid is sent as the studentid of the score request. The
					// entity is captured, so a late reply still updates the right row.
					loadScore(entity, GUtils.getString(json, "messageid", ""));
				}
				// Called after all rows are added. Scores that arrive later reach the screen
				// through notifyDataSetChanged.
				adapter.initRefresh(date);
			}

			@Override
			public void success2(JSONObject result) {
			}

			@Override
			public void failure(String result) {
				base.toast(result);
			}
		}).startTask();
	}

	/**
	 * 学生当天的平均分显示为星级
	 */
	private void loadScore(final BiaoXianEntity entity, String studentid) {
		NetRequest request = new NetRequest();
		LinkedHashMap<String, String> map = WebService.getParams(this);
		map.put("studentid", studentid);
		request.map = map;
		// No progress dialog for these per-row requests, so one is not shown for every student.
		request.isShowDialog = false;
		request.setUrl("getPerfrmanceDetailApp.action");
		new WebService(this, request, new WebService.CallBack() {

			@Override
			public void success(JsonObject result) {
				JsonObject info = GUtils.getAsJsonObject(result, "info");
				if (info != null) {
					// A missing avgscore becomes "0", that is no stars. A value such as "3.5" sets
					// starts to 3.5.
					entity.starts = Float.parseFloat(GUtils.getString(info, "avgscore", "0"));
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void success2(JSONObject result) {
			}

			// Failures are silent here; the row keeps the starts value it already had.
			@Override
			public void failure(String result) {
			}
		}).startTask();
	}
}
