/*
 * Lists the students of one class for physical-quality score entry. The class id is the user's
 * business id for a teacher or the intent's classid for a dean; any other role leaves it null, and
 * onResume then only shows a toast. Each onResume reloads from getStudentApp.action, sending type
 * 2 for a teacher and 1 for a dean. It then replaces the date list with the parsed students and
 * rebinds the adapter.
 */
package com.torrelia.core.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrelia.core.adapter.PhysicalStudentListAdapter;
import com.torrelia.core.entity.NetRequest;
import com.torrelia.core.entity.PhysicalStudentListEntity;
import com.torrelia.core.service.WebService;
import com.torrelia.core.type.RoleType;
import com.torrelia.core.utils.GUtils;
import com.torrelia.indergarten.core.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 体质总分录入
 */
public class PhysicalQualityListActivity extends BaseTitleActivity {
	private ListView listView;
	private PhysicalStudentListAdapter adapter;
	private List<PhysicalStudentListEntity> date = new ArrayList<>();
	private WebService task;
	private String classid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initConetntView(R.layout.physicalquality_list_layout);
		setTitleShow(true, false);
		setTitleText(getString(R.string.physicalquatily_title_name));
		if (pro.getRolecode().equals(RoleType.TEACHER.ecode)) {
			classid = pre.getUser().getBusinessid();
		} else if (pro.getRolecode().equals(RoleType.DEAN.ecode)) {
			classid = getIntent().getStringExtra("classid");
		}
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate fetches the list again each time the screen returns
		// to the foreground.
		if (!TextUtils.isEmpty(classid)) {
			loadDate(classid);
		} else {
			base.toast("查询不到对应的classid");
		}

	}

	private void initView() {
		listView = (ListView) findViewById(R.id.physicalquality_listView);
		adapter = new PhysicalStudentListAdapter(this);
		// Only a dean reaches setTag(1), because the first test is already implied by the second;
		// teachers and other roles keep the adapter's default tag.
		if (!pro.getRolecode().equals(RoleType.TEACHER.ecode)
				&& pro.getRolecode().equals(RoleType.DEAN.ecode)) {
			adapter.setTag(1);
		}
		listView.setAdapter(adapter);
	}

	/**
	 * Hands the current date list to the adapter and sets the adapter on the ListView again, so
	 * the rows are redrawn from the new data.
	 */
	private void refresh() {
		adapter.init(date);
		listView.setAdapter(adapter);
	}

	private void loadDate(String classid) {
		NetRequest request = new NetRequest();
		LinkedHashMap<String, String> map = WebService.getParams(this);
		map.put("classid", classid);
		if (pro.getRolecode().equals(RoleType.TEACHER.ecode)) {
			map.put("type", "2");
		} else if (pro.getRolecode().equals(RoleType.DEAN.ecode)) {
			map.put("type", "1");
		}
		request.map = map;
		request.setUrl("getStudentApp.action");
		task = new WebService(this, request, new WebService.CallBack() {

			@Override
			public void success(JsonObject result) {
				// Clearing first makes each response replace the previous list instead of adding
				// to it. A missing info array still calls refresh, so the list then shows empty.
				date.clear();
				JsonArray arr = GUtils.getAsJsonArray(result, "info");
				if (arr != null) {
					for (int i = 0; i < arr.size(); i++) {
						JsonObject json = arr.get(i).getAsJsonObject();
						PhysicalStudentListEntity entity = new PhysicalStudentListEntity();
						String messageid = GUtils.getString(json, "messageid",
								"");
						String icon = GUtils.getString(json, "icon", "");
						String name = GUtils.getString(json, "name", "");
						String age = GUtils.getString(json, "age", "");
						String gender = GUtils.getString(json, "sex", "");
						String operation = GUtils.getString(json, "operation",
								"");
						entity.messageid = messageid;
						entity.icon = icon;
						entity.name = name;
						// The server's operation field is kept as a raw string in isWrite.
						entity.isWrite = operation;
						entity.age = age;
						entity.gender = gender;
						date.add(entity);
					}
					refresh();
				} else {
					base.toast("暂无任何学生！");
					refresh();
				}
			}

			@Override
			public void success2(JSONObject result) {
			}

			// Failure does nothing, so whatever list was shown before stays on screen.
			@Override
			public void failure(String result) {
			}
		});
		task.startTask();
	}
}
