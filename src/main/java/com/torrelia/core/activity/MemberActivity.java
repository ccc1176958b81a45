/*
 * Shows the signed-in user's membership screen: a header from the locally stored user record, the
 * membership status and dates, and a list of monthly plans fetched from the server on every
 * resume. Buying a plan is a chain of asynchronous steps. The adapter's pay callback stores the
 * month count and price and opens the payment dialog. Confirming requests an order code, and the
 * order is then uploaded; the upload reply starts either PayService or Utils.startWPay. The fields
 * num, price, payTypes and payEntity carry state between these callbacks, so each step reads what
 * the previous one left there.
 */
package com.torrelia.core.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrelia.core.adapter.MemberPriceAdapter;
import com.torrelia.core.entity.MemberPriceEntity;
import com.torrelia.core.entity.NetRequest;
import com.torrelia.core.pay.PayEntity;
import com.torrelia.core.pay.PayService;
import com.torrelia.core.result.ResultUser;
import com.torrelia.core.service.UserService;
import com.torrelia.core.service.WebService;
import com.torrelia.core.utils.GUtils;
import com.torrelia.core.utils.ImageUtil;
import com.torrelia.core.utils.Utils;
import com.torrelia.indergarten.core.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public class MemberActivity extends BaseTitleActivity {
	public ListView mListView;
	public MemberPriceAdapter mAdapter;
	public ImageView my_member_head_img;
	public TextView my_member_head_par;
	public TextView my_member_head_kindergarten;
	public LinearLayout lin;
	public TextView startTime_text, endTime_text;
	/**
	 * Backing list shared with mAdapter; loadDate clears and refills this same instance rather
	 * than replacing it.
	 */
	public List<MemberPriceEntity> date = new ArrayList<>();
	/**
	 * Payment method read by the order callbacks; getOrderCode and uploadOrder branch on it, and
	 * the dialog's confirm handler overwrites it before each order.
	 */
	private int payTypes = 2;
	public PayEntity payEntity;
	/**
	 * Month count and price of the plan tapped last; set in onPayClick and read only when the
	 * order-code reply arrives.
	 */
	private int num;
	private float price;
	/**
	 * uploadOrder's switch takes no action for this value, nor for any value other than the three
	 * constants.
	 */
	public static final int TYPE_NO = 100;
	public static final int TYPE_ZHIFUBAO = 1;
	public static final int TYPE_WEIXIN = 2;
	private LinearLayout vedioLin, shuttleLin;
	/**
	 * Feature flags from the last status reply; an empty field in the reply keeps the previous
	 * value, which starts false.
	 */
	private boolean isVedio = false;
	private boolean isShuttle = false;
	private TextView isVip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initConetntView(R.layout.activity_member_layout);
		setTitleShow(true, false);
		setTitleText("我的会员");
		initView();
	}

	public void initView() {
		mListView = (ListView) findViewById(R.id.my_member_listview);
		my_member_head_img = (ImageView) findViewById(R.id.my_member_head_img);
		my_member_head_par = (TextView) findViewById(R.id.my_member_head_par);
		my_member_head_kindergarten = (TextView) findViewById(R.id.my_member_head_kindergarten);
		lin = (LinearLayout) findViewById(R.id.isvip_lin);
		startTime_text = (TextView) findViewById(R.id.begin_start_time);
		endTime_text = (TextView) findViewById(R.id.begin_end_time);
		vedioLin = (LinearLayout) findViewById(R.id.vedio_member);
		shuttleLin = (LinearLayout) findViewById(R.id.shuttle_member);
		isVip = (TextView) findViewById(R.id.member_isopen);
		// While a finger is down, parent views are asked not to intercept the gesture, so the list
		// can scroll inside a scrolling parent; up or cancel gives interception back. Returning
		// false leaves normal list handling in place.
		mListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// 当手指按下的时候
					mListView.requestDisallowInterceptTouchEvent(true);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// 当手指离开的时候
					mListView.requestDisallowInterceptTouchEvent(false);
				} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					mListView.requestDisallowInterceptTouchEvent(false);
				}
				return false;
			}
		});
		// The adapter renders the shared date list, and its CallBack reports the tapped plan's
		// month count, price, name and description.
		mAdapter = new MemberPriceAdapter(this, R.layout.member_list_item, date);
		mAdapter.setmCallBack(new MemberPriceAdapter.CallBack() {
			@Override
			public void onPayClick(int nums, float prices, final String name, final String Content) {
				num = nums;
				price = prices;
				// The dialog's preselected method is derived from payTypes: with payTypes at its
				// initial 2, the dialog receives 1.
				int type = MemberActivity.TYPE_ZHIFUBAO;
				if (payTypes == MemberActivity.TYPE_ZHIFUBAO) {
					type = MemberActivity.TYPE_WEIXIN;
				} else if (payTypes == MemberActivity.TYPE_WEIXIN) {
					type = MemberActivity.TYPE_ZHIFUBAO;
				}
				// Only the confirm path continues: it sets payTypes from the chosen type and
				// always requests an order code with internal type "0". Cancel leaves all state
				// unchanged.
				base.showSelectPayDialog(new Base.OnPayDialogClick() {

					@Override
					public void ok(AlertDialog builder, int type, int payNum) {
						if (type == MemberActivity.TYPE_WEIXIN) {
							payTypes = MemberActivity.TYPE_ZHIFUBAO;
							getOrderCode("0", name, Content);
						} else {
							payTypes = MemberActivity.TYPE_WEIXIN;
							getOrderCode("0", name, Content);
						}
					}

					@Override
					public void cancel(AlertDialog builder) {

					}
				}, num + "个月包月服务", price + "元", type);
			}
		});
		mListView.setAdapter(mAdapter);
		// The header is filled from the cached user record for the current user id, not from the
		// server; the kindergarten line joins the school and class names.
		UserService userService = new UserService(this);
		ResultUser user = userService.queryLoaclUserinfo(pre.getUser().getUserid());
		ImageUtil.Showbitmap(user.icon, my_member_head_img);
		my_member_head_par.setText(user.name);
		String html = user.schoolname + "级  " + user.classname + "";
		my_member_head_kindergarten.setText(html);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the status and plan list are fetched again each time the
		// activity returns to the foreground.
		loadDate();
	}

	/**
	 * Fetches status and plans from getMyMemberApp.action and applies them in the success
	 * callback; failure is ignored and the previous content stays on screen.
	 */
	private void loadDate() {
		NetRequest request = new NetRequest();
		LinkedHashMap<String, String> map = WebService.getParams(this);
		request.map = map;
		request.setUrl("getMyMemberApp.action");
		WebService task = new WebService(this, request, new WebService.CallBack() {
			@Override
			public void success2(JSONObject result) {
			}

			@Override
			public void success(JsonObject result) {

				String isvip = GUtils.getString(result, "isvip", "");
				String begintime = GUtils.getString(result, "begintime", "");
				String endtime = GUtils.getString(result, "endtime", "");
				String messageid = GUtils.getString(result, "messageid", "");
				String video = GUtils.getString(result, "video", "");
				String shuttle = GUtils.getString(result, "shuttle", "");
				// Only "1" turns a feature on; any other non-empty value turns it off.
				if (!TextUtils.isEmpty(video)) {
					if (video.equals("1")) {
						isVedio = true;
					} else {
						isVedio = false;
					}
				}
				if (!TextUtils.isEmpty(shuttle)) {
					if (shuttle.equals("1")) {
						isShuttle = true;
					} else {
						isShuttle = false;
					}
				}

				if (isShuttle) {
					shuttleLin.setVisibility(View.VISIBLE);
				} else {
					shuttleLin.setVisibility(View.GONE);
				}
				if (isVedio) {
					vedioLin.setVisibility(View.VISIBLE);
				} else {
					vedioLin.setVisibility(View.GONE);
				}
				startTime_text.setText("会员开始时间：" + begintime);
				endTime_text.setText("会员结束时间：" + endtime);
				// "1" shows the row as active and "2" as expired. Any other value, including a
				// missing field, hides the row with INVISIBLE, so it still takes its layout space.
				if (isvip.equals("1")) {
					lin.setVisibility(View.VISIBLE);
					isVip.setText("您已开通会员");
				} else if (isvip.equals("2")) {
					lin.setVisibility(View.VISIBLE);
					isVip.setText("您的会员已过期");
				} else {
					lin.setVisibility(View.INVISIBLE);
				}
				// A missing info array keeps the old plans, while a present one, even if empty,
				// replaces them. Each entry's ispay defaults to "1" when absent and is stored as
				// isUse.
				JsonArray info = GUtils.getAsJsonArray(result, "info");
				if (info != null) {
					date.clear();
					for (int i = 0; i < info.size(); i++) {
						MemberPriceEntity entity = new MemberPriceEntity();
						JsonObject json = info.get(i).getAsJsonObject();
						String nameT = GUtils.getString(json, "name", "");
						String textT = GUtils.getString(json, "text", "");
						String priceT = GUtils.getString(json, "price", "");
						String differenceT = GUtils.getString(json, "difference", "");
						String monthT = GUtils.getString(json, "month", "");
						String ispay = GUtils.getString(json, "ispay", "1");
						entity.name = nameT;
						entity.text = textT;
						entity.price = priceT;
						entity.difference = differenceT;
						entity.month = monthT;
						entity.isUse = ispay;
						date.add(entity);
					}
				}
				// initRefresh receives the same list instance the adapter was built with.
				mAdapter.initRefresh(date);
			}

			@Override
			public void failure(String result) {

			}
		});
		task.startTask();
	}

	/**
	 * Starts PayService with the entity built by buildPayEntity, and does nothing if none exists
	 * yet. Success is silent; paying, failure and check messages appear as toasts.
	 */
	private void baoPay() {
		if (payEntity != null) {
			PayService serive = new PayService(payEntity, this, new PayService.CallBack() {
				@Override
				public void success(String message) {

				}

				@Override
				public void paying(String message) {
					base.toast(message);
				}

				@Override
				public void failure(String message) {
					base.toast(message);
				}

				@Override
				public void check(String message) {
					base.toast(message);
				}
			});
			serive.pay();
		}
	}

	/**
	 * Replaces payEntity each time. The body falls back to the subject when empty: name "3个月" with
	 * body "" gives both subject and body "3个月".
	 */
	private void buildPayEntity(final String name, String body, String totalPrice,
			String trade_no) {
		payEntity = new PayEntity();
		String subject = name;
		payEntity.setSubject(subject);
		if (TextUtils.isEmpty(body)) {
			payEntity.setBody(subject);
		} else {
			payEntity.setBody(body);
		}
		payEntity.setOut_trade_no(trade_no);
		payEntity.setTotal_fee(totalPrice);
	}

	/**
	 * Requests an order code. On success, and only when the stored price is above zero, it builds
	 * the pay entity and uploads the order; a zero or negative price ends the flow without a
	 * message. A fixed default is used when the reply has no ordercode.
	 */
	private void getOrderCode(final String internalType, final String name_,
			final String body_) {
		NetRequest request = new NetRequest();
		LinkedHashMap<String, String> map = WebService.getParams(this);
		map.put("type", internalType + "");
		request.map = map;
		request.setUrl("getOrderCodeApp.action");
		WebService task = new WebService(this, request, new WebService.CallBack() {

			@Override
			public void success(JsonObject result) {
				String orderCode = GUtils.getString(result, "ordercode", "123456789123456");
				String total_price = GUtils.getString(result, "totalintegral", "");
				String ratio = GUtils.getString(result, "ratio", "");
				// The total fee is the float turned into text, so a price of 30 becomes "30.0".
				if (price > 0) {
					buildPayEntity(name_, body_, price + "", orderCode);
					// Both branches send the same arguments, with payTypes as paytype and "3" as
					// paypackage; for any other payTypes no order is uploaded.
					if (payTypes == TYPE_ZHIFUBAO) {
						uploadOrder("", num + "", payTypes + "",
								payEntity.getOut_trade_no(), payEntity.getSubject(),
								payEntity.getTotal_fee(), payEntity.getBody(), "", "", "", "", "", "",
								"3", "");
					} else if (payTypes == TYPE_WEIXIN) {
						uploadOrder("", num + "", payTypes + "",
								payEntity.getOut_trade_no(), payEntity.getSubject(),
								payEntity.getTotal_fee(), payEntity.getBody(), "", "", "", "", "", "",
								"3", "");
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
		task.setDialogMessage("正在生成订单，请稍后！");
		task.startTask();
	}

	/**
	 * Posts the order to the recharge endpoint. Empty out_trade_no and useintegral are left out of
	 * the request, while the address fields are always sent, even as empty strings. The reply is
	 * then routed by the value payTypes holds when it arrives.
	 */
	private void uploadOrder(String messageid, String message_sum, String paytype,
			String out_trade_no, String subject, String total_fe, String body,
			String tel, String name, String address, String remark, String postCode,
			String receivingid, String paypackage, String useintegral) {
		NetRequest request = new NetRequest();
		LinkedHashMap<String, String> map = WebService.getParams(this);
		map.put("message_sum", message_sum);
		map.put("isapp", "1");
		map.put("paytype", paytype);
		if (!TextUtils.isEmpty(out_trade_no)) {
			map.put("out_trade_no", out_trade_no);
		}
		map.put("subject", subject);
		map.put("total_fe", total_fe);
		map.put("tel", tel);
		map.put("name", name);
		map.put("address", address);
		map.put("remark", remark);
		map.put("postalcode", postCode);
		map.put("receivingid", receivingid);
		map.put("system", "android");
		map.put("paypackage", paypackage);
		if (!TextUtils.isEmpty(useintegral)) {
			map.put("useintegral", useintegral);
		}
		request.map = map;
		request.setUrl("app/saveLoggingRechargeTAlipay.action");
		WebService task = new WebService(this, request, new WebService.CallBack() {

			@Override
			public void success2(JSONObject result) {

			}

			@Override
			public void success(JsonObject result) {
				switch (payTypes) {
					case TYPE_ZHIFUBAO:
						baoPay();
						break;
					case TYPE_WEIXIN:
						// Reads the prepay parameters from the reply's info object, each
						// defaulting to empty. The extra data joins out_trade_no and messageid
						// with a colon; with the empty messageid from getOrderCode, out_trade_no
						// "20001" gives "20001:".
						JsonObject json = GUtils.getAsJsonObject(result, "info");
						String appid = GUtils.getString(json, "appid", "");
						String partnerid = GUtils.getString(json, "partnerid", "");
						String prepayid = GUtils.getString(json, "prepayid", "");
						String packages = GUtils.getString(json, "package", "");
						String noncestr = GUtils.getString(json, "noncestr", "");
						String timestamp = GUtils.getString(json, "timestamp", "");
						String sign = GUtils.getString(json, "sign", "");
						String exDate = out_trade_no + ":" + messageid;
						Utils.startWPay(MemberActivity.this, appid, noncestr, packages,
								partnerid, prepayid, timestamp, sign, exDate);
						break;
					case TYPE_NO:
						break;
				}
			}

			@Override
			public void failure(String result) {
				base.toast(result);
			}
		});
		task.setDialogMessage("正在处理订单，请稍后！");
		task.startTask();
	}
}
