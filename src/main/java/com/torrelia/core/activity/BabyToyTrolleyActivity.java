/*
 * Shows the shopping list loaded page by page from the server, lets the user tick items and change
 * quantities, and keeps a running total of the ticked items. initView wires the pull-to-refresh,
 * checkout and row listeners, then calls loadTrolley. The success callback fills the shared date
 * list, records the last item's messageid in messid as the paging cursor, refreshes the two labels
 * and calls refrash. refrash builds the adapter once or feeds it the same list again. Adapter
 * callbacks change entries in date and recompute totals, and a delete reloads from the start.
 */
package com.torrelia.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrelia.core.adapter.TrolleyAdapter;
import com.torrelia.core.application.MyApplication;
import com.torrelia.core.entity.BabyGoodsDetailsEntity;
import com.torrelia.core.entity.NetRequest;
import com.torrelia.core.service.WebService;
import com.torrelia.core.utils.GUtils;
import com.torrelia.core.view.PullToRefreshView;
import com.torrelia.indergarten.core.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 购物车
 * 
 */
public class BabyToyTrolleyActivity extends BaseTitleActivity {

	// 下拉刷新
	private PullToRefreshView pullToRefreshView;
	private ListView listView;
	private TrolleyAdapter adapter;
	/**
	 * Backing list shared by the adapter and every total calculation; it is cleared only when a
	 * load starts from messageid 0, otherwise pages are appended.
	 */
	private List<BabyGoodsDetailsEntity> date = new ArrayList<BabyGoodsDetailsEntity>();
	private Button totalPrice, account;
	/**
	 * Paging cursor holding the messageid of the last item of the latest page; it starts at "0"
	 * and must hold a decimal integer, because footer refresh parses it with Integer.parseInt.
	 */
	private String messid = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initConetntView(R.layout.activity_baby_toy_trolley);
		setTitleShow(true, false);
		setTitleText(getString(R.string.baby_toy_trolley_title));
		initView();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	private void initView() {

		pullToRefreshView = (PullToRefreshView) findViewById(R.id.PullToRefreshView);
		pullToRefreshView
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						// sizetype 1 with messageid 0 restarts the list, so the callback clears
						// date and the adapter; no loading dialog is shown for a pull.
						loadTrolley(7, 1, 0, false);
					}
				});

		pullToRefreshView
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						// sizetype 0 with the saved cursor asks for the page after the last loaded
						// item, and the callback appends it.
						loadTrolley(7, 0, Integer.parseInt(messid), false);
					}
				});

		listView = (ListView) findViewById(R.id.baby_trolley_listview);
		totalPrice = (Button) findViewById(R.id.baby_trolley_total_price);
		account = (Button) findViewById(R.id.baby_trolley_account);

		account.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both values are parsed back from the strings built for the labels, so checkout
				// needs at least one ticked item and a positive sum; one ticked item whose total
				// is "0.00" still gets the toast.
				float totalNum = Float.parseFloat(getTotalNum());
				float totalPrice = Float.parseFloat(getToatalPrice());
				if (totalNum > 0 && totalPrice > 0) {
					Intent intent = new Intent(BabyToyTrolleyActivity.this,
							BabyToyAddressActivity.class);
					// The selected list reaches the address screen through the shared
					// MyApplication.entityObject, set before startActivity, rather than as intent
					// extras.
					MyApplication.entityObject.setList(getAccount());
					startActivity(intent);
				} else {
					base.toast("\u60a8\u8fd8\u6ca1\u6709\u9009\u62e9\u4efb\u4f55\u5546\u54c1\u54e6\uff01");
				}
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				BabyGoodsDetailsEntity entity = (BabyGoodsDetailsEntity) parent
						.getItemAtPosition(position);
				if (entity != null) {
					Intent intent = new Intent(BabyToyTrolleyActivity.this,
							BabyToyAddressActivity.class);
					intent.putExtra("BABYGOODSDETAILSENTITY", entity);
					startActivity(intent);
				}
			}
		});
		// First load starts from messageid 0 and shows the loading dialog.
		loadTrolley(7, 1, 0, true);
	}

	/**
	 * 加载购物车
	 * 
	 * @param type
	 *            为7
	 * @param sizetype
	 *            0:上滑、1:下滑
	 * @param messageid
	 *            为0时重新加载，否则为上次加载的最后一条数据的messageid，既messid
	 */
	private void loadTrolley(int type, int sizetype, final int messageid,
			boolean isShow) {
		NetRequest request = new NetRequest();
		// The base parameters come from WebService.getParams, and the three paging values are
		// added as strings.
		LinkedHashMap<String, String> map = WebService.getParams(this);
		map.put("type", new StringBuilder(String.valueOf(type)).toString());
		map.put("sizetype",
				new StringBuilder(String.valueOf(sizetype)).toString());
		map.put("messageid", new StringBuilder(String.valueOf(messageid))
				.toString());
		request.map = map;
		request.isShowDialog = isShow;
		request.setUrl("getProductListApp.action");
		WebService task = new WebService(this, request, new WebService.CallBack() {
			@Override
			public void success(JsonObject jsonObject) {
				JsonArray arr = GUtils.getAsJsonArray(jsonObject, "info");
				// This tests the captured messageid parameter; the String messageid declared
				// inside the loop below shadows it only within the loop.
				if (messageid == 0) { // 重新加载时清空
					// Nulling the adapter makes refrash build a new one and call setAdapter again.
					adapter = null;
					date.clear();
				}
				if (arr != null) {
					for (int i = 0; i < arr.size(); i++) {
						BabyGoodsDetailsEntity item = new BabyGoodsDetailsEntity();
						JsonObject json1 = arr.get(i).getAsJsonObject();
						String messageid = GUtils.getString(json1, "messageid");
						String miniature = GUtils.getString(json1, "miniature");
						String name = GUtils.getString(json1, "name");
						String text = GUtils.getString(json1, "text");
						String oldprice = GUtils.getString(json1, "oldprice");
						String price = GUtils.getString(json1, "price");
						String buyNum = GUtils.getString(json1, "sum");
						// redeem defaults to "", which maps to 0 below; any other value must be a
						// decimal integer for Integer.parseInt.
						String redeem = GUtils.getString(json1, "redeem", "");
						item.setText(text);
						item.setImages(miniature);
						item.setMessageid(messageid);
						item.setOldprice(oldprice);
						item.setPrice(price);
						item.setName(name);
						item.setBuyNum(buyNum);

						if (!TextUtils.isEmpty(redeem))
							item.setInternal(Integer.parseInt(redeem));
						else
							item.setInternal(0);
						// Only the last element's messageid becomes the cursor for the next footer
						// load.
						if (i == arr.size() - 1) {
							messid = messageid;
						}
						date.add(item);
					}
					totalPrice.setText("\u5408\u8ba1 " + getToatalPrice() + "\u5143");
					account.setText("\u7ed3\u7b97(" + getTotalNum() + ")");
					refrash();
				} else {
					// With no info array the labels and list are still refreshed, so a reload that
					// returned nothing shows an empty list and zero totals.
					totalPrice.setText("\u5408\u8ba1 " + getToatalPrice() + "\u5143");
					account.setText("\u7ed3\u7b97(" + getTotalNum() + ")");
					refrash();
				}
			}

			@Override
			public void success2(JSONObject jsonObject) {

			}

			@Override
			public void failure(String msg) {
				base.toast(msg);
			}

		});
		task.setPullToRefreshView(pullToRefreshView);
		task.startTask();
	}

	/**
	 * The first call creates the adapter and registers its callbacks; later calls pass the same
	 * date list to init again and notify the ListView.
	 */
	private void refrash() {

		if (adapter == null) {
			adapter = new TrolleyAdapter(this);
			adapter.setCallBack(new TrolleyAdapter.CallBack() {

				@Override
				public void onNum(int num, int position) {
					// position indexes date directly, so the adapter's rows must stay in the same
					// order as date.
					date.get(position).setBuyNum(
							new StringBuilder(String.valueOf(num)).toString());
					totalPrice.setText("\u5408\u8ba1 " + getToatalPrice() + "\u5143");
					account.setText("\u7ed3\u7b97(" + getTotalNum() + ")");
				}

				@Override
				public void onSelected(boolean bool, int position) {
					if (date.size() > 0) {
						date.get(position).setSelected(bool);
						totalPrice.setText("\u5408\u8ba1 " + getToatalPrice() + "\u5143");
						account.setText("\u7ed3\u7b97(" + getTotalNum() + ")");
					}
				}

				@Override
				public void onDelete(String msg) {
					base.toast(msg);
					// A delete reloads the whole list from the start instead of removing the row
					// locally.
					loadTrolley(7, 1, 0, false);
				}

			});
			adapter.init(date);
			listView.setAdapter(adapter);
		} else {
			adapter.init(date);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Sums the total price of each ticked entry as a float; for example, 12.5 and 3 give "15.50",
	 * and an empty selection gives "0.00".
	 */
	private String getToatalPrice() {
		List<BabyGoodsDetailsEntity> temp = getAccount();
		float total = 0;
		for (int i = 0; i < temp.size(); i++) {
			total = total + Float.parseFloat(temp.get(i).getTotalPrice());
		}
		// 格式化输出
		return baoliu(total);
	}

	/**
	 * Counts ticked entries, not quantities: three ticked rows give "3" whatever each buy number
	 * is.
	 */
	private String getTotalNum() {
		float total = getAccount().size();
		return new StringBuilder(String.valueOf((int) total)).toString();
	}

	/**
	 * 获取选中的要结算的List<BabyGoodsDetailsEntity>
	 * 
	 * @return
	 */
	private List<BabyGoodsDetailsEntity> getAccount() {
		List<BabyGoodsDetailsEntity> account = new ArrayList<BabyGoodsDetailsEntity>();
		for (int i = 0; i < date.size(); i++) {
			boolean isSelected = date.get(i).isSelected();
			if (isSelected) {
				account.add(date.get(i));
			}
		}
		return account;
	}

	// 小数点后保留两位
	private String baoliu(float num) {
		// "#0.00" always prints at least one integer digit and exactly two decimals, so 0.5
		// becomes "0.50"; DecimalFormat rounds HALF_EVEN by default.
		DecimalFormat formater = new DecimalFormat("#0.00");
		return formater.format(num);
	}
}
