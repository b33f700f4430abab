/*
 * Sticky Android service that owns the push connection's lifetime. On creation it starts the
 * AsyncXmppServer singleton and registers receivers for push and logout broadcasts and for
 * connectivity changes; on destruction it only unregisters them, leaving the server's state as it
 * is. Binding is not supported.
 */
package com.talvetor.push;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;

import com.talvetor.guahao.push.entity.Constant;
import com.talvetor.guahao.push.receiver.PushMessageReceiver;

import roboguice.service.RoboService;

public class XMPPService extends RoboService {

	public static final String TAG = "XMPPService";

	protected IXmppServer mXmppServer;

	private final BroadcastReceiver mPushReceiver = new PushMessageReceiver();
	
	private BroadcastReceiver mConnectionReceiver;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks Android to recreate the service after it is killed, which runs
		// onCreate and start again; start is ignored unless the server is idle.
		return START_STICKY;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mXmppServer = AsyncXmppServer.getInstance(this);
		mXmppServer.start();
		initConnectReceiver();
	}

	private void initConnectReceiver() {
		IntentFilter pushFilter = new IntentFilter();
		// 消息广播
		pushFilter.addAction("com.talvetor.plat.guizhou.receiver");

		// 退出广播
		pushFilter.addAction("com.talvetor.plat.guizhou.broadcast_xmpp_logout");
		// Only senders holding Constant.BROADCAST_PERMISSION can reach the push receiver.
		registerReceiver(mPushReceiver, pushFilter, Constant.BROADCAST_PERMISSION, null);
		
		// 注册网络连接状态改变的广播
		mConnectionReceiver = new ConnectionChangeReceiver(this);
		IntentFilter connectivityFilter = new IntentFilter();
		connectivityFilter
				.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mConnectionReceiver, connectivityFilter);
	}

	private void uintConnectReceiver(){
		unregisterReceiver(mPushReceiver);
		unregisterReceiver(mConnectionReceiver);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		uintConnectReceiver();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}
}
