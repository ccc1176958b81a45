/*
 * Shows weekly plans in a paged list with pull-to-refresh. The first load and each header pull
 * send messageid 0 with sizetype 1, and the reply replaces the list. A footer pull sends messid,
 * the id of the last loaded item, with sizetype 0, and the reply is appended. Every successful
 * reply resets messid from its last item. Dean users also send a classid taken from the launching
 * intent.
 */
package com.torrelia.core.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrelia.core.adapter.WeekSchiduleAdapter;
import com.torrelia.core.entity.NetRequest;
import com.torrelia.core.entity.WeekScheduleEntity;
import com.torrelia.core.service.WebService;
import com.torrelia.core.type.RoleType;
import com.torrelia.core.utils.GUtils;
import com.torrelia.core.view.PullToRefreshView;
import com.torrelia.indergarten.core.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 周计划
 * 
 * 首次加载messid传0 向上翻页传子项最后一项messid，向下翻页传0
 */
public class WeekScheduleActivity extends BaseTitleActivity {

	private ListView listView;
	private WebService task;
	private PullToRefreshView pullToRefreshView;
	private WeekSchiduleAdapter adapter;
	private List<WeekScheduleEntity> list = new ArrayList<WeekScheduleEntity>();
	/**
	 * Id of the last item in the most recent reply; 0 until the first reply arrives.
	 */
	private int messid = 0;
	/**
	 * Stays "" except for deans, and an empty value is not sent.
	 */
	private String classid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(pro.getRolecode().equals(RoleType.DEAN.ecode)) {
			classid = getIntent().getStringExtra("classid");
		}
		initConetntView(R.layout.week_schedule_layout);
		setTitleShow(true, false);
		setTitleText(getString(R.string.weekschedule_title_name));
		initView();
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.week_schedule_listview);
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.PullToRefreshView);
		pullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				loadDate(classid, 0, 1, false);
			}
		});
		pullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				loadDate(classid, messid, 0, false);
			}
		});
		adapter = new WeekSchiduleAdapter(this, R.layout.week_schedule_allitem, list);
		listView.setAdapter(adapter);
		// Only this first load asks for the dialog; both pull refreshes pass false.
		loadDate(classid, 0, 1, true);
	}

	private void loadDate(String classid, final int messageid, int sizetype, boolean isShowDialog) {

		NetRequest request = new NetRequest();
		LinkedHashMap<String, String> map = WebService.getParams(this);

		if (!TextUtils.isEmpty(classid)) {
			map.put("classid", classid);
		}

		// messageid is always sent, and 0 means start from the newest page.
		map.put("messageid", String.valueOf(messageid));
		map.put("sizetype", String.valueOf(sizetype));

		request.isShowDialog = isShowDialog;
		request.map = map;
		request.setUrl("getWeekPlanApp.action");
		task = new WebService(this, request, new WebService.CallBack() {

			@Override
			public void success2(JSONObject result) {

			}

			@Override
			public void success(JsonObject result) {
				JsonArray arr = GUtils.getAsJsonArray(result, "weekplans");
				if (arr != null) {
					// Here messageid is the int argument: 0 replaces the list, any other value
					// appends to it.
					if (messageid == 0) {
						list.clear();
					}
					for (int i = 0; i < arr.size(); i++) {
						JsonObject json = arr.get(i).getAsJsonObject();
						WeekScheduleEntity entity = new WeekScheduleEntity();
						// Inside the loop, this String messageid hides the int argument.
						String messageid = GUtils.getString(json, "messageid", "");
						String title = GUtils.getString(json, "title", "");
						String content = GUtils.getStringNoTrim(json, "content", "");
						JsonObject image = GUtils.getAsJsonObject(json, "image");
						if (image != null) {
							entity.url = GUtils.getString(image, "url", "");
							entity.width = GUtils.getString(image, "width", "");
							entity.height = GUtils.getString(image, "height", "");
						}
						entity.messageid = messageid;
						entity.title = title;
						entity.content = content;
						list.add(entity);
						// Keeps the last item's id for the next footer pull. For example, ids 30,
						// 29, 28 set messid to 28.
						if (i == arr.size() - 1) {
							WeekScheduleActivity.this.messid = Integer.parseInt(messageid);
						}
					}
					// The adapter is always refreshed with the whole list, not just the new page.
					adapter.initRefresh(list);
				} else {
					// A reply without the array leaves the list as it was and only shows a
					// message.
					base.toast("暂无任何周计划！");
				}
			}

			@Override
			public void failure(String result) {

			}
		});
		task.setPullToRefreshView(pullToRefreshView);
		task.startTask();

	}

}
