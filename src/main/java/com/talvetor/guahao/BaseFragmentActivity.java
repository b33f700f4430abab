/*
 * Base activity that hooks analytics, push-message and logout listeners, an optional
 * external-storage check and optional phone-state listening into the activity lifecycle. onStart
 * registers the storage receiver, logout broadcast and message listeners, and onStop removes them,
 * so they are active only while the screen is visible. onCreate and onDestroy pair the phone-state
 * registration. A logout notification, or a nonzero stored logout error, shows a single
 * non-cancelable dialog guarded by the static BaseActivity.ISShow flag. Confirming it clears the
 * error and returns to HomeActivity. Subclasses opt in through hasCheckSDCard and by overriding
 * isListenPhoneState.
 */
package com.talvetor.guahao;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;

import com.zenlavia.PluginManager;
import com.zenlavia.analytics.ZenlaviaAnalyticsAgent;
import com.baidu.mobstat.StatService;
import com.github.rtyley.android.sherlock.roboguice.activity.RoboSherlockFragmentActivity;
import com.google.inject.Inject;
import com.talvetor.guahao.application.GuahaoApplication;
import com.talvetor.guahao.phone.PhoneStateListenerManager;
import com.talvetor.guahao.push.receiver.LogoutListenerInterface;
import com.talvetor.guahao.push.receiver.MessageManager;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.server.util.LoginUtils;
import com.talvetor.guahao.task.CheckVideoInviteTask;
import com.talvetor.guahao.video.VideoOrderDetailActivity;
import com.talvetor.guahao.videoconsult.VideoOrderDetailEntity;
import com.talvetor.guahao.view.LoginTimeoutBroadcast;
import com.talvetor.plat.xiaoshan.R;
import com.talvetor.push.message.MessageFilter;

public class BaseFragmentActivity extends RoboSherlockFragmentActivity
		implements PhoneStateListenerManager.MyPhoneStateListener {

	/**
	 * When true, onStart registers the storage receiver and checks the mount state, and onStop
	 * unregisters it. Set it before onStart and keep it unchanged until onStop, or the unregister
	 * has no matching register.
	 */
	private boolean mNeedCheckSDCard = false;
	/**
	 * When null, getSDCardInvalidMessage falls back to the sdcard_invalid_indication string
	 * resource.
	 */
	private String mSDCardInavlidIndictaion = null;
	private final ExternalStorageStateReceiver mReceiver = new ExternalStorageStateReceiver();
	private LoginTimeoutBroadcast loginTimeoutBroadcast;
	@Inject
	private IGuahaoServerStub mGuahaoStub;
	private final MessageFilter mMsgFilter = new MessageFilter();
	private GuahaoApplication application;
	// 当前页面渠道
	protected String channelName;
	private StatUtils statUtils;
	/**
	 * Kept so onDestroy can dismiss a dialog that is still showing and reset the shared flag.
	 */
	private AlertDialog mLogoutDialog;

	public void showLogoutDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.information)
				.setMessage(R.string.xmpp_error_conflict)
				.setNegativeButton(R.string.sure,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								// Clearing the shared flag lets a later logout show a new dialog.
								BaseActivity.ISShow = false;
								// Clearing the stored error stops the next onStart from showing
								// the dialog again.
								LoginUtils.clearLogoutError(BaseFragmentActivity.this);
								Intent i=new Intent(BaseFragmentActivity.this,HomeActivity.class);
								// With FLAG_ACTIVITY_CLEAR_TOP, an existing HomeActivity in the
								// task is reused and the activities above it are finished.
								i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(i);

								dialog.dismiss();
							}
						}).setCancelable(false).create();
		mLogoutDialog = builder.show();
	}

	private final LogoutListenerInterface logoutListener = new LogoutListenerInterface() {

		@Override
		public void notifyLogout() {
			// The check-and-set on the shared flag means repeated notifications, or several
			// screens, show only one dialog at a time.
			if (!BaseActivity.ISShow) {
				BaseActivity.ISShow = true;
				showLogoutDialog();
			}
		}

	};

	@Override
	protected void onPause() {
		super.onPause();

		// The channel is reported to both analytics services on every pause, before their onPause
		// calls.
		channelName = getChannelName();
		if (channelName != null) {

			StatService.setAppChannel(this, channelName, true);
			ZenlaviaAnalyticsAgent
					.getInstance(PluginManager.getPlugBundleContext(this))
					.setUmengAppChannel(channelName);
		}

		StatService.onPause(this);
		ZenlaviaAnalyticsAgent
				.getInstance(PluginManager.getPlugBundleContext(this)).onPause(
						this);

	}

	/**
	 * Static cache shared by all instances, so the metadata lookup runs only until it first yields
	 * a non-null channel. A missing UMENG_CHANNEL key returns null, which is not cached, so the
	 * lookup repeats.
	 */
	private static String sChannelName = null;

	public String getChannelName() {
		if (null != sChannelName) {
			return sChannelName;
		}
		try {
			PackageManager packageManager = getPackageManager();
			ActivityInfo activityInfo = packageManager.getActivityInfo(
					getComponentName(), PackageManager.GET_META_DATA);
			// metaData is null when the manifest declares no meta-data, so both checks guard the
			// getString call.
			if (activityInfo.applicationInfo != null
					&& activityInfo.applicationInfo.metaData != null) {
				sChannelName = activityInfo.applicationInfo.metaData
						.getString("UMENG_CHANNEL");
				return sChannelName;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		ZenlaviaAnalyticsAgent
				.getInstance(PluginManager.getPlugBundleContext(this))
				.onResume(this);
		if (statUtils == null) {
			statUtils = StatUtils.newInstance(this);
		}
		// Records this screen's stat page name in the application on each resume.
		application.setCurrectPage(statUtils
				.getStatPageName(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (GuahaoApplication) getApplication();
		statUtils = StatUtils.newInstance(this);
		if (isListenPhoneState()) {
			PhoneStateListenerManager.getInstance(this).registerPhoneListener(
					this);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		if (isNeedCheckSDCard()) {
			regExternalStorageListener();
			onCheckSDcardState();
		}

		// A fresh receiver is built on each start and unregistered in onStop.
		loginTimeoutBroadcast = new LoginTimeoutBroadcast(this, mGuahaoStub);
		loginTimeoutBroadcast.regXmppLogoutListener();

		// The same filter and listener objects are removed in onStop, so listeners are added and
		// removed in matching pairs.
		MessageManager.newInstance(this, mGuahaoStub).addPushMessageListener(
				mMsgFilter).addLogoutListener(logoutListener);

		if (mGuahaoStub.isLogined()) {
			doCheckVideoInvite();
		}

		// A nonzero code is a logout error stored while no screen showed it. It is cleared when the
		// user confirms the logout dialog.
		int code = LoginUtils.getLastLogoutError(this);
		if (code != 0) {
			if (!BaseActivity.ISShow) {
				BaseActivity.ISShow = true;
				showLogoutDialog();
			}
		}
	}

	private void doCheckVideoInvite() {
		SharedPreferences preference = getSharedPreferences("com.talvetor.plat.guizhou.receiver", Context.MODE_PRIVATE);
		// Only a stored value of 2 triggers the check. The key is removed before the task runs, so
		// each stored flag causes at most one check.
		if (preference.getInt("video_invite_flag", 0) == 2) {
			preference.edit().remove("video_invite_flag").commit();
			new CheckVideoInviteTask(this, new CheckVideoInviteTask.CheckVideoInviteListener() {
				@Override
				public void onSuccess(VideoOrderDetailEntity entity) {
					// Only a non-null entity whose order status is 1 opens the video order screen.
					// Any other result does nothing.
					if (entity != null && entity.getOrderStatus() == 1) {
						Intent i = VideoOrderDetailActivity.createIntentForAutoVideo(entity, false);
						startActivity(i);
					}
				}

				@Override
				public void onException(Exception e) {
				}
			}).execute();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (isNeedCheckSDCard()) {
			unregExternalStorageListener();
		}
		// loginTimeoutBroadcast is assigned in every onStart, so it is set whenever onStop runs.
		loginTimeoutBroadcast.unregXmppLogoutListener();
		MessageManager.newInstance(this, mGuahaoStub).removePushMessageListener(
				mMsgFilter).removeLogoutListener(logoutListener);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without resetting the flag here, a dialog destroyed while showing would leave ISShow
		// true and block every later logout dialog.
		if (mLogoutDialog != null && mLogoutDialog.isShowing()) {
			mLogoutDialog.dismiss();
			BaseActivity.ISShow = false;
		}
		if (isListenPhoneState()) {
			PhoneStateListenerManager.getInstance(this).unregisterPhoneListener(
					this);
		}
	}

	public boolean isNeedCheckSDCard() {
		return mNeedCheckSDCard;
	}

	public void hasCheckSDCard(boolean bNeed) {
		mNeedCheckSDCard = bNeed;
	}

	private void onCheckSDcardState() {

		// Any state other than MEDIA_MOUNTED, including a read-only mount, counts as unusable.
		if (false == isSDCardUsable()) {
			showSDCardInavlidDialog();
		}
	}

	private void regExternalStorageListener() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
		filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_REMOVED);
		filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		// Media broadcasts carry a file URI, so the filter needs the "file" scheme to match them.
		filter.addDataScheme("file");
		BaseFragmentActivity.this.registerReceiver(mReceiver, filter);
	}

	private void unregExternalStorageListener() {
		BaseFragmentActivity.this.unregisterReceiver(mReceiver);
	}

	public boolean isSDCardUsable() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	public void showSDCardInavlidDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.information)
				.setMessage(getSDCardInvalidMessage())
				.setNegativeButton(tb.confclient.R.string.back,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Leaving the dialog finishes the activity, because it is
								// non-cancelable and has no way to continue.
								finish();
							}
						}).setCancelable(false).create();
		builder.show();
	}

	private CharSequence getSDCardInvalidMessage() {
		return mSDCardInavlidIndictaion != null ? mSDCardInavlidIndictaion
				: getString(R.string.sdcard_invalid_indication);
	}

	/**
	 * 判断子类是否监听电话状态
	 */
	protected boolean isListenPhoneState() {
		// Defaults to false. Overriding it to true registers this activity for call-state
		// callbacks in onCreate and unregisters it in onDestroy.
		return false;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {

	}

	private class ExternalStorageStateReceiver extends BroadcastReceiver {
		private static final String TAG = "ExternalStorageStateReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			// Only an unmount shows the dialog; the other registered media actions are ignored
			// here.
			if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
				showSDCardInavlidDialog();
			}
		}
	}
}
