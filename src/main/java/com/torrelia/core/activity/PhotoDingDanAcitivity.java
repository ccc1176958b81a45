/*
 * Shows the details of one photo-album order. onCreate takes a BabyGoodsListEntity from the intent
 * extra "BABYMYGOODSACTIVITY". initView binds the views and then requests
 * "getProductDetailApp.action" with that order's code and type "1". The success callback copies
 * the reply into GoodsEntity, into the separate address field and into the order number and time,
 * then calls initDanHao. initDanHao writes these into the views and picks the header text and icon
 * from the logistics status. A failure shows the server message as a toast.
 */
package com.torrelia.core.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrelia.core.Constants;
import com.torrelia.core.entity.BabyAddressItem;
import com.torrelia.core.entity.BabyGoodsDetailsEntity;
import com.torrelia.core.entity.BabyGoodsListEntity;
import com.torrelia.core.entity.NetRequest;
import com.torrelia.core.service.WebService;
import com.torrelia.core.utils.GUtils;
import com.torrelia.indergarten.core.R;

import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * 相册订单信息
 * 
 */
public class PhotoDingDanAcitivity extends BaseTitleActivity {

	private TextView baby_buy_datils_list_address;
	private TextView baby_buy_datils_list_title_name;
	private TextView baby_buy_datils_list_phone;
	private TextView photo_baby_buy_datils_list_title_name;
	private TextView phtoto_baby_buy_datils_list_address;
	private TextView phtoto_title;
	private ImageView phtoto_title_icon;
	private TextView photo_danhao;
	private TextView photo_jiage;
	private TextView photo_mingcheng;
	/**
	 * Order handed in by the caller; only its order code is read, to build the request.
	 */
	private BabyGoodsListEntity entity;
	private String good_no;
	private String good_time;
	/**
	 * Filled from the reply's consignee, address, tel and remark; initDanHao reads the receiver
	 * from this field, not from GoodsEntity's own address.
	 */
	private BabyAddressItem address = new BabyAddressItem();
	private BabyGoodsDetailsEntity GoodsEntity = new BabyGoodsDetailsEntity();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initConetntView(R.layout.photo_dingdan_layout);

		setTitleShow(true, false);
		setTitleText("订单信息");

		// Must be present: initView reads its order code straight away.
		entity = (BabyGoodsListEntity) getIntent().getSerializableExtra(
				"BABYMYGOODSACTIVITY");

		initView();

	}

	public void initView() {

		phtoto_title = (TextView) findViewById(R.id.phtoto_title);
		phtoto_title_icon = (ImageView) findViewById(R.id.phtoto_title_icon);
		photo_danhao = (TextView) findViewById(R.id.photo_danhao);
		photo_jiage = (TextView) findViewById(R.id.photo_jiage);
		photo_mingcheng = (TextView) findViewById(R.id.photo_mingcheng);
		baby_buy_datils_list_title_name = (TextView) findViewById(R.id.baby_buy_datils_list_title_name);
		baby_buy_datils_list_address = (TextView) findViewById(R.id.baby_buy_datils_list_address);// 收货地址
		baby_buy_datils_list_phone = (TextView) findViewById(R.id.baby_buy_datils_list_phone);
		photo_baby_buy_datils_list_title_name = (TextView) findViewById(R.id.photo_baby_buy_datils_list_title_name);
		phtoto_baby_buy_datils_list_address = (TextView) findViewById(R.id.phtoto_baby_buy_datils_list_address);

		// The views are bound before the request starts because the success callback ends in
		// initDanHao, which writes to them.
		loadDateDetails(entity.getOrdercode(), "1");
	}

	/**
	 * 显示订单信息
	 */
	public void initDanHao() {
		// Reads only fields that the success callback has just filled, so it is called from there.
		photo_danhao.setText("订单号：" + good_no);
		photo_jiage.setText("价格：" + GoodsEntity.getPrice() + "元");
		photo_mingcheng.setText("名称：" + GoodsEntity.getName());
		baby_buy_datils_list_title_name.setText("收货人：" + address.getName());
		baby_buy_datils_list_address.setText("收货地址：" + address.getDetails());
		// The phone number is shown as is, without a label.
		baby_buy_datils_list_phone.setText(address.getPhone());

		photo_baby_buy_datils_list_title_name.setText(GoodsEntity
				.getLogistics());// 物流名称
		phtoto_baby_buy_datils_list_address.setText(GoodsEntity
				.getLogisticsnum());
		// Only status "2" shows the in-transit text with the truck icon. Any other value, such as
		// "1", and an empty or missing status both show the in-production text with the sun icon.
		if (!TextUtils.isEmpty(GoodsEntity.getLogisticsstatus())) {
			if (GoodsEntity.getLogisticsstatus().equals("2")) {
				phtoto_title.setText("相册已经在路上了");// 标题
				phtoto_title_icon
						.setImageResource(R.drawable.make_photo_dingdan_bigcar_icon);
			} else {
				phtoto_title.setText("我们正在埋头制作中...");
				phtoto_title_icon
						.setImageResource(R.drawable.make_photo_sun_icon);
			}
		} else {
			phtoto_title.setText("我们正在埋头制作中...");
			phtoto_title_icon.setImageResource(R.drawable.make_photo_sun_icon);
		}

	}

	private void loadDateDetails(String ordercode, String type) {
		NetRequest request = new NetRequest();
		LinkedHashMap<String, String> map = WebService.getParams(this);
		// Both values are turned into strings; a null order code would be sent as "null".
		map.put("type", type + "");
		map.put("ordercode", ordercode + "");
		request.setMap(map);
		request.setUrl("getProductDetailApp.action");
		WebService task = new WebService(this, request, new WebService.CallBack() {

			@Override
			public void success2(JSONObject result) {

			}

			@Override
			public void success(JsonObject result) {
				// The fields are read straight from the top-level reply, not from an "info"
				// member.
				JsonObject json = result;
				GoodsEntity.setName(GUtils.getString(json, "name", ""));
				GoodsEntity.setText(GUtils.getString(json, "text", ""));
				GoodsEntity.setImages(GUtils.getString(json, "miniature", ""));
				GoodsEntity
						.setMessageid(GUtils.getString(json, "messageid", ""));
				GoodsEntity.setPrice(GUtils.getString(json, "payprice", ""));
				GoodsEntity.setBuyNum(GUtils.getString(json, "paysum", ""));
				GoodsEntity.setLink(GUtils.getString(json, "url", ""));
				GoodsEntity.setContent(GUtils.getString(json, "content", ""));
				// The lrc value is the same "content" field that is stored as content.
				GoodsEntity.setLrc(GUtils.getString(json, "content", ""));
				// The path comes from a constant, not from the reply.
				GoodsEntity.setPath(Constants.LRCADDRESS);
				GoodsEntity.setType(GUtils.getString(json, "type", ""));
				GoodsEntity.setComment(GUtils.getString(json, "comment", ""));
				GoodsEntity.setRemark(GUtils.getString(json, "remark", ""));
				// Consignee, address and tel go both into the goods entity's own address and,
				// below, into the separate address field.
				GoodsEntity.getAddress().setName(
						GUtils.getString(json, "consignee", ""));
				GoodsEntity.getAddress().setDetails(
						GUtils.getString(json, "address", ""));
				GoodsEntity.getAddress().setPhone(
						GUtils.getString(json, "tel", ""));
				GoodsEntity.setLogistics(GUtils.getString(json, "logistics", ""));
				GoodsEntity.setLogisticsnum(GUtils.getString(json, "logisticsnum", ""));
				GoodsEntity.setLogisticsstatus(GUtils.getString(json, "logisticsstatus", ""));
				
				address.setDetails(GUtils.getString(json, "address", ""));
				address.setName(GUtils.getString(json, "consignee", ""));
				address.setPhone(GUtils.getString(json, "tel", ""));
				address.setRemark((GUtils.getString(json, "remark", "")));

				// good_no feeds the order-number line; good_time is stored but initDanHao does not
				// display it.
				good_no = GUtils.getString(json, "ordercode", "");
				good_time = GUtils.getString(json, "ordertime", "");

				// Called last, so every field it reads is already set.
				initDanHao();
			}

			@Override
			public void failure(String result) {
				// The failure text from the web service is shown to the user as a toast.
				base.toast(result);
			}
		});

		task.startTask();
	}

}
