/*
 * Shows one product's details page: it fetches the product whose id arrives in the launching
 * Intent, fills the shared entity, then builds a ListView header and pages user comments beneath
 * it. The header holds the name, prices, points info, quantity stepper, image pager and a WebView
 * description. On success, control runs from onCreate to loadToyDetails, then initView and
 * addHeader, initAdPager, setWebView, refrash and loadDateComments. The entity field is shared
 * state: the request fills it, the header reads it, the quantity buttons write its buy count, and
 * the order and cart actions pass it on. The right-hand cart icon is re-queried through
 * loadTrolley after each comment page, after adding to the cart and on restart.
 */
package com.torrelia.core.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrelia.core.adapter.BabyGoodsCommentsAdapter;
import com.torrelia.core.adapter.ImagePagerAdapter;
import com.torrelia.core.application.MyApplication;
import com.torrelia.core.entity.AdEntity;
import com.torrelia.core.entity.BabyGoodsComment;
import com.torrelia.core.entity.BabyGoodsDetailsEntity;
import com.torrelia.core.entity.NetRequest;
import com.torrelia.core.service.WebService;
import com.torrelia.core.service.WebService.CallBack;
import com.torrelia.core.utils.GUtils;
import com.torrelia.indergarten.core.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Registered as the click listener only for the order and add-to-cart views; the quantity buttons
 * and the comments footer use their own anonymous listeners.
 */
public class BabyToyDetailsActivity extends BaseTitleActivity implements OnClickListener {
	/* 购买数量 */
	private int butNum = 1;
	/* viewpager自动播放消息 */
	private static final int START_PLAY_VIEWPAGER = 0x1;
	/******** 控件 *********/
	/* 商品描述 */
	private WebView content;
	/* 标题-文字 */
	private TextView name;
	/* 现价 */
	private TextView price;
	/* 原价 */
	private TextView oldPrice;
	/* 积分兑换内容 */
	private TextView inexcontent;
	/* 积分兑换提示 */
	private TextView tip;
	/* 加购买数量 */
	private Button addNum;
	/* 减购买数量 */
	private Button delNum;
	/* 显示购买数量 */
	private TextView showNum;
	/* 抵现积分 */
	private TextView integral;
	/* 评论数 */
	private TextView baby_goods_datails_comment_num;
	/* 立即下单 */
	private TextView pay;
	/* 添加购物车 */
	private TextView add_trolley;
	/* 浏览图片 */
	private ViewPager pager;
	/* 图片指示器布局 */
	private LinearLayout viewIndicator;
	/**
	 * Holds the inflated header as a header view and the comment rows through the adapter; it is
	 * looked up again on the failure path because initView does not run there.
	 */
	private ListView litView;// 用户评语显示View
	/******** 内容类 *********/
	/* 商品内容类 */
	private BabyGoodsDetailsEntity entity = new BabyGoodsDetailsEntity();
	/* webView头部View */
	private View headView;
	/* 底部View */
	private View footView;
	/* 评论适配器 */
	private BabyGoodsCommentsAdapter adapter;
	/**
	 * Each successful comment page appends to this list and the shown code never clears it, so
	 * loading more comments grows it in place and the adapter is handed the same list again.
	 */
	private List<BabyGoodsComment> data = new ArrayList<BabyGoodsComment>();
	/**
	 * Drives the quantity long-press repeat: message 0 decrements and START_PLAY_VIEWPAGER (value
	 * 1) increments, each re-posting itself every 100 ms until removed. It is created in
	 * addHeader, so it is null before the header is built.
	 */
	private Handler handler;
	/**
	 * Last Runnable started by a quantity button press; it only posts the first delayed repeat
	 * message to handler.
	 */
	private Runnable run;
	/**
	 * Total comment count as text from the server, "0" when the field is absent, shown in the
	 * header label.
	 */
	private String commentsNum;
	/**
	 * Paging cursor: the id of the last comment received, sent as messageid on the next comment
	 * request; "0" for the first page.
	 */
	private String comment_id = "0";
	/**
	 * isCommentsTask turns false once a page returns fewer than 10 comments, which blocks further
	 * loads; isfooter keeps the "more" footer from being added twice.
	 */
	private boolean isCommentsTask = true, isfooter = false;
	/** 按下时的坐标 */
	private float x_f = 0;
	/**
	 * Touch-down position shared by both quantity buttons; moving more than 5 px from it on either
	 * axis cancels the pending repeat.
	 */
	private float y_f = 0;
	/**
	 * Product id from the launching Intent, reused by the footer to request later comment pages.
	 */
	private String messageid;
	/**
	 * Intent extra key under which callers pass the product id.
	 */
	public static final String MESSAGEID = "MESSAGEID";

	/**
	 * Sets up the title bar with the empty-cart icon and starts the details request; with no
	 * product id in the Intent nothing is requested and no header or comments are built.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.initConetntView(R.layout.activity_baby_toy_details);
		this.setTitleShow(true, true);
		setTitleText(getString(R.string.baby_toy_details_title));
		this.setRightDrawable(R.drawable.baby_toy_trolley_nothing_icon);
		messageid = getIntent().getStringExtra(MESSAGEID);
		/* 判断产品是否为空 */
		if (!TextUtils.isEmpty(messageid)) {
			// Type "0" is sent as the request's type parameter; the header, pager and comments are
			// only built inside the response callbacks.
			loadToyDetails(messageid, "0");
		}

	}

	@Override
	protected void onRestart() {
		// Returning to this screen re-queries the cart so the right-hand icon reflects the current
		// cart contents.
		super.onRestart();
		/* 重新进入，重新加载购物车内容 */
		loadTrolley(7, 1, 0, false);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * The title bar's right button opens the cart screen.
	 */
	@Override
	protected void rightButtonOnClickListener(TextView rightButton) {
		super.rightButtonOnClickListener(rightButton);
		Intent intent = new Intent(this, BabyToyTrolleyActivity.class);
		startActivity(intent);
	}

	/******** 初始化控件 */
	private void initView() {
		// Binds the order and cart buttons, then builds the header; only the success path of
		// loadToyDetails calls this, after the entity has been filled, so addHeader shows the
		// fetched values.
		litView = (ListView) findViewById(R.id.baby_toy_details_listview);
		/* 图标-订单订单、添加购物车 */
		pay = (TextView) findViewById(R.id.baby_toy_details_pay);
		add_trolley = (TextView) findViewById(R.id.baby_toy_details_add_trolley);
		pay.setOnClickListener(this);
		add_trolley.setOnClickListener(this);
		addHeader();
	}

	/**
	 * Ordering puts a one-item list holding the shared entity, with its current buy count, into
	 * MyApplication.entityObject rather than into Intent extras, then opens the address screen.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.baby_toy_details_pay) {
			Intent intent = new Intent(this, BabyToyAddressActivity.class);
			List<BabyGoodsDetailsEntity> list = new ArrayList<BabyGoodsDetailsEntity>();
			list.add(entity);
			MyApplication.entityObject.setList(list);
			startActivity(intent);
		} else if (v.getId() == R.id.baby_toy_details_add_trolley) {
			// Sends the entity's buy count with type "1"; the response handler never sets buyNum,
			// only the quantity buttons write it.
			addTrolley(entity.getBuyNum(), entity.getMessageid(), "1");
		}
	}

	/** --------------- 网络加载接口 ---------------- **/

	/** 加载商品详细 **/
	private void loadToyDetails(final String messageid, final String type) {
		// An empty product id sends nothing.
		if (!TextUtils.isEmpty(messageid)) {
			NetRequest request = new NetRequest();
			// Starts from the map WebService.getParams returns and adds type and messageid;
			// LinkedHashMap keeps insertion order.
			LinkedHashMap<String, String> map = WebService.getParams(this);
			map.put("type", type + "");
			map.put("messageid", messageid + "");
			request.setMap(map);
			request.setUrl("getProductDetailApp.action");
			WebService task = new WebService(this, request, new CallBack() {
				@Override
				public void success(JsonObject result) {
					JsonObject json = result;
					entity.setText(GUtils.getString(json, "text", ""));
					entity.setName(GUtils.getString(json, "name", ""));
					// images becomes the pager's picture list; when it is absent shopImages is not
					// touched, and initAdPager then skips the pager if it is null or empty.
					JsonArray imgageArray = GUtils.getAsJsonArray(json, "images");
					if (imgageArray != null) {
						entity.setShopImages(new String[imgageArray.size()]);
						for (int i = 0; i < imgageArray.size(); i++) {
							entity.getShopImages()[i] = imgageArray.get(i).getAsString();
						}
					}
					entity.setInexcontent(GUtils.getString(json, "inexcontent", ""));
					entity.setIsinex(GUtils.getString(json, "isinex", ""));
					entity.setMessageid(GUtils.getString(json, "messageid", ""));
					entity.setOldprice(GUtils.getString(json, "oldprice", ""));
					entity.setPrice(GUtils.getString(json, "price", ""));
					entity.setImages(GUtils.getString(json, "miniature", ""));
					// redeem is the points-for-cash amount: "120" parses to 120 and later shows
					// the integral label, while an empty or missing value gives 0, which hides it.
					String internal = GUtils.getString(json, "redeem", "");
					if (!TextUtils.isEmpty(internal)) {
						entity.setInternal(Integer.parseInt(internal));
					} else {
						entity.setInternal(0);
					}
					// Order matters: initView builds headView, and the header is added before
					// refrash sets the list adapter. initAdPager looks up the pager inside
					// headView, and comments load last so they append to the adapter-backed list.
					initView();
					litView.addHeaderView(headView);
					initAdPager();
					// Uses the requested product id, not the messageid echoed in the response.
					setWebView(content, messageid);
					refrash();
					// sizetype 1 with cursor comment_id, still "0" on this first call, requests
					// the first comment page.
					loadDateComments(messageid, 1, comment_id + "");
				}

				@Override
				public void success2(JSONObject result) {
				}

				@Override
				public void failure(String result) {
					// On failure only the header and the comments are built from the unfilled
					// entity. initView, the image pager and the description page are skipped, so
					// the order and cart views get no click listener.
					base.toast(result);
					litView = (ListView) findViewById(R.id.baby_toy_details_listview);
					addHeader();
					litView.addHeaderView(headView);
					loadDateComments(messageid, 1, comment_id + "");
				}
			});
			task.startTask();
		}
	}

	/**
	 * 添加购物车
	 * 
	 * @param productsum
	 * @param productid
	 * @param type
	 */
	private void addTrolley(String productsum, String productid, String type) {
		// Posts the cart addition with sizetype "0"; on success the cart is re-queried so the
		// right-hand icon can reflect the new item.
		NetRequest request = new NetRequest();
		LinkedHashMap<String, String> map = WebService.getParams(this);
		map.put("sizetype", "0");
		map.put("productsum", productsum + "");
		map.put("productid", productid + "");
		map.put("type", type + "");
		request.map = (map);
		request.setUrl("shoppcartBsApp.action");
		WebService task = new WebService(this, request, new CallBack() {
			@Override
			public void success(JsonObject result) {
				base.toast("添加成功！");
				loadTrolley(7, 1, 0, false);
			}

			@Override
			public void success2(JSONObject result) {

			}

			@Override
			public void failure(String result) {
				base.toast(result);
			}
		});
		task.setDialogMessage("正在添加购物车！");
		task.startTask();
	}

	/**
	 * 动态加载顶部headerView
	 */
	@SuppressLint("InflateParams")
	private void addHeader() {
		/* 获取头部view */
		headView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.baby_toy_details_header, null);
		// Each call inflates a fresh header and rebinds every header widget field to it.
		content = (WebView) headView.findViewById(R.id.baby_goods_details_describe);
		name = (TextView) headView.findViewById(R.id.baby_goods_details_name);
		price = (TextView) headView.findViewById(R.id.baby_goods_details_price);
		oldPrice = (TextView) headView.findViewById(R.id.baby_goods_details_oldprice);
		inexcontent = (TextView) headView.findViewById(R.id.baby_goods_details_inexcontent);
		tip = (TextView) headView.findViewById(R.id.baby_goods_details_tip);
		addNum = (Button) headView.findViewById(R.id.baby_goods_details_add);
		delNum = (Button) headView.findViewById(R.id.baby_goods_details_del);
		showNum = (TextView) headView.findViewById(R.id.baby_goods_details_num);
		integral = (TextView) headView.findViewById(R.id.baby_goods_details_integral);
		baby_goods_datails_comment_num = (TextView) headView.findViewById(R.id.baby_goods_datails_comment_num);
		/***** 添加中划线 *********/
		oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		/* 创建长按事件 */
		handler = new Handler(new Handler.Callback() {
			// Case 0 stops at 1, so holding minus from 4 goes 3, 2, 1 and then stops rescheduling;
			// case 1 has no upper bound.
			public boolean handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 0:
					// 连减
					if (butNum > 1) {
						--butNum;
						showNum.setText(butNum + "");
						entity.setBuyNum(butNum + "");
						handler.sendEmptyMessageDelayed(0, 100);
					}
					break;
				case 1:
					// 连加
					++butNum;
					showNum.setText(butNum + "");
					entity.setBuyNum(butNum + "");
					handler.sendEmptyMessageDelayed(1, 100);
					break;
				}
				// Returning false lets the Handler's own handleMessage run as well, which does
				// nothing for this plain Handler.
				return false;
			}
		});
		/* 数量相加事件 */
		addNum.setOnClickListener(new OnClickListener() {
			// A tap changes the count by one; the touch listener below returns false, so taps
			// still reach this click handler.
			public void onClick(View v) {
				++butNum;
				showNum.setText(butNum + "");
				entity.setBuyNum(butNum + "");
			}
		});
		/**** 添加长按事件 *******/
		addNum.setOnTouchListener(new OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				// Pressing clears pending repeats and schedules the first increment 500 ms later;
				// after that the handler repeats every 100 ms. A hold of 800 ms fires repeats at
				// about 500, 600, 700 and 800 ms, giving four increments.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					x_f = event.getX();
					y_f = event.getY();
					handler.removeMessages(START_PLAY_VIEWPAGER);
					handler.removeMessages(0);
					run = new Runnable() {
						@Override
						public void run() {
							handler.sendEmptyMessageDelayed(START_PLAY_VIEWPAGER, 500);
						}
					};
					// The thread only posts the delayed message; the increments themselves run on
					// the looper where handler was created.
					Thread thread = new Thread(run);
					thread.start();
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					float x = event.getX();
					float y = event.getY();
					// Movement beyond 5 px on either axis counts as a drag and cancels both kinds
					// of repeat.
					if (Math.abs(x - x_f) > 5 || Math.abs(y - y_f) > 5) {
						handler.removeMessages(START_PLAY_VIEWPAGER);
						handler.removeMessages(0);
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// Release stops only the increment repeat, message 1.
					handler.removeMessages(START_PLAY_VIEWPAGER);
				}
				return false;
			}
		});
		/* 数量相减事件 */
		delNum.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The count never goes below 1; at 1 a tap shows a toast instead.
				if (butNum > 1) {
					--butNum;
					showNum.setText(butNum + "");
					entity.setBuyNum(butNum + "");
				} else {
					base.toast("最少购买一件！");
				}
			}
		});
		/**** 添加长按事件 *******/
		delNum.setOnTouchListener(new OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				// Same scheme as the plus button, but the delayed message is 0, the decrement
				// repeat.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					x_f = event.getX();
					y_f = event.getY();
					handler.removeMessages(START_PLAY_VIEWPAGER);
					handler.removeMessages(0);
					run = new Runnable() {
						@Override
						public void run() {
							handler.sendEmptyMessageDelayed(0, 500);
						}
					};
					Thread thread = new Thread(run);
					thread.start();
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					float x = event.getX();
					float y = event.getY();
					if (Math.abs(x - x_f) > 5 || Math.abs(y - y_f) > 5) {
						handler.removeMessages(START_PLAY_VIEWPAGER);
						handler.removeMessages(0);
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// Release stops only the decrement repeat, message 0.
					handler.removeMessages(0);
				}
				return false;
			}
		});

		if (entity != null) {
			name.setText(entity.getName());
			// Prices are shown as the raw strings from the response behind the currency sign; the
			// old price also has the strike-through flag set above.
			price.setText("￥ " + entity.getPrice());
			oldPrice.setText("原价：￥ " + entity.getOldprice());
			// isinex may be unset when the details request failed. Only the exact value "1"
			// shows the points-exchange text and tip.
			if ("1".equals(entity.getIsinex())) {
				tip.setVisibility(View.VISIBLE);
				inexcontent.setVisibility(View.VISIBLE);
				inexcontent.setText(entity.getInexcontent());
			} else {
				inexcontent.setVisibility(View.GONE);
				tip.setVisibility(View.GONE);
			}
			if (entity.getInternal() > 0) {
				integral.setVisibility(View.VISIBLE);
				integral.setText("抵现积分：" + entity.getInternal());
			} else {
				integral.setVisibility(View.GONE);
			}
		}
	}

	/** 刷新评论 **/
	private void refrash() {
		// The first call creates and attaches the adapter; later calls pass the same data list
		// again and notify, so the ListView is never given a second adapter.
		if (adapter == null) {
			adapter = new BabyGoodsCommentsAdapter(this);
			adapter.init(data);
			litView.setAdapter(adapter);
		} else {
			adapter.init(data);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 更新评论信息
	 * 
	 * @param productid
	 *            -商品ID
	 * @param sizetype
	 * @param messageid
	 *            -上次加载的最后一个评论ID
	 */
	private void loadDateComments(final String productid, int sizetype, String messageid) {
		// Skipped when productid is empty.
		if (!TextUtils.isEmpty(productid)) {
			NetRequest request = new NetRequest();
			LinkedHashMap<String, String> map = WebService.getParams(this);
			// sizetype is 1 for the first page, from loadToyDetails, and 0 for later pages, from
			// the footer; messageid carries the cursor.
			map.put("sizetype", sizetype + "");
			map.put("messageid", messageid + "");
			map.put("productid", productid + "");
			// Comment loads run without a progress dialog.
			request.isShowDialog = false;
			request.map = map;
			request.setUrl("commentProductApp.action");
			WebService task = new WebService(this, request, new CallBack() {
				@Override
				public void success(JsonObject result) {
					// A null result or a missing comments array leaves the list, the cursor and
					// the label unchanged.
					if (result != null) {
						commentsNum = GUtils.getString(result, "commentsnumber", "0");
						JsonArray arr = GUtils.getAsJsonArray(result, "comments");
						if (arr != null) {
							// 少于10条，就停止加载
							if (arr.size() < 10) {
								isCommentsTask = false;
							}
							for (int i = 0; i < arr.size(); i++) {
								BabyGoodsComment cc = new BabyGoodsComment();
								JsonObject json = arr.get(i).getAsJsonObject();
								cc.setName(GUtils.getString(json, "name", ""));
								cc.setSchool(GUtils.getString(json, "schoolname", ""));
								cc.setText(GUtils.getString(json, "text", ""));
								cc.setDate(GUtils.getString(json, "date", ""));
								cc.setIcon(GUtils.getString(json, "icon", ""));
								cc.setCommentid(GUtils.getString(json, "commentid", ""));
								// 记录最后一个评论ID
								if (i == arr.size() - 1) {
									comment_id = cc.getCommentid();
								}
								data.add(cc);
							}
							baby_goods_datails_comment_num.setVisibility(View.VISIBLE);
							baby_goods_datails_comment_num.setText("宝贝评价( " + commentsNum + " )");
							// The footer is added once, and only when a page is exactly full at
							// 10; a first page of 7 never gets a footer, so no further page can be
							// requested.
							if (!isfooter) {
								if (arr.size() == 10) {
									addFooder();
									isfooter = true;
								}
							}
							// Each successful page also re-queries the cart icon before redrawing
							// the list.
							loadTrolley(7, 1, 0, false);
							refrash();
						}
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
			task.startTask();
		}
	}

	/**
	 * 动态加载底部FooderView
	 */
	@SuppressLint("InflateParams")
	private void addFooder() {
		/* 获取底部view，并且将view添加至ListView的footerView */
		footView = LayoutInflater.from(this).inflate(R.layout.baby_comments_toy_footer, null);
		litView.addFooterView(footView);
		final TextView moreComment = (TextView) footView.findViewById(R.id.baby_comments_footer_textview);
		moreComment.setOnTouchListener(new OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// Darker grey while pressed, lighter grey on release; returning false keeps
					// the click handler working.
					moreComment.setTextColor(0xff7a7a7a);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					moreComment.setTextColor(0xff999999);
				}
				return false;
			}
		});
		moreComment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Requests the next page with the activity's messageid field, sizetype 0 and the
				// comment_id cursor; once a short page has arrived, taps only show a toast.
				if (isCommentsTask) {
					loadDateComments(messageid, 0, comment_id);
				} else {
					base.toast("没有更多评论可以加载了！");
				}
			}
		});
	}

	/** --------------- 购物车更新 ---------------- **/
	/**
	 * 从服务器加载购物车内容
	 * 
	 * @param type
	 * @param sizetype
	 * @param messageid
	 * @param isShow
	 */
	private void loadTrolley(int type, int sizetype, int messageid, final boolean isShow) {
		// Parameters are passed through as given, and every call in this class uses 7, 1, 0 and
		// false. Only whether the response has an info array matters: present switches the icon to
		// the filled cart, absent to the empty one.
		final List<BabyGoodsDetailsEntity> datee = new ArrayList<BabyGoodsDetailsEntity>();
		NetRequest request = new NetRequest();
		LinkedHashMap<String, String> map = WebService.getParams(this);
		map.put("type", type + "");
		map.put("sizetype", sizetype + "");
		map.put("messageid", messageid + "");
		request.map = map;
		// isShow decides whether this request shows a progress dialog.
		request.isShowDialog = isShow;
		request.setUrl("getProductListApp.action");
		WebService task = new WebService(this, request, new CallBack() {
			@Override
			public void success(JsonObject result) {
				datee.clear();
				JsonArray arr = GUtils.getAsJsonArray(result, "info");
				if (arr == null) {
					setRightDrawable(R.drawable.baby_toy_trolley_nothing_icon);
				} else {
					setRightDrawable(R.drawable.baby_toy_trolley_something_icon);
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

	/** ------------ ViewPgaer处理 -------- */
	@SuppressLint("HandlerLeak")
	private void initAdPager() {
		/*** 没有图片就不处理 **/
		if (entity.getShopImages() == null || entity.getShopImages().length == 0)
			return;
		/** Handler处理相关ViewPager **/
		Handler handler = new Handler() {
			// Local Handler, separate from the handler field used by the quantity buttons. On
			// START_PLAY_VIEWPAGER it moves to the next image with wrap-around and re-posts itself
			// after 5 s: with 3 images, index 2 gives 2 + 1 == 3, so it goes to 0.
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case START_PLAY_VIEWPAGER:
					// 获取总数据
					int totalcount = entity.getShopImages().length;
					// 得到当前viewpager的索引
					int index = pager.getCurrentItem();
					// 获取下一个value
					int value = (index + 1 == totalcount) ? 0 : index + 1;
					pager.setCurrentItem(value, true);
					sendEmptyMessageDelayed(START_PLAY_VIEWPAGER, 5000);
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
		/*** 加载图片容器、图片显示控件 **/
		pager = (ViewPager) headView.findViewById(R.id.id_main_head_pager);
		viewIndicator = (LinearLayout) findViewById(R.id.id_main_vpindicator);
		/*** 如果只有一张图片就隐藏指示器 **/
		if (entity.getShopImages().length == 1) {
			// A single image hides the indicator but keeps its space, since INVISIBLE is used
			// rather than GONE.
			viewIndicator.setVisibility(View.INVISIBLE);
		} else {
			viewIndicator.setVisibility(View.VISIBLE);
		}
		/* 设置viewpager适配器 */
		pager.setAdapter(new ImagePagerAdapter(this, imageLoader, getStringArray(entity.getShopImages()), 2));
		// Starts on the first image, matching the first dot that initViewIndicator marks as
		// selected.
		pager.setCurrentItem(0);
		/* 初始化viewpagerIndicator页面 */
		initViewIndicator(entity.getShopImages().length);
		/* 页面切换时更新指示器 */
		pager.setOnPageChangeListener(new OnPageChangeListener() {
			// Resets every dot and then highlights the selected one; the bounds check skips
			// highlighting when the page index has no matching dot.
			public void onPageSelected(int arg0) {
				// 修改容器内所有指示器图片为默认
				int len = viewIndicator.getChildCount();
				for (int i = 0; i < len; i++) {
					viewIndicator.getChildAt(i).setBackgroundResource(R.drawable.tip_normal);
				}
				// 修改当前索引为选中图片
				if (arg0 < len) {
					viewIndicator.getChildAt(arg0).setBackgroundResource(R.drawable.tip_select);
				}
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/** ViewPager适配数据设置 **/
	private List<AdEntity> getStringArray(String[] list) {
		// Wraps each image URL in an AdEntity for the pager adapter, keeping order; null or empty
		// input gives an empty list.
		List<AdEntity> result = new ArrayList<AdEntity>();
		if (list != null && list.length > 0) {
			for (int i = 0; i < list.length; i++) {
				AdEntity entity = new AdEntity();
				entity.img = list[i];
				result.add(entity);
			}
		} else {
			return result;
		}
		return result;
	}

	/** 制造ViewPager显示图片指示器画面 **/
	private void initViewIndicator(int size) {
		// Creates one dot per image, all sharing one wrap-content LayoutParams, with dot 0
		// starting as selected; dots are appended to whatever the row already holds.
		LayoutParams ind_params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < size; i++) {
			ImageView iv = new ImageView(this);
			if (i == 0) {
				iv.setBackgroundResource(R.drawable.tip_select);
			} else {
				iv.setBackgroundResource(R.drawable.tip_normal);
			}
			iv.setLayoutParams(ind_params);
			// 添加元素
			viewIndicator.addView(iv);
		}
	}

	/** 加载WebView **/
	@SuppressWarnings("deprecation")
	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	private void setWebView(WebView view, String productid) {
		// Does nothing when the header WebView is absent.
		if (view != null) {
			WebSettings setting = view.getSettings();
			setting.setJavaScriptEnabled(true);
			setting.setCacheMode(WebSettings.LOAD_NORMAL);
			// Builds the description URL from the app server base and the user id, device IMEI,
			// product id, output=json, business id and role code, with each value appended as it
			// is.
			StringBuffer url = new StringBuffer();
			String header = pro.getAppServer();
			url.append(header + "/getProductImageDescApp.action?");
			url.append("userid=" + pre.getUser().getUserid());
			url.append("&");
			url.append("imei=" + pre.getPhoneImei());
			url.append("&");
			url.append("productid=" + productid);
			url.append("&");
			url.append("output=json");
			url.append("&");
			url.append("businessid=" + pre.getUser().getBusinessid());
			url.append("&");
			url.append("roletype=" + pro.getRolecode());
			view.loadUrl(url.toString());
		}
	}
}
