package com.rendania.weixin.util;

import java.util.Random;

/**
 * 微信支付请求的随机串与时间戳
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
}
