package com.tordalia.oxygen.util;

import android.util.Log;

/**
 * 日志开关: mLogout 为 false 时不输出.
 */
public class Logs {
	public static boolean mLogout = true;

	public static void d(String tag, String msg) {
		if (mLogout && msg != null)
			Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		if (mLogout && msg != null)
			Log.i(tag, msg);
	}
}
