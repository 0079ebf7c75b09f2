package com.tordalia.app.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

// Date and time helpers
public class TimeUtil {
	// Formats for compareTime(String, String, int), as OFDatePicker's modes: 0 date, 1 month, 2 time
	private static final String[] TYPE_FORMATS = { "yyyy-MM-dd", "yyyy-MM", "HH:mm" };
	private static final String[] DATE_TIME_FORMATS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };

	public static String getNowTime(String format) {
		return new SimpleDateFormat(format).format(new Date());
	}

	/**
	 * True when first is later than second, both read with format. Text that does not parse
	 * gives false.
	 */
	public static boolean compareTime(String first, String second, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		try {
			return sdf.parse(first).getTime() > sdf.parse(second).getTime();
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Same as compareTime(first, second, format) with the format of type: 0 "yyyy-MM-dd",
	 * 1 "yyyy-MM", 2 "HH:mm".
	 */
	public static boolean compareTime(String first, String second, int type) {
		if (type < 0 || type >= TYPE_FORMATS.length) {
			type = 0;
		}
		return compareTime(first, second, TYPE_FORMATS[type]);
	}

	// The day days after today, yyyy-MM-dd
	public static String afterFormatDate(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	// "yyyy-MM-dd HH:mm:ss" (to the minute or date only also accepted) as a Date; null if unparsable
	public static Date formateDateTime(String time) {
		if (time == null) {
			return null;
		}
		for (String f : DATE_TIME_FORMATS) {
			try {
				return new SimpleDateFormat(f).parse(time.trim());
			} catch (ParseException e) {
				// try the next format
			}
		}
		return null;
	}

	public static int getNowYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	// 1～12
	public static int getNowMonth() {
		return Calendar.getInstance().get(Calendar.MONTH) + 1;
	}

	public static int getNowDay() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	// Month text yyyy-MM (month is 1-12, day is unused)
	public static String formatMonth(int year, int month, int day) {
		return String.format("%04d-%02d", year, month);
	}
}
