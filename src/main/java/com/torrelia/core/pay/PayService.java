/*
 * Builds an order string from a PayEntity, hands it to AlipayStandIn.pay, and reports the outcome
 * through CallBack on the main thread.
 */
package com.torrelia.core.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.stub.AlipayStandIn;

/**
 * 支付宝支付：把订单交给支付宝，结果在主线程回调
 */
public class PayService {

	public interface CallBack {
		void success(String message);

		void paying(String message);

		void failure(String message);

		void check(String message);
	}

	private final PayEntity entity;
	private final CallBack callBack;

	public PayService(PayEntity entity, Activity activity, CallBack callBack) {
		this.entity = entity;
		this.callBack = callBack;
	}

	public void pay() {
		// Fields are joined as key="value" pairs separated by &, in the order out_trade_no,
		// subject, body, total_fee. A null field becomes the text null.
		String order = "out_trade_no=\"" + entity.getOut_trade_no() + "\"&subject=\"" + entity.getSubject()
				+ "\"&body=\"" + entity.getBody() + "\"&total_fee=\"" + entity.getTotal_fee() + "\"";
		final boolean paid = AlipayStandIn.pay(order);
		// Posting to the main looper means success or failure always runs on the UI thread, even
		// when pay is called from a worker thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (paid) {
					callBack.success("支付成功");
				} else {
					callBack.failure("支付失败");
				}
			}
		});
	}
}
