package com.rendania.weixin.util;

import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;

/**
 * 微信支付请求的随机串、时间戳与应用签名
 */
public class WXPayUtil {

	private WXPayUtil() {
	}

	/**
	 * 生成随机串
	 */
	public static String genNonceStr() {
		return MD5.getMessageDigest(String.valueOf(
				new Random().nextInt(10000)).getBytes());
	}

	/**
	 * 生成时间戳
	 */
	public static long genTimeStamp() {
		return System.currentTimeMillis() / 1000;
	}

	/**
	 * 生成应用签名：name=value&... in the order given, then key=apiKey; MD5, upper case
	 */
	public static String genAppSign(List<NameValuePair> params, String apiKey) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < params.size(); i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append(apiKey);
		return MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();
	}
}
