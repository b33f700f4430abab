package com.zenlavia.apkpacker.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by PlugManager for connectivity changes. Downloads and their wifi-only rule are run
 * by the trust SDK, so nothing is done here.
 */
public class NetStateReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
