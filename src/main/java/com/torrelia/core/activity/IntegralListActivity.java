/*
 * Shows a paged ranking list with two tabs, selected by classify 0 or 1, fetched from
 * getRanklistBySchoolApp.action. initView wires both tab views, the header and footer pulls and
 * the adapter, then selects tab 0 and loads. switchSelect recolours the tab underlines, changes a
 * column label and sets the classify field that each later load reads. loadDate sends classify,
 * sizetype and a messageid cursor; its callback clears date when the cursor is 0, appends parsed
 * entries, stores the last entry's messageid in messid for the next footer pull, and refreshes the
 * adapter.
 */
package com.torrelia.core.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrelia.core.adapter.IntegeralListParAdapter;
import com.torrelia.core.entity.IntegralParListEntity;
import com.torrelia.core.entity.NetRequest;
import com.torrelia.core.service.WebService;
import com.torrelia.core.utils.GUtils;
import com.torrelia.core.view.PullToRefreshView;
import com.torrelia.indergarten.core.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public class IntegralListActivity extends BaseTitleActivity {

	private LinearLayout integral_rank_tea;
	private View integral_rank_tea_line;
	private LinearLayout integral_rank_par;
	private View integral_rank_par_line;
	private ListView baby_integeral_list;
	private IntegeralListParAdapter adapter;
	private TextView rank_thread_text;
	private List<IntegralParListEntity> date = new ArrayList<IntegralParListEntity>();
	/**
	 * Paging cursor from the last entry of the latest non-empty response; a tab switch or header
	 * pull sends 0 instead, which restarts paging.
	 */
	private int messid = 0;
	/**
	 * Current tab, changed only by switchSelect and read by every load.
	 */
	private int classify = 0;
	private PullToRefreshView pullToRefreshView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initConetntView(R.layout.activity_integral_par_list_layout);
		setTitleShow(true, false);
		setTitleText("排行榜");
		initView();
	}

	private void initView() {
		integral_rank_tea = (LinearLayout) findViewById(R.id.integral_rank_tea);
		integral_rank_tea_line = findViewById(R.id.integral_rank_tea_line);
		integral_rank_par = (LinearLayout) findViewById(R.id.integral_rank_par);
		integral_rank_par_line = findViewById(R.id.integral_rank_par_line);
		rank_thread_text = (TextView) findViewById(R.id.rank_thread_text);
		integral_rank_tea.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// switchSelect must run first so loadDate gets the new tab's classify; the load
				// sends cursor 0, so the old tab's rows are cleared.
				switchSelect(0);
				loadDate(classify, 1, 0, true);
			}
		});
		integral_rank_par.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switchSelect(1);
				loadDate(classify, 1, 0, true);
			}
		});
		baby_integeral_list = (ListView) findViewById(R.id.baby_integeral_list);
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.PullToRefreshView);
		pullToRefreshView
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						// Reloads the first page of the current tab with cursor 0, replacing the
						// list.
						loadDate(classify, 1, 0, false);
					}
				});
		pullToRefreshView
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						// Sends sizetype 0 with the stored cursor so the next page is appended
						// after the current rows.
						loadDate(classify, 0, messid, false);
					}
				});
		adapter = new IntegeralListParAdapter(this, R.layout.integral_list_item,
				date);
		baby_integeral_list.setAdapter(adapter);
		switchSelect(0);
		loadDate(classify, 1, 0, true);
	}

	public void switchSelect(int index) { //0代表老师，1代表家长
		// An index other than 0 or 1 leaves colours, label and classify unchanged.
		switch (index) {
		case 0:
			integral_rank_tea_line.setBackgroundColor(0xff31bd80);
			integral_rank_par_line.setBackgroundColor(Color.TRANSPARENT);
			rank_thread_text.setText("发表");
			classify = 0;
			break;
		case 1:
			classify = 1;
			integral_rank_tea_line.setBackgroundColor(Color.TRANSPARENT);
			integral_rank_par_line.setBackgroundColor(0xffff8822);
			rank_thread_text.setText("点赞");
			break;

		default:
			break;
		}
	}

	/**
	 * The classify parameter shadows the field; callers pass the field's value.
	 */
	private void loadDate(int classify,int sizetype, final int messageid,
			boolean isShowDialog) {
		NetRequest request = new NetRequest();
		LinkedHashMap<String, String> map = WebService.getParams(this);
		map.put("sizetype", sizetype + "");
		map.put("classify", classify + "");
		map.put("messageid", messageid + "");
		request.map = map;
		request.setShowDialog(isShowDialog);
		request.setUrl("getRanklistBySchoolApp.action");
		WebService task = new WebService(this, request, new WebService.CallBack() {

			@Override
			public void success2(JSONObject result) {

			}

			@Override
			public void success(JsonObject result) {
				JsonArray arr = GUtils.getAsJsonArray(result, "info");
				// Uses the captured cursor parameter, not the string of the same name declared
				// inside the loop; 0 marks a fresh load.
				if (messageid == 0) {
					date.clear();
				}
				if (arr != null) {
					for (int i = 0; i < arr.size(); i++) {
						IntegralParListEntity item = new IntegralParListEntity();
						JsonObject json1 = arr.get(i).getAsJsonObject();
						String name = GUtils.getString(json1, "name");
						String icon = GUtils.getString(json1, "icon");
						String score = GUtils.getString(json1, "score");
						String contentscore = GUtils.getString(json1,
								"contentscore");
						String integralscore = GUtils.getString(json1,
								"integralscore");
						String messageid = GUtils.getString(json1,
								"messageid");
						item.name = name;
						item.icon = icon;
						// Server keys map to differently named fields: contentscore goes to replay
						// and integralscore to integral.
						item.replay = contentscore;
						item.integral = integralscore;
						item.score = score;

						date.add(item);
						// Only the last item sets the cursor, e.g. messageids 12, 11, 10 leave
						// messid at 10.
						if (i == (arr.size() - 1)) {
							IntegralListActivity.this.messid = Integer
									.parseInt(messageid);
						}
					}
				} 

				// Runs even when info is missing, so a fresh load with no data shows the cleared
				// list.
				adapter.initRefresh(date);
			}

			@Override
			public void failure(String result) {
				// The failure text is shown as-is; date is left unchanged.
				base.toast(result);
			}

		});
		task.setPullToRefreshView(pullToRefreshView);
		task.startTask();
	}

}
