// Stand-in for the Baidu map SDK: a marker or info-window image, kept as the View it was made from.
package com.baidu.mapapi.map;

import android.view.View;

public final class BitmapDescriptor {
	public final View view;

	BitmapDescriptor(View view) {
		this.view = view;
	}
}
