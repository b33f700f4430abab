package com.talvetor.push.util;

import android.util.Log;

/**
 * Logging helper.
 */
public class LogUtil {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
