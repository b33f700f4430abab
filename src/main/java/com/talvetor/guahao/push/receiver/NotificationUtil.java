/*
 * Singleton that builds and posts the app's notification under the fixed id 1, so each new
 * notification replaces the previous one. Sound and vibration come from the stored notification
 * configuration, and they are added at most once per 2000 ms window.
 */
package com.talvetor.guahao.push.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.talvetor.push.util.Util;

import tb.confclient.R;

public class NotificationUtil {

	/**
	 * Minimum gap in milliseconds between two notifications that are allowed to sound or vibrate.
	 */
	private static final long NOTIFICATION_TIME_OUT = 2000L;

	private static NotificationUtil instance;
	private NotificationManager manager;
	private static Context mContext;

	private long mLstNotifiTime = 0;

	private NotificationUtil(Context mContext) {
		manager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public static NotificationUtil getInstance(Context context) {
		// Reassigned on every call, so the latest caller's application context is the one used to
		// build later notifications.
		mContext = context.getApplicationContext();
		if (instance == null) {
			instance = new NotificationUtil(context.getApplicationContext());
		}
		return instance;
	}

	public void showNotify(String text, Intent intent) {
		// Always posts under id 1, which cancel() also targets, so only one notification from this
		// class is shown at a time.
		manager.notify(1, initNotification(text, intent));
	}

	public void cancel() {
		cancel(1);
	}

	public void cancel(int notificationId) {
		manager.cancel(notificationId);
	}

	private Notification initNotification(String text, Intent intent) {

		Notification notification = new Notification();

		notification.icon = R.drawable.ic_launcher;

		notification.tickerText = text;

		notification.flags = Notification.FLAG_AUTO_CANCEL
				| Notification.FLAG_NO_CLEAR;

		Util.NotificationConfigure config = new Util.NotificationConfigure(mContext)
				.readConfigure();

		notification.defaults = Notification.DEFAULT_LIGHTS;

		long currTime = System.currentTimeMillis();
		// mLstNotifiTime only advances when the window has passed. Example: calls at 0, 1500 and
		// 2100 ms sound at 0, stay silent at 1500, and sound again at 2100 because 2100 minus 0 is
		// at least 2000.
		if ((currTime - mLstNotifiTime) >= NOTIFICATION_TIME_OUT) {

			if (config.audioEnable) {
				notification.defaults |= Notification.DEFAULT_SOUND;// 默认声音
			}
			if (config.vibrateEnable) {
				notification.defaults |= Notification.DEFAULT_VIBRATE;// 振动器
			}
			mLstNotifiTime = currTime;
		}

		/* 设置点击后调转指定的activity */
		PendingIntent pIntent = PendingIntent.getActivity(mContext, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		String title = mContext.getResources().getString(R.string.app_name);
		notification.setLatestEventInfo(mContext, title, text, pIntent);

		return notification;
	}

}
