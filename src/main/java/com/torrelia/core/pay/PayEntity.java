/*
 * Order data for an Alipay payment. PayService.pay puts each field into the order string as a
 * quoted value.
 */
package com.torrelia.core.pay;

/**
 * 支付宝订单信息
 */
public class PayEntity {
	/** 商品名称 */
	private String subject;
	/** 商品详情 */
	private String body;
	/** 订单号 */
	private String out_trade_no;
	/** 总金额 */
	private String total_fee;

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getOut_trade_no() {
		return out_trade_no;
	}

	public void setOut_trade_no(String out_trade_no) {
		this.out_trade_no = out_trade_no;
	}

	public String getTotal_fee() {
		return total_fee;
	}

	public void setTotal_fee(String total_fee) {
		this.total_fee = total_fee;
	}
}
