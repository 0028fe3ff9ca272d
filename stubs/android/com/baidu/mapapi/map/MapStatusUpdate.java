package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

/**
 * Stand-in for the map SDK's camera change (the map SDK is not served), made by
 * MapStatusUpdateFactory: move to a point, fit a box, or zoom by a step.
 */
public class MapStatusUpdate {
	static final int MOVE = 0;
	static final int FIT = 1;
	static final int ZOOM_BY = 2;

	private static final float FIT_PADDING = 0.8f;

	private final int kind;
	private final LatLng target;
	private final LatLngBounds bounds;
	private final float zoom;

	MapStatusUpdate(int kind, LatLng target, LatLngBounds bounds, float zoom) {
		this.kind = kind;
		this.target = target;
		this.bounds = bounds;
		this.zoom = zoom;
	}

	/** The state after this change, for a view of widthPx by heightPx. */
	MapStatus apply(MapStatus from, int widthPx, int heightPx, float density, float minZoom, float maxZoom) {
		switch (kind) {
		case MOVE:
			return target == null ? from : new MapStatus(target, from.zoom);
		case ZOOM_BY:
			return new MapStatus(from.target, clamp(from.zoom + zoom, minZoom, maxZoom));
		case FIT:
		default:
			if (bounds == null) {
				return from;
			}
			double dx = Mercator.x(bounds.northeast.longitude) - Mercator.x(bounds.southwest.longitude);
			double dy = Mercator.y(bounds.southwest.latitude) - Mercator.y(bounds.northeast.latitude);
			double centreY = (Mercator.y(bounds.southwest.latitude) + Mercator.y(bounds.northeast.latitude)) / 2;
			LatLng centre = new LatLng(Mercator.latitude(centreY),
					(bounds.northeast.longitude + bounds.southwest.longitude) / 2);
			float fitZoom = from.zoom;
			if (dx > 0 || dy > 0) {
				double scaleX = dx > 0 ? widthPx * FIT_PADDING / (dx * 256 * density) : Double.MAX_VALUE;
				double scaleY = dy > 0 ? heightPx * FIT_PADDING / (dy * 256 * density) : Double.MAX_VALUE;
				fitZoom = (float) (Math.log(Math.min(scaleX, scaleY)) / Math.log(2));
			}
			return new MapStatus(centre, clamp(fitZoom, minZoom, maxZoom));
		}
	}

	private static float clamp(float z, float min, float max) {
		return Math.max(min, Math.min(max, z));
	}
}
