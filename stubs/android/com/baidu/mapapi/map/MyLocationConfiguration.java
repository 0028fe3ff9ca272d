package com.baidu.mapapi.map;

/**
 * Stand-in for the map SDK's "my location" layer settings (the map SDK is not served): whether the
 * heading is shown, and the image for the user's point. The mode is always NORMAL.
 */
public class MyLocationConfiguration {
	public final boolean enableDirection;
	public final BitmapDescriptor customMarker;

	public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
		this.enableDirection = enableDirection;
		this.customMarker = customMarker;
	}

	/** NORMAL: the layer shows the user's point and leaves the camera alone. */
	public enum LocationMode {
		NORMAL
	}
}
