package com.tordalia.oxygen.util;

import android.util.Log;

/**
 * Log switch: no output when mLogout is false.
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
