/*
 * Shows a pull-to-refresh list of recently read baby goods, loaded page by page from the server,
 * and opens a detail screen when a row is tapped. initView wires the header and footer refresh
 * listeners and the click handler, then starts the first load. The callback in loadDate turns the
 * "info" array into entities, appends them to the shared date list and calls refrash to bind or
 * update the adapter. The messageid of each page's last item is kept in messid and sent with the
 * next footer pull as a paging cursor.
 */
package com.torrelia.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrelia.core.adapter.BabyListAdapter;
import com.torrelia.core.entity.BabyGoodsListEntity;
import com.torrelia.core.entity.NetRequest;
import com.torrelia.core.service.WebService;
import com.torrelia.core.utils.GUtils;
import com.torrelia.core.utils.Utils;
import com.torrelia.core.view.PullToRefreshView;
import com.torrelia.indergarten.core.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public class BabyRecentReadActivity extends BaseTitleActivity {
	private ListView recent_read_list;
	private List<BabyGoodsListEntity> date;
	private PullToRefreshView pullToRefreshView;
	private BabyListAdapter adapter;
	/**
	 * Starts at "0", so a footer pull before any page has loaded behaves like a fresh load and
	 * clears the list.
	 */
	private String messid="0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initConetntView(R.layout.activity_baby_recent_read);
		setTitleShow(true, false);
		setTitleText(getString(R.string.baby_recent_read_title));
		initView();
	}

	private void initView() {
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.PullToRefreshView);
		pullToRefreshView
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						// A messageid of 0 makes the callback clear date before adding rows, so
						// this pull replaces the list instead of extending it.
						loadDate(6, 1, 0, false);
					}
				});
		pullToRefreshView
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
					
					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						// A nonzero cursor keeps the rows already shown and appends the next page
						// after them.
						loadDate(6, 0, Integer.parseInt(messid), false);
					}
				});
		date = new ArrayList<>();
		recent_read_list = (ListView) findViewById(R.id.baby_read_recent_list);
		recent_read_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();

				BabyGoodsListEntity entity = (BabyGoodsListEntity) parent
						.getItemAtPosition(position);
				// Types 1, 8 and 9 pass the whole entity to the goods detail screen, and type 4
				// passes only its messageid to the toy screen. Any other type does nothing on tap.
				switch (entity.getType()) {
				case 1:
					intent.setClass(BabyRecentReadActivity.this,
							BabyGoodsDetailsActivity.class);
					intent.putExtra("BABYGOODSDETAILSACTIVITY",
							entity);
					startActivity(intent);
					break;
				case 4:
					intent.setClass(BabyRecentReadActivity.this,
							BabyToyDetailsActivity.class);
					intent.putExtra("MESSAGEID", entity.getMessageid());
					startActivity(intent);
					break;
				case 8:
					intent.setClass(BabyRecentReadActivity.this,
							BabyGoodsDetailsActivity.class);
					intent.putExtra("BABYGOODSDETAILSACTIVITY",
							entity);
					startActivity(intent);
					break;
				case 9:
					intent.setClass(BabyRecentReadActivity.this,
							BabyGoodsDetailsActivity.class);
					intent.putExtra("BABYGOODSDETAILSACTIVITY",
							entity);
					startActivity(intent);
					break;
				}
			}
		});
		// Only this first load shows a progress dialog; the pull-triggered loads pass false.
		loadDate(6, 1, 0, true);
	}

	private void refrash() {
		// The adapter is created and attached on the first call only. Later calls re-init it with
		// the same list and notify the view.
		if (adapter == null) {
			adapter = new BabyListAdapter(this, 2);
			adapter.init(date);
			recent_read_list.setAdapter(adapter);
		} else {
			adapter.init(date);
			adapter.notifyDataSetChanged();
		}

	}
	
	
	// 加载分页
	private void loadDate(int type, int sizetype,
			final int messageid, boolean isShowDialog) {
		NetRequest request = new NetRequest();
		// The server's base parameters come first, then the paging fields. A repeated put on
		// "sizetype" overwrites the value and keeps the key's first position in the LinkedHashMap.
		LinkedHashMap<String, String> map = WebService.getParams(this);
		map.put("sizetype", sizetype + "");
		map.put("type", type + "");
		map.put("sizetype", sizetype + "");
		map.put("messageid", messageid + "");
		request.map = map;
		request.isShowDialog = isShowDialog;
		request.setUrl("getProductListApp.action");
		WebService task = new WebService(this, request,
				new WebService.CallBack() {

					@Override
					public void success2(JSONObject result) {

					}

					@Override
					public void success(JsonObject result) {
						
						JsonArray arr = GUtils.getAsJsonArray(result,
								"info");
						// This is the captured request parameter, not the per-item messageid
						// declared inside the loop below.
						if (messageid == 0) {
							date.clear();
						}
						// With no "info" array, no rows are added and refrash is not called.
						if (arr!=null) {
							for (int i = 0; i < arr.size(); i++) {
								BabyGoodsListEntity item = new BabyGoodsListEntity();
								JsonObject json1 = arr.get(i).getAsJsonObject();
								final String messageid = GUtils.getString(json1,
										"messageid");
								String miniature = GUtils.getString(json1,
										"miniature");
								String name = GUtils.getString(json1,
										"name");
								String text = GUtils.getString(json1,
										"text");
								String oldprice = GUtils.getString(json1,
										"oldprice");
								String price = GUtils.getString(json1,
										"price");
								String status = GUtils.getString(json1,
										"status");
								String sum = GUtils.getString(json1,
										"sum");
								String type = GUtils.getString(json1,
										"type");
								item.setContent(text);
								item.setIcon(miniature);
								item.setMessageid(messageid);
								item.setOldprice(oldprice);
								item.setPrice(price);
								item.setStatus(status);
								item.setSum(sum);
								item.setTitle(name);
								// A "type" that is missing or not an integer keeps the default type.
								// It later picks the detail screen on click.
								item.setType(Utils.parseInt(type, item.getType()));
								// Only the last element updates the cursor. With three items,
								// index 2 sets messid.
								if (i==arr.size()-1) {
									messid=messageid;
								}
								date.add(item);
							}
							refrash();
						}
					}

					@Override
					public void failure(String result) {
						// The failure text is shown as a toast and date is left unchanged.
						base.toast(result);
					}
				});
		task.setPullToRefreshView(pullToRefreshView);
		task.startTask();
	}

}
