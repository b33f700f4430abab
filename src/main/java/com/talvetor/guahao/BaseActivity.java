/*
 * Base activity that adds shared behaviour to each screen's lifecycle. It reports analytics page
 * tracking and the channel on resume and pause, registers push and logout listeners in onStart and
 * removes them in onStop, and can watch external storage. A logout can arrive from the push
 * listener or from an error code stored earlier. Both paths show one non-cancelable dialog, and
 * the static ISShow flag stops a second one from opening while any activity already shows it.
 * Subclasses turn on storage checks with hasCheckSDCard and phone state callbacks by overriding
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
import com.github.rtyley.android.sherlock.roboguice.activity.RoboSherlockActivity;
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

public class BaseActivity extends RoboSherlockActivity implements
        PhoneStateListenerManager.MyPhoneStateListener {
    /**
     * Read in both onStart and onStop, so it should be set before onStart and left unchanged until
     * onStop. Otherwise the receiver is unregistered without having been registered, and
     * unregisterReceiver throws IllegalArgumentException.
     */
    private boolean mNeedCheckSDCard = false;
    private String mSDCardInavlidIndictaion = null;

    private final ExternalStorageStateReceiver mReceiver = new ExternalStorageStateReceiver();

    private final MessageFilter mMsgFilter = new MessageFilter();
    /**
     * Static, so every BaseActivity instance shares it. It stays true from the moment any of them
     * opens the logout dialog until the user confirms it or the activity showing it is destroyed.
     */
    public static boolean ISShow = false;

    private LoginTimeoutBroadcast loginTimeoutBroadcast;

    private AlertDialog mLogoutDialog;

    @Inject
    private IGuahaoServerStub mGuahaoStub;

    public void showLogoutDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(BaseActivity.this);
        dialog.setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.information)
                .setMessage(R.string.xmpp_error_conflict)
                .setNegativeButton(R.string.sure,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                ISShow = false;
                                // Clearing the stored error stops onStart from opening the dialog
                                // again on the next screen.
                                LoginUtils.clearLogoutError(BaseActivity.this);
                                Intent i = new Intent(BaseActivity.this,
                                        HomeActivity.class);
                                // CLEAR_TOP returns to an existing HomeActivity in the task and
                                // finishes the activities above it.
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);
                                dialog.dismiss();
                            }

                        }).setCancelable(false).create();
        mLogoutDialog = dialog.show();
    }

    private final LogoutListenerInterface logoutListener = new LogoutListenerInterface() {
        @Override
        public void notifyLogout() {
            // Checking and setting the shared flag here means repeated logout notifications, or
            // one per registered activity, produce a single dialog.
            if (!ISShow) {
                ISShow = true;
                showLogoutDialog();
            }
        }
    };


    private StatUtils statUtils;
    protected String channelName;
    private GuahaoApplication application;


    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
        StatService.setAppChannel(getChannelName());
        ZenlaviaAnalyticsAgent.getInstance(PluginManager.getPlugBundleContext(this)).onPause(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        channelName = getChannelName();
        // When no channel is found the channel calls are skipped, but page tracking below still
        // runs.
        if (null != channelName) {
            StatService.setAppChannel(this, channelName, true);
            ZenlaviaAnalyticsAgent.getInstance(PluginManager.getPlugBundleContext(this)).setUmengAppChannel(channelName);
        }

        StatService.onResume(this);
        ZenlaviaAnalyticsAgent.getInstance(PluginManager.getPlugBundleContext(this)).onResume(this);
        if (statUtils == null) {
            statUtils = StatUtils.newInstance(this);
        }
        // Records this screen's stat page name on the application, so the application's current
        // page follows whichever activity resumed last.
        application.setCurrectPage(statUtils.getStatPageName(this));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (GuahaoApplication) getApplication();
        statUtils = StatUtils.newInstance(this);
        // isListenPhoneState returns false here, so only subclasses that override it register;
        // onDestroy makes the same check to unregister.
        if (isListenPhoneState()) {
            PhoneStateListenerManager.getInstance(this).registerPhoneListener(
                    this);
        }
    }
    /**
     * Cached for the whole process once a channel is found. If the metadata or the key is missing,
     * the cache stays null and the package lookup runs again on every call.
     */
    private static String sChannelName = null;
    public String getChannelName() {

        if(sChannelName != null) {
            return sChannelName;
        }

        String channelName01 = null;
        try {
            //注意此处为ComponentName 获取当前activity的ActivityInfo
            ActivityInfo activityInfo = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
            if (activityInfo.applicationInfo != null && activityInfo.applicationInfo.metaData != null) {
                sChannelName = activityInfo.applicationInfo.metaData.getString("UMENG_CHANNEL");
                channelName01 = sChannelName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channelName01;
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (isNeedCheckSDCard()) {
            this.regExternalStorageListener();
            this.onCheckSDcardState();
        }

        // A new broadcast helper is created on each start, and onStop unregisters that same
        // instance, so onStart and onStop must stay paired.
        loginTimeoutBroadcast = new LoginTimeoutBroadcast(this,mGuahaoStub);
        loginTimeoutBroadcast.regXmppLogoutListener();
        MessageManager.newInstance(this,mGuahaoStub).addPushMessageListener(mMsgFilter).addLogoutListener(logoutListener);

        // Video invites are checked only for a logged-in user.
        if (mGuahaoStub.isLogined()) {
            doCheckVideoInvite();
        }
        // A nonzero code is a logout error stored earlier. It is cleared when the user confirms
        // the logout dialog.
        int code = LoginUtils.getLastLogoutError(this);
        if (code != 0) {
            if (!ISShow) {
                ISShow = true;
                showLogoutDialog();
            }
        }
    }

    private void doCheckVideoInvite() {
        SharedPreferences preference = getSharedPreferences(
                "com.talvetor.plat.guizhou.receiver", MODE_PRIVATE);

        int inVite = preference.getInt("video_invite_flag", 0);
        // Only the value 2 triggers a check. The flag is removed before the task starts, so one
        // stored flag leads to at most one check.
        if (2 == inVite) {
            preference.edit().remove("video_invite_flag").commit();
            CheckVideoInviteTask task = new CheckVideoInviteTask(this,
                    new CheckVideoInviteTask.CheckVideoInviteListener() {

                        @Override
                        public void onSuccess(VideoOrderDetailEntity entity) {
                            if (entity != null) {
                                int status = entity.getOrderStatus();
                                // Only an order with status 1 opens the detail screen for an
                                // automatic video call; other statuses, null entities and failures
                                // are ignored.
                                if (status == 1) {
                                    Intent i = VideoOrderDetailActivity
                                            .createIntentForAutoVideo(entity, false);
                                    startActivity(i);
                                }
                            }
                        }

                        @Override
                        public void onException(Exception e) {
                        }
                    });
            task.execute();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (isNeedCheckSDCard()) {
            unregExternalStorageListener();
        }
        loginTimeoutBroadcast.unregXmppLogoutListener();
        MessageManager.newInstance(this,mGuahaoStub).removePushMessageListener(mMsgFilter).removeLogoutListener(logoutListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the shared flag only when this activity's dialog is still showing, so an activity
        // destroyed with the dialog open does not block later logout dialogs.
        if (mLogoutDialog != null && mLogoutDialog.isShowing()) {
            mLogoutDialog.dismiss();
            ISShow = false;
        }
        if (isListenPhoneState()) {
            PhoneStateListenerManager.getInstance(this)
                    .unregisterPhoneListener(this);
        }
    }

    public boolean isNeedCheckSDCard() {
        return mNeedCheckSDCard;
    }

    public void hasCheckSDCard(boolean bNeed) {
        mNeedCheckSDCard = bNeed;
    }

    private void onCheckSDcardState() {
        if (!isSDCardUsable()) {
            showSDCardInavlidDialog();
        }
    }

    private void regExternalStorageListener() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        // Media broadcasts carry a file URI, so without this scheme the filter would match none of
        // the actions above.
        filter.addDataScheme("file");
        registerReceiver(mReceiver, filter);
    }

    private void unregExternalStorageListener() {
        unregisterReceiver(mReceiver);
    }

    /**
     * Only MEDIA_MOUNTED counts as usable; a read-only or missing card makes this false.
     */
    public boolean isSDCardUsable() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * The dialog cannot be cancelled and its single button finishes the activity, so the screen
     * closes once the card is reported unusable.
     */
    public void showSDCardInavlidDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(BaseActivity.this);
        dialog.setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.information)
                .setMessage(getSDCardInvalidMessage())
                .setNegativeButton(
                        tb.confclient.R.string.back,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                finish();
                            }

                        }).setCancelable(false).create();
        dialog.show();
    }

    private CharSequence getSDCardInvalidMessage() {
        // Falls back to the string resource while no custom text is set.
        return mSDCardInavlidIndictaion != null ? mSDCardInavlidIndictaion
                : getString(R.string.sdcard_invalid_indication);
    }

    protected boolean isListenPhoneState() {
        return false;
    }

    private class ExternalStorageStateReceiver extends BroadcastReceiver {
        private static final String TAG = "ExternalStorageStateReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only unmount shows the dialog. Mount, removal and bad-removal broadcasts also reach
            // this receiver and are ignored.
            if (intent.getAction().equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
                showSDCardInavlidDialog();
            }
        }

    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
    }
}
