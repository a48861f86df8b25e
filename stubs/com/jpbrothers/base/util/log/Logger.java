package com.jpbrothers.base.util.log;

import android.util.Log;

/**
 * Stand-in for the maker's unpublished logging library: writes through android.util.Log.
 */
public class Logger {
	private static final String TAG = "Logger";

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void debug(String msg) {
		Log.d(TAG, msg);
	}
}
