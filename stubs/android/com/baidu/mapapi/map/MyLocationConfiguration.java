package com.baidu.mapapi.map;

/**
 * Stand-in for the map SDK's "my location" layer settings (the map SDK is not served): the mode,
 * whether the heading is shown, and the image for the user's point.
 */
public class MyLocationConfiguration {
	public final LocationMode locationMode;
	public final boolean enableDirection;
	public final BitmapDescriptor customMarker;

	public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
		this.locationMode = mode == null ? LocationMode.NORMAL : mode;
		this.enableDirection = enableDirection;
		this.customMarker = customMarker;
	}

	/** NORMAL: the layer shows the user's point and leaves the camera alone. */
	public enum LocationMode {
		NORMAL
	}
}
