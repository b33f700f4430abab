package com.talvetor.guahao.trace;

import android.util.Log;

/**
 * Logging helpers.
 */
public class LogUtils {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
