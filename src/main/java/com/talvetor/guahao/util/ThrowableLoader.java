package com.talvetor.guahao.util;

import android.content.Context;
import android.util.Log;

public abstract class ThrowableLoader<D> extends AsyncLoader<D> {

	private static final String TAG = "ThrowableLoader";

	/**
	 * Returned in place of a result when loadData throws.
	 */
	private final D data;

	private Exception exception;

	/**
	 * Create loader for context
	 * 
	 * @param context
	 */
	public ThrowableLoader(final Context context, final D data) {
		super(context);
		this.data = data;
	}

	@Override
	public D loadInBackground() {
		// Reset on every load so an earlier failure is not reported again.
		exception = null;
		try {
			return loadData();
		}
		catch (Exception e) {
			exception = e;
			Log.d(TAG, "Exception loading data", exception);
			// Callers tell a failure from real data only through getException.
			return data;
		}
	}

	/**
	 * Get load exception
	 * 
	 * @return exception
	 */
	public Exception getException() {
		return exception;
	}

	/**
	 * Clear current load exception
	 * 
	 * @return any current load exception
	 */
	public Exception clearException() {
		// Returns the exception and clears it in one call.
		Exception e = exception;
		exception = null;
		return e;
	}

	/**
	 * @return new instance data
	 * @throws Exception
	 */
	public abstract D loadData() throws Exception;
}
