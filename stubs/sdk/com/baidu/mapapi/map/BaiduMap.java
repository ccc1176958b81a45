// Stand-in for the Baidu map SDK: keeps what the code puts on the map (markers, status, own location, info window) for a run to read.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public final List<Marker> overlays = new ArrayList<Marker>();
	public MapStatusUpdate mapStatus;
	public boolean myLocationEnabled;
	public MyLocationData myLocationData;
	public InfoWindow infoWindow;
	public OnMarkerClickListener markerClickListener;

	BaiduMap() {
	}

	public final Marker addOverlay(OverlayOptions options) {
		Marker marker = options.build();
		overlays.add(marker);
		return marker;
	}

	/** Removes every marker and the info window. */
	public final void clear() {
		overlays.clear();
		infoWindow = null;
	}

	public final void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public final void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}

	/**
	 * Each call overwrites mapStatus, so a zoomTo followed by a newLatLng keeps only the centre
	 * here, where Baidu's map applies both.
	 */
	public final void setMapStatus(MapStatusUpdate update) {
		mapStatus = update;
	}

	public final void animateMapStatus(MapStatusUpdate update) {
		mapStatus = update;
	}

	public final void showInfoWindow(InfoWindow window) {
		infoWindow = window;
	}

	public final void hideInfoWindow() {
		infoWindow = null;
	}

	public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}
}
