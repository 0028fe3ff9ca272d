/*
 * Reads and writes single values in the private preferences file "share_data", choosing the typed
 * setter from the value's runtime class.
 */
package com.rendania.gesture.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences工具类，按默认值的类型存取
 */
public class SPUtils {

	/**
	 * 保存在手机里面的文件名
	 */
	public static final String FILE_NAME = "share_data";

	private SPUtils() {
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	/**
	 * 保存数据，按值的类型（String、Boolean）写入
	 */
	public static void put(Context context, String key, Object object) {
		SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE).edit();
		// Only String and Boolean are written; any value that is not a String must be a Boolean,
		// or the cast throws.
		if (object instanceof String) {
			editor.putString(key, (String) object);
		} else {
			editor.putBoolean(key, (Boolean) object);
		}
		editor.apply();
	}

	/**
	 * 读取数据；没有该键时返回默认值
	 */
	public static Object get(Context context, String key, Object defaultObject) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		// getAll returns the stored object whatever its type, so callers cast it; a missing key
		// gives defaultObject.
		Object value = sp.getAll().get(key);
		return value == null ? defaultObject : value;
	}
}
