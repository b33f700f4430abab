package com.zenlavia.trust.net;

import android.os.Handler;
import android.os.Looper;

/**
 * Base of the plugin server's commands. Callbacks post to mHandler to report on the main thread.
 */
public class BaseCmd {
	/** A setting: the plugin server, which points at this machine (no plugin server runs there). */
	public static String SERVER = "http://127.0.0.1:8090/trust";

	protected Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * The plugin server cannot be reached from this build, so every request ends in the callback's
	 * onFailure, the path a failed request takes.
	 */
	protected void firePostCommand(String url, Object request, APSimpleHttpListener callback) {
		callback.onFailure(0, null, "plugin server not reachable: " + url);
	}
}
