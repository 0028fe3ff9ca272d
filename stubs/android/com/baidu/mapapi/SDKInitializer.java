package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the map SDK's initializer (the map SDK, a renderer with its own server, is not
 * served). Its caller calls initialize before inflating a MapView; the stand-in's map views need
 * no set-up, so it does nothing.
 */
public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
