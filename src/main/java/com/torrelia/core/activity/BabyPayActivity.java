/*
 * Shows the payment-method screen: it only inflates its layout and sets a visible title, with no
 * logic of its own.
 */
package com.torrelia.core.activity;

import android.os.Bundle;

import com.torrelia.indergarten.core.R;

/**
 * 支付方式页面
 * 
 */
public class BabyPayActivity extends BaseTitleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initConetntView(R.layout.activity_baby_pay);
		setTitleShow(true, false);
		setTitleText(getString(R.string.baby_pay_title));
	}
}
