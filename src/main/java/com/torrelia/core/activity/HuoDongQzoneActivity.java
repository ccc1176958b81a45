/*
 * Shows a pull-to-refresh list of activity entries from getActivityApp.action, paged by message
 * id. onCreate sets the title and calls initView, which binds the adapter to the shared date list,
 * wires header and footer pulls to loadHuodongDate and starts the first load. The load callback
 * clears date when the requested id is 0, appends the parsed entries, keeps the last entry's id in
 * messaid for the next footer pull, and pushes the list into the adapter. Tapping a row opens
 * MarvellousActivity with that entry's content as the url.
 */
package com.torrelia.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrelia.core.adapter.Tadapter;
import com.torrelia.core.entity.MarvellousEntity;
import com.torrelia.core.entity.NetRequest;
import com.torrelia.core.service.WebService;
import com.torrelia.core.utils.GUtils;
import com.torrelia.core.view.MyImageView;
import com.torrelia.core.view.PullToRefreshView;
import com.torrelia.indergarten.core.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public class HuoDongQzoneActivity extends BaseTitleActivity {

	private PullToRefreshView pullToRefreshView;
	public ListView mListView;
	public HuodongAdapter adapter;
	/**
	 * Handed to the adapter at construction; each load callback changes this same list in place
	 * and then passes it to initRefresh.
	 */
	public List<MarvellousEntity> date = new ArrayList<MarvellousEntity>();
	/**
	 * Paging cursor: id of the last entry in the most recent non-empty response, 0 until then;
	 * only the footer pull sends it.
	 */
	private int messaid = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initConetntView(R.layout.activity_huodong_list_layout);
		setTitleShow(true, false);
		setTitleText("活动专区");
		initView();

	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.baby_huodong_list);
		adapter = new HuodongAdapter(this, R.layout.huodongzhuanqu_item, date);
		mListView.setAdapter(adapter);
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.PullToRefreshView);
		pullToRefreshView
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						// Sends id 0, so the callback clears the list and the first page replaces
						// what was shown; no dialog because the pull view already shows progress.
						loadHuodongDate(0, 1, false);
					}
				});
		pullToRefreshView
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						// Sends the stored cursor with sizetype 0, so the callback keeps existing
						// rows and appends the next page after them.
						loadHuodongDate(messaid, 0, false);
					}
				});

		loadHuodongDate(0, 1, true);
	}

	private void loadHuodongDate(final int messageid, int sizetype,
			boolean isShowDialog) {
		NetRequest request = new NetRequest();
		LinkedHashMap<String, String> map = WebService.getParams(this);
		map.put("messageid", messageid + "");
		map.put("sizetype", sizetype + "");
		request.map = map;
		request.setUrl("getActivityApp.action");
		request.isShowDialog = isShowDialog;
		WebService task = new WebService(this, request, new WebService.CallBack() {

			@Override
			public void success(JsonObject result) {
				JsonArray info = GUtils.getAsJsonArray(result, "info");
				// This is the captured method parameter, not the per-item string declared inside
				// the loop below; 0 marks a fresh load, and clearing here keeps a refresh from
				// duplicating rows.
				if (messageid == 0) {
					date.clear();
				}
				if (info != null) {
					for (int i = 0; i < info.size(); i++) {
						JsonObject json = info.get(i).getAsJsonObject();
						MarvellousEntity entity = new MarvellousEntity();
						String messageid = GUtils.getString(json, "messageid",
								"");
						String time = GUtils.getString(json, "time", "");
						String content = GUtils.getString(json, "content", "");
						String detail = GUtils.getString(json, "detail", "");
						String image = GUtils.getString(json, "image", "");
						entity.messageid = messageid;
						entity.time = time;
						entity.content = content;
						entity.detail = detail;
						entity.image = image;
						// Only the last item sets the cursor, e.g. ids 30, 29, 28 leave messaid at
						// 28.
						if (i == info.size() - 1) {
							messaid = Integer.parseInt(messageid);
						}
						date.add(entity);
					}
				} else {
					// With no info array nothing is added, and on a fresh load the list was
					// already cleared above.
					base.toast("暂无内容！");
				}

				// Runs on both branches, so an empty response on refresh still updates the rows.
				adapter.initRefresh(date);
			}

			@Override
			public void success2(JSONObject result) {

			}

			@Override
			public void failure(String result) {
				base.toast(result);
			}
		});
		task.setPullToRefreshView(pullToRefreshView);
		task.startTask();
	}

	public class HuodongAdapter extends Tadapter<MarvellousEntity> {

		public HuodongAdapter(BaseActivity activity, int itemResource,
				List<MarvellousEntity> entities) {
			super(activity, itemResource, entities);
		}

		@Override
		public View handleView(ViewGroup parent, View convertView,
				final MarvellousEntity t, int position,
				final BaseActivity activity) {
			TextView time = (TextView) convertView
					.findViewById(R.id.huodong_time);
			TextView name = (TextView) convertView
					.findViewById(R.id.huodong_name);
			MyImageView img = (MyImageView) convertView
					.findViewById(R.id.huodong_img);
			diaplay(t.image, img);
			time.setText(t.time);
			// The row shows detail as its name, while content is what the click passes on as the
			// url.
			name.setText(t.detail);
			// Set on every bind, so a recycled row's click always uses the entity currently bound
			// to it.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity,
							MarvellousActivity.class);
					intent.putExtra("url", t.content);
					intent.putExtra("title", "活动专区");
					intent.putExtra("image", t.image);
					activity.startActivity(intent);
				}
			});

			return convertView;
		}

	}

}
