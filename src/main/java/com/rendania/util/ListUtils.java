/*
 * Emptiness checks for lists that accept null; isNotEmpty is the exact negation of isEmpty.
 */
package com.rendania.util;

import java.util.List;

/**
 * List工具类
 */
public class ListUtils {

	/**
	 * null或没有元素为空
	 */
	public static boolean isEmpty(List<?> list) {
		return list == null || list.size() == 0;
	}

	public static boolean isNotEmpty(List<?> list) {
		return !isEmpty(list);
	}
}
