/*
 * Shows the order held in MyApplication.entityObject: the receiver, phone, address and total. From
 * here the user can change the address or go on to pay. The fields are filled in onResume rather
 * than onCreate, so an address changed on the modify page shows up when the user comes back.
 */
package com.torrelia.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torrelia.core.application.MyApplication;
import com.torrelia.core.entity.BabyAddressItem;
import com.torrelia.indergarten.core.R;

/**
 * 确认订单：MyApplication.entityObject中的商品与收货地址，可修改地址后去支付
 */
public class BabyConfirmOrderActivity extends BaseTitleActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initConetntView(R.layout.activity_baby_confirm_order);
		setTitleShow(true, false);
		setTitleText("确认订单");
		findViewById(R.id.baby_confirm_modify).setOnClickListener(this);
		findViewById(R.id.baby_confirm_pay).setOnClickListener(this);
	}

	/**
	 * Runs on first display and again after returning from the address page.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 修改地址页把新地址写回entityObject
		BabyAddressItem address = MyApplication.entityObject.getAddress();
		((TextView) findViewById(R.id.baby_confirm_name)).setText("收货人：" + address.getName());
		((TextView) findViewById(R.id.baby_confirm_phone)).setText(address.getPhone());
		((TextView) findViewById(R.id.baby_confirm_address)).setText("收货地址：" + address.getDetails());
		((TextView) findViewById(R.id.baby_confirm_total)).setText("合计：\uffe5 "
				+ MyApplication.entityObject.getToatalPrice());
	}

	@Override
	public void onClick(View v) {
		// Only the modify and pay buttons have this listener, so every other click here is the pay
		// button.
		if (v.getId() == R.id.baby_confirm_modify) {
			startActivity(new Intent(this, BabyToyModifyAddressActivity.class));
		} else {
			startActivity(new Intent(this, BabyPayActivity.class));
		}
	}
}
