/*
 * Broadcast receiver that routes three actions. A push message action takes the serialized message
 * from the intent and hands it to MessageManager.dispatch. Boot completion starts XMPPService. The
 * XMPP logout broadcast runs LogoutTask, and if dispatchLogout then reports false, it records
 * logout reason 1 with the conflict error text.
 */
package com.talvetor.guahao.push.receiver;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.inject.Inject;
import com.talvetor.guahao.dao.BaseMessage;
import com.talvetor.guahao.push.entity.Constant;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.server.util.LoginUtils;
import com.talvetor.plat.xiaoshan.R;
import com.talvetor.push.XMPPService;

import roboguice.receiver.RoboBroadcastReceiver;

public class PushMessageReceiver extends RoboBroadcastReceiver {

	/**
	 * Holds the same string as Constant.PUSH_MESSAGE_RECEIVER; changing only one of the two would
	 * make this receiver stop matching senders that use the other.
	 */
	public static final String PUSH_MESSAGE_RECEIVER = "com.talvetor.plat.guizhou.receiver";
	public static final String BOOT_COMPLETED = "android.intent.action.BOOT_COMPLETED";

	@Inject
	private IGuahaoServerStub mStub;

	@Override
	protected void handleReceive(Context context, Intent intent) {

		String actionName = intent.getAction();
		Log.d("PushMessageReceiver", actionName);
		if (PUSH_MESSAGE_RECEIVER.equals(actionName)) {
			// The extra is stored under the key "pushMessage" and must deserialize to a
			// BaseMessage, or the cast fails.
			BaseMessage msg = (BaseMessage) intent
					.getSerializableExtra("pushMessage");
			MessageManager.newInstance(context, mStub).dispatch(msg);
		} else if (BOOT_COMPLETED.equals(actionName)) {
			// 开机自启动呗。
			Intent service = new Intent(context, XMPPService.class);
			context.startService(service);
		} else if (intent.getAction().equals(Constant.XMPP_LOGOUT_BROADCAST)) {

			// Logout runs in the background; dispatching happens only after it succeeds. The task
			// needs a Robo context: the receiver's own context need not be one, the application is.
			new LogoutTask(context.getApplicationContext(), mStub) {
				@Override
				protected void onSuccess(String t) throws Exception {
					super.onSuccess(t);

					// this.context is the task's context, which is the application context passed
					// into the constructor.
					boolean ret = MessageManager.newInstance(this.context,
							mStub).dispatchLogout();

					if (!ret) { // 本地没有通知.
						LoginUtils
								.updateLogoutReason(
										this.context,
										1,
										this.context
												.getString(R.string.xmpp_error_conflict));
					}

				}
			}.execute();
		}

	}

}
