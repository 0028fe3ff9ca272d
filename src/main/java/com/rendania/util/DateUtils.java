/*
 * Formats and parses dates with SimpleDateFormat in fixed patterns, and shifts dates by days or
 * hours with Calendar. A new formatter is built on each call, using Locale.US and the device's
 * default time zone.
 */
package com.rendania.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类
 */
public class DateUtils {

	public static final String FORMAT_YEAR = "yyyy-MM-dd";
	public static final String FORMAT_HOUR = "HH:mm:ss";
	public static final String FORMAT_ALL = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 当前日期 yyyy-MM-dd
	 */
	public static String getFomatDateYear() {
		return getFomatDateYear(new Date());
	}

	/**
	 * 日期 yyyy-MM-dd
	 */
	public static String getFomatDateYear(Date date) {
		return dateToStr(date, FORMAT_YEAR);
	}

	/**
	 * 当前时间 HH:mm:ss
	 */
	public static String getFomatDateHour() {
		return getFomatDateHour(new Date());
	}

	/**
	 * 时间 HH:mm:ss
	 */
	public static String getFomatDateHour(Date date) {
		return dateToStr(date, FORMAT_HOUR);
	}

	/**
	 * 距今days天的时间（负数为之前）
	 */
	public static Date getPeriodDate(int days) {
		Calendar c = Calendar.getInstance();
		// Calendar carries across month and year boundaries: -1 on the first of a month gives the
		// last day of the previous month, at the same time of day.
		c.add(Calendar.DAY_OF_MONTH, days);
		return c.getTime();
	}

	/**
	 * 按格式解析，失败时返回null
	 */
	public static Date strToDate(String str, String pattern) {
		try {
			// Parsing starts at the beginning of str and stops once the pattern is satisfied, so
			// text after a match is ignored rather than treated as an error.
			return new SimpleDateFormat(pattern, Locale.US).parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 时间平移hours小时：服务器的UTC时间（…Z）加8小时即为北京时间。date为null时返回null
	 */
	public static Date addHours(Date date, int hours) {
		if (date == null) {
			return null;
		}
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// Carries across day boundaries as well, e.g. 20:00 plus 8 hours is 04:00 on the next day.
		c.add(Calendar.HOUR_OF_DAY, hours);
		return c.getTime();
	}

	/**
	 * 按格式输出，date为null时返回""
	 */
	public static String dateToStr(Date date, String pattern) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(pattern, Locale.US).format(date);
	}

	/**
	 * 毫秒时间 yyyy-MM-dd HH:mm:ss
	 */
	public static String formatMillis(long millis) {
		return dateToStr(new Date(millis), FORMAT_ALL);
	}
}
