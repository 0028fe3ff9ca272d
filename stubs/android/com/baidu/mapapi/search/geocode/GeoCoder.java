package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.Locale;

/**
 * Stand-in for the map SDK's geocoder (the geocoder is a server with a gazetteer, and is not
 * served). A reverse geocode is answered from the coordinates alone, later on the main looper as
 * the real one answers from its server: the "province" part names the latitude
 * (e.g. "北纬22.5886°"), the "city" part the longitude ("东经113.8653°"), and the address is
 * both to six places ("北纬22.588635° 东经113.865321°"). After destroy() nothing more is
 * answered.
 */
public class GeoCoder {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;
	private boolean destroyed;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	/** Returns false, and answers nothing, without a point or after destroy(). */
	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		if (destroyed || option == null || option.getLocation() == null) {
			return false;
		}
		final LatLng at = option.getLocation();
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && listener != null) {
					listener.onGetReverseGeoCodeResult(describe(at));
				}
			}
		});
		return true;
	}

	public void destroy() {
		destroyed = true;
		handler.removeCallbacksAndMessages(null);
	}

	private static ReverseGeoCodeResult describe(LatLng at) {
		String latName = at.latitude >= 0 ? "北纬" : "南纬";
		String lonName = at.longitude >= 0 ? "东经" : "西经";
		double lat = Math.abs(at.latitude);
		double lon = Math.abs(at.longitude);
		ReverseGeoCodeResult.AddressComponent part = new ReverseGeoCodeResult.AddressComponent();
		part.province = latName + String.format(Locale.US, "%.4f°", lat);
		part.city = lonName + String.format(Locale.US, "%.4f°", lon);
		String address = latName + String.format(Locale.US, "%.6f°", lat) + " "
				+ lonName + String.format(Locale.US, "%.6f°", lon);
		return new ReverseGeoCodeResult(address, part);
	}
}
