/*
 * Turns JSON text from server responses into objects with one shared Gson instance.
 */
package com.rendania.engine.http.parse;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.rendania.gesture.util.L;

import java.util.ArrayList;
import java.util.List;

/**
 * 返回数据的Gson解析
 */
public class BaseResponseHandler {

	private static final String TAG = "BaseResponseHandler";
	private static final Gson gson = new Gson();

	/**
	 * 解析JSON数组；为空或解析失败时返回空列表，不返回null
	 */
	public static <T> List<T> parseList(String json, TypeToken<List<T>> typeToken) {
		List<T> list = null;
		if (json != null && json.trim().length() > 0) {
			try {
				list = gson.fromJson(json, typeToken.getType());
			} catch (JsonParseException e) {
				L.e(TAG, "parseList: " + e.toString());
			}
		}
		// Blank input, a parse error and a JSON literal null, which Gson turns into null, all end
		// as an empty list.
		return list == null ? new ArrayList<T>() : list;
	}

	/**
	 * 解析JSON对象
	 */
	public static <T> T parseObject(String json, Class<T> clazz) {
		// Unlike parseList, malformed input throws to the caller here and is not logged.
		return gson.fromJson(json, clazz);
	}
}
