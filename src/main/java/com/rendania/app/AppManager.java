/*
 * Keeps every added activity in a static stack so they can be finished together. Screens register
 * with addActivity and leave with finishActivity; finishAllActivity finishes those still alive and
 * empties the stack, and AppExit does that and then kills the process. All members are static, so
 * the instance from getAppManager holds no state of its own.
 */
package com.rendania.app;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Activity栈管理：用于结束全部界面及退出应用
 */
public class AppManager {

	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance;

	private AppManager() {
	}

	/**
	 * 单一实例
	 */
	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * 添加Activity到栈
	 */
	public static void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * 结束指定的Activity并移出栈；已销毁或正在结束的只移出栈
	 */
	public static void finishActivity(Activity activity) {
		// Removed before the state check, so the stack drops the activity even when it is already
		// finishing or destroyed.
		activityStack.remove(activity);
		if (!activity.isFinishing() && !activity.isDestroyed()) {
			activity.finish();
		}
	}

	/**
	 * 结束所有Activity
	 */
	public static void finishAllActivity() {
		// A copy is walked, because finishing can call back into finishActivity.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (!activity.isFinishing() && !activity.isDestroyed()) {
				activity.finish();
			}
		}
		activityStack.clear();
	}

	/**
	 * 退出应用程序
	 */
	public static void AppExit(Context context) {
		finishAllActivity();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
