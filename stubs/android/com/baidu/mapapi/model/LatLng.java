package com.baidu.mapapi.model;

/**
 * Stand-in for the map SDK's coordinate (the map SDK is not served): a latitude and a longitude
 * in degrees, as its callers build it with new LatLng(lat, lon).
 */
public class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
