package com.zenlavia.trust.net;

import android.os.Handler;
import android.os.Looper;

/**
 * Base of the plugin server's commands. Callbacks post to mHandler to report on the main thread.
 */
public class BaseCmd {
	protected Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * The plugin server cannot be reached from this build, so every request ends in the callback's
	 * onFailure, the path a failed request takes.
	 */
	protected void firePostCommand(String url, Object request, APSimpleHttpListener callback) {
		callback.onFailure(0, null, "plugin server not reachable: " + url);
	}
}
