/*
 * Computes the MD5 digest of a byte array and writes it as lowercase hex.
 */
package com.rendania.weixin.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要
 */
public class MD5 {

	private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

	private MD5() {
	}

	/**
	 * 数据的MD5，32位小写十六进制；失败时返回null
	 */
	public static String getMessageDigest(byte[] buffer) {
		try {
			byte[] md = MessageDigest.getInstance("MD5").digest(buffer);
			char[] str = new char[md.length * 2];
			int k = 0;
			for (byte b : md) {
				// Each byte is written high nibble first; the masks remove sign extension, e.g.
				// byte 0xAF gives 'a' then 'f', and 16 bytes give 32 characters.
				str[k++] = HEX_DIGITS[(b >>> 4) & 0xf];
				str[k++] = HEX_DIGITS[b & 0xf];
			}
			return new String(str);
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
	}
}
