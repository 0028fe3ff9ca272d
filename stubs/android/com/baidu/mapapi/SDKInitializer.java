package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the map SDK's initializer (the map SDK, a renderer with its own server, is not
 * served). Its caller calls initialize before inflating a MapView; the stand-in only keeps the
 * application context. The map views do not depend on it.
 */
public class SDKInitializer {
	private static Context appContext;

	public static void initialize(Context context) {
		Context app = context.getApplicationContext();
		appContext = app != null ? app : context;
	}

	/** The context given to initialize, or null before it. */
	public static Context getContext() {
		return appContext;
	}
}
