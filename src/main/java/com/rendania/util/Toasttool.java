/*
 * Shows short toasts through the application context and keeps only the newest in a static field,
 * which cancelToast cancels and clears; older toasts stay on screen.
 */
package com.rendania.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast提示：每次显示一个新的Toast（连续两条都能看到），cancelToast取消最近一条
 */
public class Toasttool {

	private static Toast toast = null;

	public static void showToast(Context context, String msg) {
		toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * 取消最近显示的Toast
	 */
	public static void cancelToast() {
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
	}
}
