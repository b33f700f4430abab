package com.talvetor.guahao.trace;

import android.content.Context;
import android.util.Log;

/**
 * Logs uncaught exceptions and then hands them on to the handler that was installed before.
 */
public class ExceptionTrace implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "ExceptionTrace";

	private final Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	public ExceptionTrace(Context context) {
		mContext = context;
	}

	public void startTrace() {
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "uncaught exception in " + thread.getName() + " ("
				+ mContext.getPackageName() + ")", ex);
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
