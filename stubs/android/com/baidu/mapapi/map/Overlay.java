package com.baidu.mapapi.map;

/**
 * Stand-in for the map SDK's overlay (the map SDK is not served): something BaiduMap.addOverlay
 * put on the map, until remove() takes it off.
 */
public class Overlay {
	private BaiduMap map;

	Overlay(BaiduMap map) {
		this.map = map;
	}

	public void remove() {
		if (map != null) {
			BaiduMap m = map;
			map = null;
			m.removeOverlay(this);
		}
	}
}
