/*
 * Formats the current time with the device's default time zone and a US locale, so the digits stay
 * ASCII whatever the device language.
 */
package com.rendania.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间文本
 */
public class MyDate {

	/**
	 * 当前时间，格式 yyyy-MM-dd HH:mm:ss
	 */
	public static String getDateEN() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}
}
