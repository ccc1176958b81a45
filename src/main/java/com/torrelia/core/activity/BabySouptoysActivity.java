/*
 * Shows a pull-to-refresh grid of baby products with a header carousel of ads, both filled from
 * "getProductListApp.action" with type 4. Pull-down reloads from the start (sizetype 1, messageid
 * 0). Pull-up asks for the items after the cursor kept in messid. Each successful page is added to
 * date, the adapter is rebuilt and the carousel is rebuilt from adList. A second request with type
 * 7 only picks the trolley icon in the title bar; it runs after each loaded page and on restart.
 * The carousel advances through a Handler that reposts itself, paused in onStop and restarted in
 * onResume.
 */
package com.torrelia.core.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrelia.core.adapter.BabyToyDetailsAdapter;
import com.torrelia.core.adapter.ImagePagerAdapter;
import com.torrelia.core.entity.AdEntity;
import com.torrelia.core.entity.BabyGoodsDetailsEntity;
import com.torrelia.core.entity.BabyGoodsListEntity;
import com.torrelia.core.entity.NetRequest;
import com.torrelia.core.service.WebService;
import com.torrelia.core.utils.GUtils;
import com.torrelia.core.view.HeaderGridView;
import com.torrelia.core.view.PullToRefreshView;
import com.torrelia.indergarten.core.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public class BabySouptoysActivity extends BaseTitleActivity {
	private HeaderGridView gridView;
	private List<BabyGoodsListEntity> date = new ArrayList<BabyGoodsListEntity>();// 宝贝礼物实体类
	private PullToRefreshView pullToRefreshView;
	/**
	 * Cursor for pull-up loading: the messageid of the last item of the latest page; it must parse
	 * as an integer because the footer listener passes it through Integer.parseInt.
	 */
	private String messid = "0";
	private BabyToyDetailsAdapter adapter;
	/**
	 * Inflated once in setHeader and kept so initAdPager can look up the pager and indicator
	 * inside it.
	 */
	private View headerView;

	private ViewPager pager;
	private LinearLayout viewIndicator;
	/**
	 * Replaced on every initAdPager call that has ads; onStop and onResume act on whichever
	 * handler is current.
	 */
	private Handler mHandler;
	private static final int START_PLAY_VIEWPAGER = 1;
	/**
	 * Cleared and refilled only when a list response carries a "packageshowjump" array.
	 */
	private List<AdEntity> adList = new ArrayList<AdEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initConetntView(R.layout.activity_baby_souptoys);
		this.setTitleShow(true, true);
		this.setTitleText(getString(R.string.baby_toys_title));
		// Starts with the empty trolley icon until loadTrolley reports items.
		this.setRightDrawable(R.drawable.baby_toy_trolley_nothing_icon);
		initView();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Re-checks the trolley each time the user comes back to this screen, so the icon follows
		// changes made elsewhere.
		loadTrolley(7, 1, 0, false);
	}

	@Override
	protected void rightButtonOnClickListener(TextView rightButton) {

		super.rightButtonOnClickListener(rightButton);
		Intent intent = new Intent(this, BabyToyTrolleyActivity.class);
		startActivity(intent);
	}

	private void initView() {
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.PullToRefreshView);
		pullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// sizetype 1 with messageid 0 is a fresh load; success clears date because
				// messageid is 0.
				loadDate(4, 1, 0, false);
			}
		});
		pullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// sizetype 0 asks for items after the cursor; success appends to date instead of
				// clearing it.
				loadDate(4, 0, Integer.parseInt(messid), false);
			}
		});
		gridView = (HeaderGridView) findViewById(R.id.activity_baby_toys_gridview);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(BabySouptoysActivity.this, BabyToyDetailsActivity.class);
				// Only the product's messageid is passed, under the key MESSAGEID.
				intent.putExtra("MESSAGEID", ((BabyGoodsListEntity) parent.getItemAtPosition(position)).getMessageid());
				startActivity(intent);
			}
		});
		// The header is added here, before loadDate leads to the first setAdapter call in refrash.
		setHeader();
		// Only this first load shows a progress dialog.
		loadDate(4, 1, 0, true);
	}

	private void refrash() {
		// A new adapter is built and set on every call, which resets the grid's scroll position;
		// an appended page restores it afterwards.
		adapter = new BabyToyDetailsAdapter(this);
		adapter.init(date);
		gridView.setAdapter(adapter);
	}

	@SuppressLint("InflateParams")
	private void setHeader() {
		headerView = LayoutInflater.from(this).inflate(R.layout.babysouptoys_header, null);
		gridView.addHeaderView(headerView);
	}

	/**
	 * 联网获取数据
	 * 
	 * @param type
	 *            页面分类
	 * @param sizetype
	 *            查询请求方式0 从messageid往下刷 1 刷新
	 * @param messageid
	 * @param isShowDialog
	 */
	private void loadDate(int type, int sizetype, int messageid, boolean isShowDialog) {
		NetRequest request = new NetRequest();
		LinkedHashMap<String, String> map = WebService.getParams(this);
		map.put("sizetype", sizetype + "");
		map.put("type", type + "");
		map.put("messageid", messageid + "");
		request.map = map;
		request.setUrl("getProductListApp.action");
		request.isShowDialog = isShowDialog;

		WebService task = new WebService(this, request, new WebService.CallBack() {
			@Override
			public void success(JsonObject result) {
				JsonArray arr = GUtils.getAsJsonArray(result, "info");
				// Index of the last item held before this page, taken before any clearing.
				// Example: with 20 items loaded it is 19; a page of 10 adds items 20 to 29 and the
				// grid is then scrolled back to 19.
				final int lastPosition = date.size() - 1;
				// Zero marks a fresh load, so old items are dropped and the emptied grid is shown
				// even if the response has no "info" array.
				if (messageid == 0) {
					date.clear();
					refrash();
				}
				// Without an "info" array nothing else changes: ads, cursor and trolley icon keep
				// their previous state.
				if (arr != null) {
					JsonArray adArr = GUtils.getAsJsonArray(result, "packageshowjump");
					if (adArr != null) {
						adList.clear();
						for (int i = 0; i < adArr.size(); i++) {
							AdEntity ad = new AdEntity();
							JsonObject json = adArr.get(i).getAsJsonObject();
							String pic = GUtils.getString(json, "picture", "");
							String mesid = GUtils.getString(json, "messageid", "");
							String type = GUtils.getString(json, "type", "");
							ad.img = pic;
							ad.messageid = mesid;
							ad.type = type;
							adList.add(ad);
						}
					}
					for (int i = 0; i < arr.size(); i++) {
						BabyGoodsListEntity item = new BabyGoodsListEntity();
						JsonObject json = arr.get(i).getAsJsonObject();
						// This messageid is the item's string id and shadows the parameter only
						// inside the loop.
						String messageid = GUtils.getString(json, "messageid", "");
						String miniature = GUtils.getString(json, "miniature", "");
						String name = GUtils.getString(json, "name", "");
						String text = GUtils.getString(json, "text", "");
						String oldprice = GUtils.getString(json, "oldprice", "");
						String price = GUtils.getString(json, "price", "");
						String status = GUtils.getString(json, "status", "");
						String sum = GUtils.getString(json, "sum", "");
						String internal = GUtils.getString(json, "redeem", "");

						item.setContent(text);
						item.setIcon(miniature);
						item.setMessageid(messageid);
						item.setOldprice(oldprice);
						item.setPrice(price);
						item.setStatus(status);
						item.setSum(sum);
						item.setTitle(name);
						// A missing or empty "redeem" becomes 0; a non-numeric value makes
						// parseInt throw NumberFormatException.
						if (!TextUtils.isEmpty(internal)) {
							item.setInternal(Integer.parseInt(internal));
						} else {
							item.setInternal(0);
						}
						date.add(item);

						// The last item's id becomes the next pull-up cursor; an empty array
						// leaves messid unchanged.
						if (i == arr.size() - 1) {
							BabySouptoysActivity.this.messid = messageid;
						}
					}
					// Rebuilds the carousel from adList, which still holds the previous ads if
					// this response had no "packageshowjump".
					initAdPager();
					loadTrolley(7, 1, 0, false);
					refrash();
					// This messageid is the parameter again, so only appended pages restore the
					// scroll position.
					if (messageid != 0) {
						gridView.setSelection(lastPosition);
					}
				}
			}

			@Override
			public void success2(JSONObject result) {
			}

			@Override
			public void failure(String result) {
				base.toast(result);
			}
		});

		// Only this list request is tied to pullToRefreshView; the trolley request is not.
		task.setPullToRefreshView(pullToRefreshView);
		task.startTask();
	}

	/**
	 * Sends a type 7 request to the same endpoint and looks only at whether the response has an
	 * "info" array, which picks the filled or empty trolley icon.
	 */
	private void loadTrolley(int type, int sizetype, int messageid, boolean isShow) {
		final List<BabyGoodsDetailsEntity> datee = new ArrayList<BabyGoodsDetailsEntity>();
		NetRequest request = new NetRequest();
		LinkedHashMap<String, String> map = WebService.getParams(this);
		map.put("sizetype", sizetype + "");
		map.put("type", type + "");
		map.put("sizetype", sizetype + "");
		map.put("messageid", messageid + "");
		request.map = map;
		// The dialog stays off for this background check whatever isShow says.
		request.isShowDialog = false;
		request.setUrl("getProductListApp.action");

		WebService task = new WebService(this, request, new WebService.CallBack() {
			@Override
			public void success(JsonObject result) {
				datee.clear();
				JsonArray arr = GUtils.getAsJsonArray(result, "info");
				// Only a missing array selects the empty icon; an array that is present but empty
				// still selects the filled one.
				if (arr == null) {
					BabySouptoysActivity.this.setRightDrawable(R.drawable.baby_toy_trolley_nothing_icon);
				} else {
					BabySouptoysActivity.this.setRightDrawable(R.drawable.baby_toy_trolley_something_icon);
				}
			}

			@Override
			public void success2(JSONObject result) {
			}

			@Override
			public void failure(String result) {
				base.toast(result);
			}
		});
		task.startTask();
	}

	@SuppressLint("HandlerLeak")
	private void initAdPager() {
		// With no ads, the previous handler, pager and indicators are left as they were.
		if (adList == null)
			return;
		if (adList.size() == 0)
			return;
		// stop the auto-play loop of a previous handler before replacing it
		if (mHandler != null) {
			mHandler.removeMessages(START_PLAY_VIEWPAGER);
		}
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case START_PLAY_VIEWPAGER:
					// Wraps past the last page. Example: with 3 ads, from page 2 the next index is
					// 3, which equals the count, so it becomes 0.
					int totalcount = adList.size();
					int currentItem = pager.getCurrentItem() + 1;
					if (currentItem == totalcount) {
						currentItem = 0;
					}
					pager.setCurrentItem(currentItem, true);
					// Each step schedules the next, so the pages turn every five seconds until the
					// message is removed.
					sendEmptyMessageDelayed(START_PLAY_VIEWPAGER, 5 * 1000);
					break;

				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
		mHandler.removeMessages(START_PLAY_VIEWPAGER);
		pager = (ViewPager) headerView.findViewById(R.id.id_main_head_pager);
		viewIndicator = (LinearLayout) headerView.findViewById(R.id.id_main_vpindicator);
		// Dots from an earlier response are removed before initViewIndicator adds one per ad.
		viewIndicator.removeAllViews();
		// With a single ad the dots are hidden but the loop still runs: 0 + 1 equals the count of
		// 1, so each step stays on page 0.
		if (adList.size() == 1) {
			viewIndicator.setVisibility(View.INVISIBLE);
		} else {
			viewIndicator.setVisibility(View.VISIBLE);
		}
		pager.setAdapter(new ImagePagerAdapter(this, imageLoader, adList, 1));
		pager.setCurrentItem(0);
		initViewIndicator(adList.size());
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				int len = viewIndicator.getChildCount();
				for (int i = 0; i < len; i++) {
					viewIndicator.getChildAt(i).setBackgroundResource(R.drawable.tip_normal);

				}
				// Skips the highlight when the position has no matching dot.
				if (position < len)
					viewIndicator.getChildAt(position).setBackgroundResource(R.drawable.tip_select);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// The first advance comes after three seconds; later ones come every five.
		mHandler.sendEmptyMessageDelayed(START_PLAY_VIEWPAGER, 3 * 1000);
	}

	private void initViewIndicator(int size) {
		LinearLayout.LayoutParams ind_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < size; i++) {
			ImageView iv = new ImageView(this);
			// The first dot starts selected to match setCurrentItem(0) in initAdPager.
			if (i == 0) {
				iv.setBackgroundResource(R.drawable.tip_select);
			} else {
				iv.setBackgroundResource(R.drawable.tip_normal);
			}
			iv.setLayoutParams(ind_params);
			viewIndicator.addView(iv);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops the loop while the activity is not visible.
		if (mHandler != null) {
			mHandler.removeMessages(START_PLAY_VIEWPAGER);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mHandler != null) {
			// Also runs after onCreate, when mHandler is still null, so nothing is posted until
			// initAdPager has created a handler.
			mHandler.sendEmptyMessageDelayed(START_PLAY_VIEWPAGER, 3 * 1000);
		}
	}
}
