/*
 * Static string checks; isEmpty treats null, "" and whitespace-only text such as "  " as empty.
 */
package com.rendania.gesture.util;

/**
 * 字符串工具类
 */
public class StringUtil {

	private StringUtil() {
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	/**
	 * null、""或只含空白时为空
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
}
