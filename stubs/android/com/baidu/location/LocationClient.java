package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the location SDK's client (the location SDK, a device service, is not served). It
 * hands on to Android's LocationManager: start() asks the network provider, and the GPS provider
 * when the option opens it, for updates on the main looper. The newest fix known (an update or a
 * provider's last known location) goes to the registered listeners as a BDLocation at once when
 * one is known, or with the first update, and then again every scan span, as the SDK reports
 * periodically. A span below 1000 ms gives one fix only. Coordinates are handed on as the device
 * gives them (the coordinate type is not converted). Without the location permission no fix
 * comes.
 */
public class LocationClient {
	private static final String TAG = "LocationClient";

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;
	private boolean delivered;
	private Location latest;

	private final LocationListener updates = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			if (!started || location == null) {
				return;
			}
			latest = newer(latest, location);
			// The first fix goes out at once; later ones wait for the next tick.
			if (!delivered) {
				deliver(latest);
			}
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			Location best = best();
			if (best != null) {
				deliver(best);
			}
			if (started && option.getScanSpan() >= 1000) {
				handler.postDelayed(this, option.getScanSpan());
			}
		}
	};

	public LocationClient(Context context) {
		Context app = context.getApplicationContext();
		this.context = app != null ? app : context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		if (option != null) {
			this.option = option;
		}
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		delivered = false;
		LocationManager lm = manager();
		if (lm != null) {
			List<String> providers = lm.getAllProviders();
			long minTime = Math.max(0, option.getScanSpan());
			for (String provider : wantedProviders()) {
				if (providers == null || !providers.contains(provider)) {
					continue;
				}
				try {
					lm.requestLocationUpdates(provider, minTime, 0f, updates, Looper.getMainLooper());
				} catch (SecurityException e) {
					Log.w(TAG, "no location permission for " + provider);
				} catch (IllegalArgumentException e) {
					Log.w(TAG, "provider " + provider + ": " + e.getMessage());
				}
			}
		}
		handler.post(tick);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(tick);
		LocationManager lm = manager();
		if (lm != null) {
			try {
				lm.removeUpdates(updates);
			} catch (SecurityException e) {
				Log.w(TAG, "no location permission");
			}
		}
	}

	private void deliver(Location location) {
		delivered = true;
		BDLocation fix = new BDLocation(location.getLatitude(), location.getLongitude(),
				location.hasAccuracy() ? location.getAccuracy() : 0f);
		for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
			l.onReceiveLocation(fix);
		}
		// A span below 1000 ms asks for one fix only.
		if (option.getScanSpan() < 1000) {
			stop();
		}
	}

	private Location best() {
		Location best = latest;
		LocationManager lm = manager();
		if (lm == null) {
			return best;
		}
		for (String provider : wantedProviders()) {
			try {
				best = newer(best, lm.getLastKnownLocation(provider));
			} catch (SecurityException e) {
				// no permission: no fix
			} catch (IllegalArgumentException e) {
				// no such provider
			}
		}
		return best;
	}

	private List<String> wantedProviders() {
		List<String> wanted = new ArrayList<String>();
		if (option.isOpenGps()) {
			wanted.add(LocationManager.GPS_PROVIDER);
		}
		wanted.add(LocationManager.NETWORK_PROVIDER);
		return wanted;
	}

	private static Location newer(Location a, Location b) {
		if (a == null) {
			return b;
		}
		if (b == null) {
			return a;
		}
		return b.getTime() >= a.getTime() ? b : a;
	}

	private LocationManager manager() {
		return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}
}
