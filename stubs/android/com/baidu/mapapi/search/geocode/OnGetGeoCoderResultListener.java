package com.baidu.mapapi.search.geocode;

/**
 * Stand-in for the map SDK's geocoder listener (the geocoder is a server and is not served),
 * with the two answers its callers implement.
 */
public interface OnGetGeoCoderResultListener {

	void onGetGeoCodeResult(GeoCodeResult result);

	void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
