package com.rendania.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast提示：每次显示一个新的Toast（连续两条都能看到），cancelToast取消最近一条
 */
public class Toasttool {

	private static Handler handler = new Handler(Looper.getMainLooper());
	private static Toast toast = null;

	public static void showToast(final Context context, final String msg) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			show(context, msg);
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					show(context, msg);
				}
			});
		}
	}

	private static void show(Context context, String msg) {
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
