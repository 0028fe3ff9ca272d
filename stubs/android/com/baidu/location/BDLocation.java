package com.baidu.location;

/**
 * Stand-in for the location SDK's fix (the location SDK is not served): a point in degrees and
 * its accuracy radius in metres, as its callers read them.
 */
public class BDLocation {
	private final double latitude;
	private final double longitude;
	private final float radius;

	public BDLocation(double latitude, double longitude, float radius) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}
}
