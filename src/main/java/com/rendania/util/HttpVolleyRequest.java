/*
 * A Volley StringRequest with caching turned off; the method, url and both listeners pass
 * unchanged to StringRequest.
 */
package com.rendania.util;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

/**
 * 应用的字符串请求：不使用Volley缓存
 * （POST的参数在请求体里，缓存键只按url，缓存会把同一url不同参数的请求当成同一个）
 */
public class HttpVolleyRequest extends StringRequest {

	public HttpVolleyRequest(int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
		setShouldCache(false);
	}
}
