package com.rendania.net;

/**
 * 网络请求回调（在主线程回调）
 */
public interface HttpBackListener {

	/**
	 * 请求成功，data为返回的"data"内容
	 */
	void onSuccess(String data);

	/**
	 * 请求失败，statusCode为errno或HTTP状态码
	 */
	void onFail(int statusCode, String data);
}
