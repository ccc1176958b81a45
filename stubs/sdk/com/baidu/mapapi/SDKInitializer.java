// Stand-in for the Baidu map SDK: nothing to initialise (no map engine, no key check).
package com.baidu.mapapi;

import android.content.Context;

public final class SDKInitializer {
	private SDKInitializer() {
	}

	public static void initialize(Context context) {
	}
}
