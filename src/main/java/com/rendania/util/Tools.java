/*
 * Holds unrelated helpers: a connectivity check, a dialog that sends the user to the wireless
 * settings, and a trimCode test for BMW models.
 */
package com.rendania.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import java.util.Locale;

/**
 * 通用工具
 */
public class Tools {

	/**
	 * 当前是否有可用的网络连接
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 无网络时提示用户前往设置网络
	 */
	public static void checkNetwork(final Context context) {
		// Shows the prompt whenever it is called; the caller decides when, for example after
		// isNetworkAvailable. context must be able to host a dialog, as an Activity can.
		new AlertDialog.Builder(context)
				.setTitle("网络设置提示")
				.setMessage("网络连接不可用,是否进行设置?")
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}

	/**
	 * 配置码（trimCode）是否为宝马车型：以BMW开头（不区分大小写）或含"宝马"；这类车型不做休眠检查
	 */
	public static boolean isBMWCarModels(String trimCode) {
		// Example: " bmw x5 " is trimmed and upper-cased to "BMW X5" and matches; "宝马" is
		// unaffected by case. A null trimCode throws.
		String code = trimCode.trim().toUpperCase(Locale.US);
		return code.startsWith("BMW") || code.contains("宝马");
	}
}
