package com.rendania.gesture.util;

import android.util.Log;

import com.rendania.app.AppContext;

/**
 * 日志输出工具类，用于定位程序错误<br>
 * 设置配置找到AppContext.java类中有个常量 isDeBug<br>
 * 主要根据次变量的值来判定日志是否输出<br>
 * 
 * 
 */
public class L {

	/**
	 * 程序TAG标签
	 */
	private static final String TAG = "LogCat";

	/**
	 * 私有化日志输出类的构造方法，禁止new此类
	 */
	private L() {
		// Throwing rather than only hiding the constructor also blocks creation through
		// reflection; all members are static.
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	/**
	 * 输出系统级别的提示消息
	 * 
	 * @param msg
	 *            消息内容
	 */
	public static void i(String msg) {
		// The flag is read on every call, so changing it takes effect at once; when false nothing
		// is logged, though the caller still builds the message.
		if (AppContext.isDeBug) {
			Log.i(TAG, msg);
		}
	}

	/**
	 * 输出调试级别的日志信息
	 * 
	 * @param msg
	 *            消息内容
	 */
	public static void d(String msg) {
		if (AppContext.isDeBug) {
			Log.d(TAG, msg);
		}
	}

	/**
	 * 错误消息日志输出
	 * 
	 * @param msg
	 *            消息内容
	 */
	public static void e(String msg) {
		if (AppContext.isDeBug) {
			Log.e(TAG, msg);
		}
	}

	/**
	 * 输出详细级别的日志信息
	 * 
	 * @param msg
	 *            消息内容
	 */
	public static void v(String msg) {
		if (AppContext.isDeBug) {
			Log.v(TAG, msg);
		}
	}

	/**
	 * 输出系统级别的提示消息
	 * 
	 * @param tag
	 *            消息TAG
	 * @param msg
	 *            消息内容
	 */
	public static void i(String tag, String msg) {
		// Two-argument forms use the caller's tag instead of the shared "LogCat" tag, under the
		// same flag.
		if (AppContext.isDeBug) {
			Log.i(tag, msg);
		}
	}

	/**
	 * 输出调试级别的日志信息
	 * 
	 * @param tag
	 *            消息TAG
	 * @param msg
	 *            消息内容
	 */
	public static void d(String tag, String msg) {
		if (AppContext.isDeBug) {
			Log.d(tag, msg);
		}
	}

	/**
	 * 错误消息日志输出
	 * 
	 * @param tag
	 *            消息TAG
	 * @param msg
	 *            消息内容
	 */
	public static void e(String tag, String msg) {
		if (AppContext.isDeBug) {
			Log.e(tag, msg);
		}
	}

	/**
	 * 输出详细级别的日志信息
	 * 
	 * @param tag
	 *            消息TAG
	 * @param msg
	 *            消息内容
	 */
	public static void v(String tag, String msg) {
		if (AppContext.isDeBug) {
			Log.v(tag, msg);
		}
	}

}
