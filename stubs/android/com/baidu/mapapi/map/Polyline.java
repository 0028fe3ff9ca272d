package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the map SDK's line overlay (the map SDK is not served), made by
 * BaiduMap.addOverlay from PolylineOptions. The stand-in map draws it when it has two points or
 * more.
 */
public class Polyline extends Overlay {
	private final List<LatLng> points;
	private final int width;
	private final int color;

	Polyline(BaiduMap map, List<LatLng> points, int width, int color) {
		super(map);
		this.points = Collections.unmodifiableList(points);
		this.width = width;
		this.color = color;
	}

	public List<LatLng> getPoints() {
		return points;
	}

	public int getWidth() {
		return width;
	}

	public int getColor() {
		return color;
	}
}
