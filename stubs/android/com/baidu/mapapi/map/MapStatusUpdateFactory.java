package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

/**
 * Stand-in for the map SDK's camera change factory (the map SDK is not served): centre on a
 * point, fit a box, and the zoom steps a zoom control needs.
 */
public class MapStatusUpdateFactory {

	public static MapStatusUpdate newLatLng(LatLng target) {
		return new MapStatusUpdate(MapStatusUpdate.MOVE, target, null, 0);
	}

	public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds) {
		return new MapStatusUpdate(MapStatusUpdate.FIT, null, bounds, 0);
	}

	public static MapStatusUpdate zoomIn() {
		return new MapStatusUpdate(MapStatusUpdate.ZOOM_BY, null, null, 1);
	}

	public static MapStatusUpdate zoomOut() {
		return new MapStatusUpdate(MapStatusUpdate.ZOOM_BY, null, null, -1);
	}
}
