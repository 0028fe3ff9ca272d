/*
 * Opens the 定位 map from the remote menu and checks the Baidu map's car marker and the user's
 * location dot. The phone's own fix is set up through Robolectric's LocationManager shadow.
 * marker() returns the first Marker overlay, which the tests treat as the car. The refusal tests
 * check a toast and that no activity was started, once for a device whose GPS switch is off and
 * once for a member who is not the owner.
 */
package com.rendania.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.mh.yunfangdao.R;
import com.rendania.ui.LocationSourceActivity;
import com.rendania.ui.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import backend.Position;

/** 定位 shows the car and the user on the map, to the car's owner with the device's GPS on. */
public class MapTest extends HomeCase {

	/**
	 * Returns null until a marker overlay exists, so tests can wait on it.
	 */
	private static Marker marker(BaiduMap map) {
		for (Overlay o : map.getOverlays()) {
			if (o instanceof Marker) {
				return (Marker) o;
			}
		}
		return null;
	}

	/** The phone's location fix at 22.54, 114.05, granted to the app. */
	private static void phone() {
		// Location permissions are granted before the fix is set up, so the app may read the fix.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		Location phone = new Location(LocationManager.GPS_PROVIDER);
		phone.setLatitude(22.54);
		phone.setLongitude(114.05);
		phone.setAccuracy(20);
		phone.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		// With the provider enabled, a last-known-location request for GPS returns this fix.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, phone);
	}

	@Test
	public void ownerSeesTheCarAndHimself() {
		ownerInService();
		backend.addPosition(HW, 22.55, 113.95, 0, 90);
		phone();
		MainActivity main = homeLoaded();
		remote(main, R.id.menu_location);
		LocationSourceActivity map = opened(main, LocationSourceActivity.class);
		BaiduMap baiduMap = ((MapView) map.findViewById(R.id.bmapView)).getMap();
		await(() -> marker(baiduMap) != null);
		// The 1e-9 tolerance means the marker must sit on the device's coordinates as given.
		assertEquals(22.55, marker(baiduMap).getPosition().latitude, 1e-9);
		assertEquals(113.95, marker(baiduMap).getPosition().longitude, 1e-9);
		// The location data holds the phone's fix, not the car's.
		assertEquals(22.54, baiduMap.getLocationData().latitude, 1e-9);
		assertEquals(114.05, baiduMap.getLocationData().longitude, 1e-9);
	}

	@Test
	public void carWithoutCoordinatesOrHeading() {
		ownerInService();
		Position at = backend.device(HW).position;
		// Empty strings, not nulls, stand for a missing latitude, longitude and heading.
		at.lat = at.lon = at.hd = "";
		phone();
		MainActivity main = homeLoaded();
		remote(main, R.id.menu_location);
		BaiduMap baiduMap = ((MapView) opened(main, LocationSourceActivity.class).findViewById(R.id.bmapView)).getMap();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// With no car coordinates the map centres on the phone, at latitude 22.54.
		assertEquals(22.54, baiduMap.getMapStatus().target.latitude, 1e-9);
		// at is the backend's own position object, so setting its fields changes what the backend
		// serves; the 10 s idle lets the screen fetch it again and add the marker.
		at.lat = "22.55";
		at.lon = "113.95";
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		await(() -> marker(baiduMap) != null);
	}

	@Test
	public void gpsSwitchedOffIsTold() {
		ownerInService();
		backend.setSetting(HW, "gpsFlag", "0");
		MainActivity main = homeLoaded();
		remote(main, R.id.menu_location);
		awaitToast("设备GPS开关已关闭    请开启");
		// No activity was started, so the map never opened.
		assertNull(shadowOf(main).peekNextStartedActivity());
	}

	@Test
	public void onlyTheOwnerSeesTheMap() {
		ownerInService();
		MainActivity main = home(member(true));
		remote(main, R.id.menu_location);
		awaitToast("您不是您所选中的车的车主，无法查看车辆定位");
		assertNull(shadowOf(main).peekNextStartedActivity());
	}
}
