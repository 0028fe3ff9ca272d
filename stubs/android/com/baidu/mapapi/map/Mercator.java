package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Part of the map stand-in (the map SDK is not served): the plain spherical Mercator projection
 * the stand-in map draws with. x and y are fractions of the world's width (0..1, west to east and
 * north to south); at zoom z the world is 256 * 2^z density-independent pixels wide.
 */
final class Mercator {
	static final double EARTH_RADIUS_M = 6371008.8;
	private static final double MAX_LAT = 85.05112878;

	private Mercator() {
	}

	static double x(double longitude) {
		return (longitude + 180.0) / 360.0;
	}

	static double y(double latitude) {
		double lat = Math.toRadians(Math.max(-MAX_LAT, Math.min(MAX_LAT, latitude)));
		return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2;
	}

	static double latitude(double y) {
		double n = Math.PI * (1 - 2 * y);
		return Math.toDegrees(Math.atan(Math.sinh(n)));
	}

	static double longitude(double x) {
		return x * 360.0 - 180.0;
	}

	/** The world's width in pixels at this zoom. */
	static double worldPx(float zoom, float density) {
		return 256.0 * density * Math.pow(2, zoom);
	}

	/** Metres that one pixel covers at this latitude and zoom. */
	static double metresPerPx(LatLng at, float zoom, float density) {
		return Math.cos(Math.toRadians(at.latitude)) * 2 * Math.PI * EARTH_RADIUS_M
				/ worldPx(zoom, density);
	}
}
