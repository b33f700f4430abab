package com.talvetor.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.talvetor.guahao.trace.LogUtils;

/**
 * Registered by XMPPService for connectivity changes. When a network comes up, a server left
 * failed is restarted at once instead of waiting for its retry timer, and an idle one is started
 * with the saved account.
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {
	private static final String TAG = "ConnectionChangeReceiver";

	private final XMPPService mService;

	public ConnectionChangeReceiver(XMPPService service) {
		mService = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			LogUtils.d(TAG, "network lost");
			return;
		}
		IXmppServer server = mService.mXmppServer;
		if (server.isFailed()) {
			server.restart();
		} else if (server.isIdle()) {
			server.start();
		}
	}
}
