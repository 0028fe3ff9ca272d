/*
 * Static checks on strings: empty, equality, phone number, email, password, plate number, plus
 * whitespace removal. Each pattern check returns false for null instead of throwing, and the
 * patterns are compiled once in static fields.
 */
package com.rendania.common;

import java.util.regex.Pattern;

/**
 * 字符串判断工具类
 */
public class StringUtils {

	/** 大陆手机号：1开头的11位数字，第二位3~9 */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
	/** 账号、密码：6~16位字母或数字（可全为数字，账号即手机号） */
	private static final Pattern PSW = Pattern.compile("^[A-Za-z0-9]{6,16}$");
	/** 车牌：省份简称 + 大写字母 + 5位大写字母或数字 */
	private static final Pattern CAR_NUMBER = Pattern
			.compile("^[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼][A-Z][A-Z0-9]{5}$");

	private StringUtils() {
	}

	/**
	 * null或""为空
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 两个字符串是否相等，可传null
	 */
	public static boolean isEquals(String actual, String expected) {
		return actual == null ? expected == null : actual.equals(expected);
	}

	/**
	 * 是否为手机号
	 */
	public static boolean isPhoneNumber(String str) {
		return str != null && PHONE.matcher(str).matches();
	}

	/**
	 * 是否为邮箱地址
	 */
	public static boolean isEmail(String str) {
		return str != null && EMAIL.matcher(str).matches();
	}

	/**
	 * 是否由6~16位字母和数字组成
	 */
	public static boolean isPsw(String str) {
		return str != null && PSW.matcher(str).matches();
	}

	/**
	 * 密码长度是否为6~16位
	 */
	public static boolean isLength(String str) {
		// Counts any characters, unlike isPsw: a 7-character string holding a space and a "!"
		// passes here but fails isPsw.
		return str != null && str.length() >= 6 && str.length() <= 16;
	}

	/**
	 * 是否为合法车牌号
	 */
	public static boolean isCarnumberNO(String str) {
		return str != null && CAR_NUMBER.matcher(str).matches();
	}

	/**
	 * 去掉全部空白字符（含全角空格），null返回""
	 */
	public static String removeAllSpace(String str) {
		if (str == null) {
			return "";
		}
		// In Java's default mode \s covers only ASCII whitespace, so the full-width space U+3000
		// is listed separately.
		return str.replaceAll("[\\s\\u3000]+", "");
	}
}
