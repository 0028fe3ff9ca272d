/*
 * Static helpers that ask the system about the app itself: whether its process has left the
 * foreground, and the installed version name.
 */
package com.rendania.gesture.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

/**
 * 应用相关工具类
 */
public class AppUtils {

	private AppUtils() {
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	/**
	 * 应用是否已退到后台：本应用进程不在前台即为后台
	 */
	public static boolean isRunningBackground(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		String packageName = context.getPackageName();
		for (ActivityManager.RunningAppProcessInfo info : processes) {
			// The first process named like the package decides; any importance other than
			// foreground, such as visible or service, counts as background.
			if (packageName.equals(info.processName)) {
				return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		// No process with the package's name was listed, so the app is reported as not in the
		// background.
		return false;
	}

	/**
	 * 获取应用版本名称，取不到时返回""
	 */
	public static String getVersionName(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			return info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			L.e("AppUtils", e.toString());
			return "";
		}
	}
}
