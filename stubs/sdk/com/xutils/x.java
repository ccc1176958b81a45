// Stand-in for xUtils3 (repackaged as com.xutils): entry point giving the HTTP manager.
package com.xutils;

public final class x {
	private static final HttpManager http = new HttpManager();

	private x() {
	}

	public static HttpManager http() {
		return http;
	}
}
