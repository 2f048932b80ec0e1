/*
 * Formats millisecond times and dates into fixed text patterns and parses the full pattern back.
 * Each call makes its own SimpleDateFormat, so no formatter is shared between threads. All methods
 * use the default time zone and locale.
 */
package com.sohu.pan.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间格式化。时间为毫秒数;存入数据库的时间都是 "yyyy-MM-dd HH:mm:ss"。
 */
public class DateUtil {
	private static final String HMS = "yyyy-MM-dd HH:mm:ss";
	private static final String NO_SEC = "yyyy-MM-dd HH:mm";
	private static final String DD = "yyyy-MM-dd";

	/**
	 * yyyy-MM-dd HH:mm:ss
	 */
	public static String formatDateTimeS(long time) {
		// Gives the same text as formatDateTime.
		return new SimpleDateFormat(HMS).format(new Date(time));
	}

	/**
	 * yyyy-MM-dd HH:mm:ss,结果也会存入数据库
	 */
	public static String formatDateTime(long time) {
		return new SimpleDateFormat(HMS).format(new Date(time));
	}

	/**
	 * yyyy-MM-dd HH:mm
	 */
	public static String formatDateTimeNoSec(Date date) {
		return new SimpleDateFormat(NO_SEC).format(date);
	}

	/**
	 * 解析 yyyy-MM-dd HH:mm:ss
	 */
	public static Date parseStringToDateHMS(String time) throws ParseException {
		// Throws ParseException when the start of the text does not match. Parsing is lenient, so
		// out-of-range fields roll over rather than fail.
		return new SimpleDateFormat(HMS).parse(time);
	}

	/**
	 * 当前时间 yyyy-MM-dd HH:mm:ss
	 */
	public static String getModifyTime() {
		return new SimpleDateFormat(HMS).format(new Date());
	}

	/**
	 * 今天的日期 yyyy-MM-dd
	 */
	public static String getTimeDD() {
		return new SimpleDateFormat(DD).format(new Date());
	}
}
