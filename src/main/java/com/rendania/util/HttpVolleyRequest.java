package com.rendania.util;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.rendania.net.BaseUtil;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * 应用的字符串请求：不使用Volley缓存
 * （GET的参数拼在重写的getUrl里，缓存键只按原始url，缓存会把不同参数的请求当成同一个）
 */
public class HttpVolleyRequest extends StringRequest {

	public HttpVolleyRequest(int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
		setShouldCache(false);
	}

	/**
	 * POST的表单内容，与Volley相同的编码，但null值按""发送
	 */
	@Override
	public byte[] getBody() throws AuthFailureError {
		Map<String, String> params = getParams();
		if (params == null || params.isEmpty()) {
			return null;
		}
		try {
			return BaseUtil.mapToStringParams(params).getBytes(getParamsEncoding());
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Encoding not supported: " + getParamsEncoding(), e);
		}
	}
}
