package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the map SDK's map controller (the map SDK is a renderer and is not served). It
 * keeps what its callers put on it: overlays, the camera (centre and zoom), the "my location"
 * layer and its data, and the traffic flag; its MapView draws them. Camera changes
 * take effect at once (animateMapStatus does not animate).
 */
public class BaiduMap {
	private static final float MIN_ZOOM = 3f;
	private static final float MAX_ZOOM = 21f;

	private final MapView view;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12f);
	private boolean myLocationEnabled;
	private MyLocationConfiguration myLocationConfiguration;
	private MyLocationData myLocationData;
	private boolean trafficEnabled;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.newOverlay(this);
		overlays.add(overlay);
		view.onMapChanged();
		return overlay;
	}

	void removeOverlay(Overlay overlay) {
		if (overlays.remove(overlay)) {
			view.onMapChanged();
		}
	}

	/** The overlays on the map, oldest first. */
	public List<Overlay> getOverlays() {
		return Collections.unmodifiableList(new ArrayList<Overlay>(overlays));
	}

	public void setMapStatus(MapStatusUpdate update) {
		status = update.apply(status, view.mapWidthPx(), view.mapHeightPx(), view.density(), MIN_ZOOM, MAX_ZOOM);
		view.onMapChanged();
	}

	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		view.onMapChanged();
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		myLocationConfiguration = configuration;
		view.onMapChanged();
	}

	public MyLocationConfiguration getLocationConfigeration() {
		return myLocationConfiguration;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
		view.onMapChanged();
	}

	public MyLocationData getLocationData() {
		return myLocationData;
	}

	public void setTrafficEnabled(boolean enabled) {
		trafficEnabled = enabled;
		view.onMapChanged();
	}

	public boolean isTrafficEnabled() {
		return trafficEnabled;
	}

	/** 1 is the normal map; the stand-in draws every type alike. */
	public void setMapType(int type) {
	}
}
