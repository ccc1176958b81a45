// Stand-in for the Baidu map SDK: a change of the map's centre, bounds or zoom (unset parts null).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {
	public final LatLng target;
	public final LatLngBounds bounds;
	public final Float zoom;
	public final int width;
	public final int height;

	MapStatusUpdate(LatLng target, LatLngBounds bounds, Float zoom, int width, int height) {
		this.target = target;
		this.bounds = bounds;
		this.zoom = zoom;
		this.width = width;
		this.height = height;
	}
}
