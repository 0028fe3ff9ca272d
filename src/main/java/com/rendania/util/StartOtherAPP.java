/*
 * Starts another installed app's launch activity in a new task, clearing any task it already had.
 * The package must have a launch intent, because the intent is used without a check.
 */
package com.rendania.util;

import android.content.Context;
import android.content.Intent;

/**
 * 按包名启动应用
 */
public class StartOtherAPP {

	/**
	 * 启动该包名应用的启动界面
	 */
	public static void doStartApplicationWithPackageName(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
	}
}
