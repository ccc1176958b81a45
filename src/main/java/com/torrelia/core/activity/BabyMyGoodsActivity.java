/*
 * Shows a list of goods in two tabs, fetched from getProductListApp.action, and opens a detail
 * screen when a row is tapped. The starting tab comes from the GOODSTYPE intent extra. onResume,
 * the two tab buttons and onActivityResult all go through clickSwitch, which clears the shared
 * list, restyles the buttons and requests the first page with a loading dialog. Pull-down refresh
 * sends the same request without a dialog. Responses are parsed into the date list, which refrash
 * hands to one reused adapter, and the type field decides which server type code each path sends.
 */
package com.torrelia.core.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrelia.core.adapter.BabyListAdapter;
import com.torrelia.core.entity.BabyGoodsListEntity;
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
 * 商品列表页面
 *
 */
public class BabyMyGoodsActivity extends BaseTitleActivity {
	
	/**
	 * Backing list shared by the network callback and the adapter; cleared on each tab switch and
	 * whenever a response arrives for messageid 0, then refilled in response order.
	 */
	private List<BabyGoodsListEntity> date = new ArrayList<BabyGoodsListEntity>();
	
	/**
	 * Created on the first refrash call and reused after that.
	 */
	private BabyListAdapter adapter;
	
	private ListView listView;
	
	/**
	 * Intent extra key under which the tapped entity is passed to the detail screen.
	 */
	public static final String BABYMYGOODSACTIVITY = "BABYMYGOODSACTIVITY";
	
	/**
	 * Intent extra key for the tab value, read in initView and also passed on to the detail
	 * screen.
	 */
	public static final String GOODSTYPE = "GOODSTYPE";
	
	private Button babyReadButton;
	
	private Button toyButton;
	
	/**
	 * Tab value for the read list, and the default when the intent carries no GOODSTYPE extra.
	 */
	public static final int BABY_READ = 1;
	
	public static final int BABY_TOY = 2;
	
	/**
	 * Selected tab, set by initView from the intent and by clickSwitch; read by pull-to-refresh,
	 * item clicks and onActivityResult.
	 */
	private int type = BABY_READ;
	
	private PullToRefreshView pullToRefreshView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initConetntView(R.layout.activity_baby_my_goods);
		setTitleShow(true, false);
		setTitleText(getString(R.string.baby_my_goods_title));
		initView();
	}

	private void initView(){
		// A value other than BABY_READ or BABY_TOY makes both pull-to-refresh and clickSwitch do
		// nothing, so no list is ever loaded.
		type = getIntent().getIntExtra(GOODSTYPE, BABY_READ);
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.PullToRefreshView);
		pullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				if (type == BABY_READ) {
					// messageid 0 makes the success callback clear the list before refilling it,
					// so a refresh replaces rows rather than appending them.
					loadDate("5.1", 1, 0, false);
				} else if (type == BABY_TOY) {
					loadDate("5.2", 1, 0, false);
				}
			}
		});
		listView = (ListView) findViewById(R.id.baby_my_goods_list);
		babyReadButton = (Button) findViewById(R.id.baby_my_goods_read);
		toyButton = (Button) findViewById(R.id.baby_my_goods_toy);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row's entity is sent whole as an Intent extra, so its type must be
				// Serializable or Parcelable for putExtra to accept it.
				BabyGoodsListEntity entity = (BabyGoodsListEntity) parent.getItemAtPosition(position);
				Intent intent = new Intent(BabyMyGoodsActivity.this,BabyBuyDetailsActivity.class);
				intent.putExtra(BABYMYGOODSACTIVITY, entity);
				intent.putExtra(GOODSTYPE, type);
				startActivity(intent);
			}
		});
		
		babyReadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickSwitch(BABY_READ);
			}
		});
		
		toyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickSwitch(BABY_TOY);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate and on every return to the foreground, so the current tab is
		// reloaded from the server each time.
		clickSwitch(type);
	}
	
	/**
	 * Both branches hand the current list to the adapter and reattach it; only the first call
	 * creates the adapter.
	 */
	private void refrash(){
		if (adapter == null) {
			adapter = new BabyListAdapter(this, 4);
			adapter.init(date);
			listView.setAdapter(adapter);
		} else {
			adapter.init(date);
			listView.setAdapter(adapter);
		}
	}
	
	/**
	 * Starts from WebService.getParams and adds sizetype, type and messageid as strings; the type
	 * parameter shadows the type field. For example, clickSwitch(BABY_TOY) calls loadDate("5.2",
	 * 1, 0, true).
	 */
	private void loadDate(String type,int sizetype,int messageid, boolean isShowDialog){
		NetRequest request = new NetRequest();
		LinkedHashMap<String, String> map = WebService.getParams(this);
		map.put("sizetype", sizetype+"");
		map.put("type", type+"");
		map.put("messageid", messageid+"");
		
		request.map = map;
		request.isShowDialog = isShowDialog;
		request.setUrl("getProductListApp.action");
		WebService task = new WebService(this, request, new WebService.CallBack() {
			@Override
			public void success2(JSONObject result) {
				
			}
			@Override
			public void success(JsonObject result) {
				// Uses the messageid parameter: 0 replaces the list, and any other value appends
				// to it.
				if (messageid == 0) {
					date.clear();
				}

				// Each info element becomes one entity, with missing fields defaulting to empty
				// strings. If info is absent, the list stays as it was and the adapter is still
				// refreshed.
				JsonArray arr = GUtils.getAsJsonArray(result, "info");
				if (arr != null) {
					for (int i = 0; i < arr.size(); i++) {
						BabyGoodsListEntity item = new BabyGoodsListEntity();
						JsonObject json = arr.get(i).getAsJsonObject();
						// This local shadows the messageid parameter only inside the loop; the
						// check above still reads the parameter.
						String messageid = GUtils.getString(json, "messageid", "");
						String miniature = GUtils.getString(json, "miniature", "");
						String name = GUtils.getString(json, "name", "");
						String text = GUtils.getString(json, "text", "");
						String oldprice = GUtils.getString(json, "oldprice", "");
						String price = GUtils.getString(json, "price", "");
						String status = GUtils.getString(json, "status", "");
						String sum = GUtils.getString(json, "sum", "");
						String ordercode = GUtils.getString(json, "ordercode", "");
						String iscomment = GUtils.getString(json, "iscomment", "");

						item.setContent(text);
						item.setIcon(miniature);
						item.setMessageid(messageid);
						item.setOldprice(oldprice);
						item.setPrice(price);
						item.setStatus(status);
						item.setSum(sum);
						item.setTitle(name);
						item.setOrdercode(ordercode);
						item.setIscomments(iscomment);

						if (i == arr.size()) {
						}
						date.add(item);
					}
					refrash();
				} else {
					refrash();
				}
			}
			@Override
			public void failure(String result) {
				// On failure the server message is toasted and the list is left unchanged.
				base.toast(result);
			}

		});
		task.setPullToRefreshView(pullToRefreshView);
		task.startTask();
	}
	
	/**
	 * Any index other than the two tab values reaches default and changes nothing.
	 */
	private void clickSwitch(int index){
		switch (index) {
		case BABY_READ:
			// The list is cleared at once, but the adapter only receives the new list when the
			// response arrives.
			date.clear();
			listView.setSelection(0);
			babyReadButton.setBackgroundResource(R.color.baby_color_green);
			toyButton.setBackgroundResource(R.color.baby_color_light_gray);
			babyReadButton.setTextColor(android.graphics.Color.WHITE);
			toyButton.setTextColor(android.graphics.Color.parseColor("#FF999999"));
			loadDate("5.1", 1, 0, true);
			type = BABY_READ;
			break;
		case BABY_TOY:
			date.clear();
			listView.setSelection(0);
			babyReadButton.setBackgroundResource(R.color.baby_color_light_gray);
			toyButton.setBackgroundResource(R.color.baby_color_green);
			babyReadButton.setTextColor(android.graphics.Color.parseColor("#FF999999"));
			toyButton.setTextColor(android.graphics.Color.WHITE);
			loadDate("5.2", 1, 0, true);
			type = BABY_TOY;
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode is ignored: any OK result reloads the current tab, and other result codes
		// leave the list as it is.
		if (resultCode == RESULT_OK) {
			if (type == BABY_READ) {
				clickSwitch(BABY_READ);
			} else if (type == BABY_TOY) {
				clickSwitch(BABY_TOY);
			}
		}
	}
}
