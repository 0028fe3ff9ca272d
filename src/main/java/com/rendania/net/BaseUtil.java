/*
 * Builds query or form strings from a parameter map, UTF-8 encoding each key and value and joining
 * the pairs with '&'.
 */
package com.rendania.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 网络请求参数工具类
 */
public class BaseUtil {

	/**
	 * 把参数拼成 k1=v1&k2=v2，值按UTF-8编码；没有参数时返回""
	 */
	public static String mapToStringParams(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// An '&' goes before every pair but the first, so {a=1, b=x y} gives a=1&b=x+y, in the
			// map's iteration order.
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
		}
		return sb.toString();
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
}
