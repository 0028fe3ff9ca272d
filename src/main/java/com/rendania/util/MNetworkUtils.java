/*
 * Reads network details from the telephony and connectivity system services: operator name, a
 * connected flag and the network type name. isConnected and getNetworkType both go through
 * getActiveNetworkInfo, and both treat a missing active network as not connected.
 */
package com.rendania.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络状态信息（用于错误日志）
 */
public class MNetworkUtils {

	/**
	 * 运营商名称
	 */
	public static String getNetworkOperatorName(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getNetworkOperatorName();
	}

	/**
	 * 是否已连接网络
	 */
	public static boolean isConnected(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected();
	}

	/**
	 * 网络类型：WIFI、MOBILE等，无网络时为NONE
	 */
	public static String getNetworkType(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		if (info == null || !info.isConnected()) {
			return "NONE";
		}
		// Only reached for a connected network, so the name comes from a live network, such as
		// "WIFI" or "MOBILE".
		return info.getTypeName();
	}

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}
}
