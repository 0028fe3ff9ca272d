package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the map SDK's marker description (the map SDK is not served): a point and an
 * image, set in a chain as its callers do.
 */
public class MarkerOptions extends OverlayOptions {
	private LatLng position;
	private BitmapDescriptor icon;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	@Override
	Overlay newOverlay(BaiduMap map) {
		if (position == null) {
			throw new IllegalArgumentException("marker position is not set");
		}
		return new Marker(map, position, icon);
	}
}
