package com.baidu.mapapi.model;

/**
 * Stand-in for the map SDK's bounding box (the map SDK is not served): the smallest box holding
 * the points given to its Builder, as its callers build it to fit the map around them.
 */
public class LatLngBounds {
	public final LatLng northeast;
	public final LatLng southwest;

	LatLngBounds(LatLng northeast, LatLng southwest) {
		this.northeast = northeast;
		this.southwest = southwest;
	}

	public static class Builder {
		private double north = -Double.MAX_VALUE;
		private double south = Double.MAX_VALUE;
		private double east = -Double.MAX_VALUE;
		private double west = Double.MAX_VALUE;
		private boolean any;

		public Builder include(LatLng point) {
			if (point != null) {
				north = Math.max(north, point.latitude);
				south = Math.min(south, point.latitude);
				east = Math.max(east, point.longitude);
				west = Math.min(west, point.longitude);
				any = true;
			}
			return this;
		}

		public LatLngBounds build() {
			if (!any) {
				throw new IllegalStateException("no point included");
			}
			return new LatLngBounds(new LatLng(north, east), new LatLng(south, west));
		}
	}
}
