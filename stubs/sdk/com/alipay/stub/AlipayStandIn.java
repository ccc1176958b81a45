// Stand-in for the Alipay payment SDK (billing): takes no money and answers every order as not paid, unless a test calls setPaid(true).
package com.alipay.stub;

public final class AlipayStandIn {
	private static boolean paid;
	/** The last order sent, for a test to read. */
	public static String lastOrder;

	private AlipayStandIn() {
	}

	/** Test hook: whether orders are answered as paid. */
	public static void setPaid(boolean answerPaid) {
		paid = answerPaid;
	}

	/** Returns whether the order was paid. */
	public static boolean pay(String orderInfo) {
		lastOrder = orderInfo;
		return paid;
	}
}
