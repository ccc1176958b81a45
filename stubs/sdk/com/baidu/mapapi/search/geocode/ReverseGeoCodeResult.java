// Stand-in for the Baidu map SDK: the address found for a position; no address service, so the address is the coordinates.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeResult {
	private final LatLng location;

	ReverseGeoCodeResult(LatLng location) {
		this.location = location;
	}

	public String getAddress() {
		return location.latitude + "," + location.longitude;
	}

	public LatLng getLocation() {
		return location;
	}
}
