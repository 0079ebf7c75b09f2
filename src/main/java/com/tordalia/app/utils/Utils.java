package com.tordalia.app.utils;

import java.text.SimpleDateFormat;

// 数值、状态文字工具
public class Utils {

	// 车辆在线状态：0 离线，其他为在线
	public static String getOnlineState(int onlineStatus) {
		return onlineStatus == 0 ? "离线" : "在线";
	}

	// 文本转数字，空或不能解析时返回 def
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

	// 保留一位小数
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
