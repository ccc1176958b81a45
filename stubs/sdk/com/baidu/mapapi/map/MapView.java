// Stand-in for the Baidu map SDK: a plain View (no map drawn) holding the BaiduMap the code works on.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
	private final BaiduMap map = new BaiduMap();

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final BaiduMap getMap() {
		return map;
	}

	/**
	 * Empty here; Baidu's MapView drives its map engine through these.
	 */
	public final void onResume() {
	}

	public final void onPause() {
	}

	public final void onDestroy() {
	}
}
