package com.tordalia.app.utils;

import java.text.SimpleDateFormat;

// Number and status text helpers
public class Utils {

	// Car online status: 0 offline, otherwise online
	public static String getOnlineState(int onlineStatus) {
		return onlineStatus == 0 ? "离线" : "在线";
	}

	// Text to number; def when null or unparsable
	public static double parseStrToDouble(String s, double def) {
		if (s == null) {
			return def;
		}
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	// One decimal place
	public static String getOneNum(double d) {
		return String.format("%.1f", d);
	}

	/**
	 * Time between two "yyyy-MM-dd HH:mm:ss" times as text, e.g. "1小时5分钟" or "12分钟";
	 * "" when either does not parse.
	 */
	public static String timeGap(String time1, String time2) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long minutes;
		try {
			minutes = Math.abs(sdf.parse(time1).getTime() - sdf.parse(time2).getTime()) / 60000;
		} catch (Exception e) {
			return "";
		}
		long days = minutes / (24 * 60);
		long hours = minutes % (24 * 60) / 60;
		long mins = minutes % 60;
		StringBuilder sb = new StringBuilder();
		if (days > 0) {
			sb.append(days).append("天");
		}
		if (hours > 0) {
			sb.append(hours).append("小时");
		}
		sb.append(mins).append("分钟");
		return sb.toString();
	}
}
