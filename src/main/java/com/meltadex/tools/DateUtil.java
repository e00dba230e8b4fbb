/*
 * Builds the bounds of date pickers as yyyy-MM-dd HH:mm strings from the current time, each method
 * shifting its own Calendar and formatting it with a new formatter.
 */
package com.meltadex.tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 时间选择器的起止时间, 格式 yyyy-MM-dd HH:mm
 */
public class DateUtil {

	private static String format(Calendar c) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(c.getTime());
	}

	/** 优惠券起始可选时间: 今天0点 */
	public static String startMonthTime() {
		Calendar c = Calendar.getInstance();
		// Seconds are not reset, but the format drops them, so the result reads 00:00.
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		return format(c);
	}

	/** 优惠券最晚可选时间: 12个月后 */
	public static String endMonthTime() {
		Calendar c = Calendar.getInstance();
		// Adding 12 months keeps month and day, except that 29 February becomes 28 February.
		c.add(Calendar.MONTH, 12);
		return format(c);
	}

	/** 查询可选的最早时间: 10年前 */
	public static String getStartTime() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.YEAR, -10);
		return format(c);
	}

	/** 查询可选的最晚时间: 现在 */
	public static String getEndTime() {
		return format(Calendar.getInstance());
	}
}
