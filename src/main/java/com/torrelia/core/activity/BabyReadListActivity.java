/*
 * Lists products fetched from getProductListApp.action for the type and classify passed in the
 * Intent. Pulling down reloads the first page, and pulling up asks for the page after the last
 * messageid seen. loadDate builds the request, and its success callback parses each "info" item
 * into date and records the page's last messageid in messid. refrash then hands date to the
 * adapter, sorted or in server order depending on the "issort" extra. Tapping an item opens a
 * detail screen chosen by the item's numeric type.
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
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 最近在读界面
 */
public class BabyReadListActivity extends BaseTitleActivity {

	private PullToRefreshView pullToRefreshView;
	private BabyListAdapter adapter;
	private ListView recent_read_list;
	private List<BabyGoodsListEntity> date;
	/**
	 * Paging cursor: the messageid of the last item received, "0" until a page arrives; footer
	 * refresh parses it with Integer.parseInt, so a non-numeric id would throw there.
	 */
	private String messid = "0";
	/**
	 * -1 means the extra was absent; with type -1 loadDate never starts the request, and with
	 * classify -1 the classify parameter is left out.
	 */
	private int type = -1, classify = -1;
	private String title;
	private boolean isSort = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initConetntView(R.layout.activity_baby_recent_read);
		setTitleShow(true, false);

		type = getIntent().getIntExtra("type", -1);
		classify = getIntent().getIntExtra("classify", -1);
		title = getIntent().getStringExtra("title");
		isSort = getIntent().getBooleanExtra("issort", true);
		setTitleText(title);
		initView();
	}

	private void initView() {
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.PullToRefreshView);
		pullToRefreshView
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						// sizetype 1 with messageid 0 asks for the first page; messageid 0 also
						// makes the callback clear date before adding.
						loadDate(classify, type, 1, 0, false);
					}
				});

		pullToRefreshView
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						// sizetype 0 with the last messageid asks for the following page, and the
						// callback appends to date instead of clearing it.
						loadDate(classify, type, 0, Integer.parseInt(messid),
								false);
					}
				});

		date = new ArrayList<BabyGoodsListEntity>();
		recent_read_list = (ListView) findViewById(R.id.baby_read_recent_list);
		recent_read_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				BabyGoodsListEntity entity = (BabyGoodsListEntity) parent
						.getItemAtPosition(position);
				// Types 1, 8 and 9 open the goods details with the whole entity, type 4 opens toy
				// details with only the messageid, and any other type does nothing.
				switch (entity.getType()) {
				case 1:
					intent.setClass(BabyReadListActivity.this,
							BabyGoodsDetailsActivity.class);
					intent.putExtra("BABYGOODSDETAILSACTIVITY", entity);
					startActivity(intent);
					break;
				case 4:
					intent.setClass(BabyReadListActivity.this,
							BabyToyDetailsActivity.class);
					intent.putExtra("MESSAGEID", entity.getMessageid());
					startActivity(intent);
					break;
				case 8:
					intent.setClass(BabyReadListActivity.this,
							BabyGoodsDetailsActivity.class);
					intent.putExtra("BABYGOODSDETAILSACTIVITY", entity);
					startActivity(intent);
					break;

				case 9:
					intent.setClass(BabyReadListActivity.this,
							BabyGoodsDetailsActivity.class);
					intent.putExtra("BABYGOODSDETAILSACTIVITY", entity);
					startActivity(intent);
					break;

				default:
					break;
				}
			}
		});
		// Only this first load shows the progress dialog; pull refreshes pass false.
		loadDate(classify, type, 1, 0, true);
	}

	private void refrash() {
		// The first call creates and attaches the adapter; later calls reinitialise it and notify
		// the list.
		if (adapter == null) {
			adapter = new BabyListAdapter(this, 1);
			if (isSort)
				adapter.init(sortList());
			else
				adapter.init(date);
			recent_read_list.setAdapter(adapter);
		} else {
			if (isSort)
				adapter.init(sortList());
			else
				adapter.init(date);
			adapter.notifyDataSetChanged();
		}
	}

	private void loadDate(int classify, int type, int sizetype,
			final int messageid, boolean isShowDialog) {
		NetRequest request = new NetRequest();
		LinkedHashMap<String, String> map = WebService
				.getParams(BabyReadListActivity.this);
		map.put("sizetype", sizetype + "");
		map.put("type", type + "");
		map.put("sizetype", sizetype + "");
		map.put("messageid", messageid + "");
		// classify is sent only when the Intent supplied one.
		if (classify != -1)
			map.put("classify", classify + "");

		request.map = map;
		request.isShowDialog = isShowDialog;
		request.setUrl("getProductListApp.action");
		WebService task = new WebService(BabyReadListActivity.this, request,
				new WebService.CallBack() {
					@Override
					public void success(JsonObject result) {
						JsonArray arr = GUtils.getAsJsonArray(result, "info");
						// Here messageid is the method parameter; inside the loop a local String
						// of the same name shadows it.
						if (messageid == 0)
							date.clear();
						if (arr != null) {
							for (int i = 0; i < arr.size(); i++) {
								BabyGoodsListEntity item = new BabyGoodsListEntity();
								JsonObject json1 = arr.get(i).getAsJsonObject();
								String messageid = GUtils.getString(json1,
										"messageid");
								String miniature = GUtils.getString(json1,
										"miniature");
								String name = GUtils.getString(json1, "name");
								String text = GUtils.getString(json1, "text");
								String oldprice = GUtils.getString(json1,
										"oldprice");
								String price = GUtils
										.getString(json1, "price");
								String status = GUtils.getString(json1,
										"status");
								String sum = GUtils.getString(json1, "sum");
								String type = GUtils.getString(json1, "type");
								String playnember = GUtils.getString(json1,
										"playnember");
								item.setContent(text);
								item.setIcon(miniature);
								item.setMessageid(messageid);
								item.setOldprice(oldprice);
								item.setPrice(price);
								item.setStatus(status);
								item.setSum(sum);
								item.setTitle(name);
								// An item's type or playnember that is missing or not numeric
								// keeps its default value; the rest of the page is still read.
								item.setType(Utils.parseInt(type, item.getType()));
								item.setPlayNum(Utils.parseInt(playnember, item.getPlayNum()));
								// With a page of 10 items, index 9's messageid becomes messid; an
								// empty or missing array leaves messid unchanged.
								if (i == (arr.size() - 1))
									BabyReadListActivity.this.messid = messageid;
								BabyReadListActivity.this.date.add(item);
							}
							refrash();
						} else {
							// Refreshing even with no array shows the cleared list after a
							// first-page reload.
							refrash();
						}
					}

					@Override
					public void failure(String result) {
						base.toast(result);
					}

					@Override
					public void success2(JSONObject result) {

					}
				});
		task.setPullToRefreshView(pullToRefreshView);
		// With no type from the Intent, the request is built but never sent.
		if (type != -1)
			task.startTask();
	}

	private List<BabyGoodsListEntity> sortList() {
		List<BabyGoodsListEntity> result = new ArrayList<BabyGoodsListEntity>();
		result.addAll(date);
		Comparator<BabyGoodsListEntity> comparator = new Comparator<BabyGoodsListEntity>() {

			@Override
			public int compare(BabyGoodsListEntity object1,
					BabyGoodsListEntity object2) {
				// Ordering comes entirely from BabyGoodsListEntity.compareTo; this comparator only
				// delegates.
				return object1.compareTo(object2);
			}
		};
		// Collections.sort is stable, so items that compare equal keep their server order.
		Collections.sort(result, comparator);
		return result;
	}
}
