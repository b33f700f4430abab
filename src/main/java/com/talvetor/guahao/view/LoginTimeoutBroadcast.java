/*
 * Listens, on behalf of one activity, for a login-timeout broadcast. On receipt it runs a
 * LogoutTask, and after success it either goes straight to HomeActivity or shows a non-cancelable
 * dialog whose button goes there. Register and unregister in pairs with the activity's lifecycle.
 * BaseActivity.ISShow is a static flag shared across activities that keeps a second dialog from
 * opening.
 */
package com.talvetor.guahao.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.talvetor.guahao.BaseActivity;
import com.talvetor.guahao.HomeActivity;
import com.talvetor.guahao.push.entity.Constant;
import com.talvetor.guahao.push.receiver.LogoutTask;
import com.talvetor.guahao.push.receiver.MessageManager;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.plat.xiaoshan.R;

public class LoginTimeoutBroadcast {
        
    private Activity mActivity;
    private final IGuahaoServerStub mStub;
    private final XMPPLogoutReceiver xmppReceiver = new XMPPLogoutReceiver();
    private MessageManager messageManager;
    
    public LoginTimeoutBroadcast(Activity activity, IGuahaoServerStub stub) {
        this.mActivity = activity;
        this.mStub = stub;
        messageManager = MessageManager.newInstance(mActivity, stub);
    }
    private class XMPPLogoutReceiver extends BroadcastReceiver {
        private static final String TAG = "LoginTimeoutBroadcast";

        @Override
        public void onReceive(Context context, final Intent intent) {
            Log.d(TAG, intent.getAction());
            // The action must match the one registered in regXmppLogoutListener.
            if (intent.getAction().equals("com.talvetor.plat.guizhou.broadcast_login_timeout")) {
                final String message = intent.getStringExtra("message");
                // A missing code reads as -1. Only -4 skips the dialog.
                final int code = intent.getIntExtra("code", -1);
                new LogoutTask(mActivity, mStub) {
                    @Override
                    protected void onSuccess(String t) throws Exception {
                    	super.onSuccess(t);
                        // The activity may have finished while the task ran, and then no UI is
                        // started.
                        if (mActivity.isFinishing()) {
                            return;
                        }
                        if (code == -4) {
                            gotoHomeActivity(code);
                           
                        } else {
                            // The flag is set before showing and cleared only by the dialog's
                            // button, so one dialog at a time appears across all activities.
                            if (BaseActivity.ISShow == false) {
                                // 设置已经显示
                                BaseActivity.ISShow = true;
                                showLogoutDialog(message);
                            }
                        }
                    }
                }.execute();
            }
        }
    }

    public void regXmppLogoutListener() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.talvetor.plat.guizhou.broadcast_login_timeout");
        // Only senders holding Constant.BROADCAST_PERMISSION can reach this receiver. A null
        // handler delivers onReceive on the main thread.
        mActivity.registerReceiver(xmppReceiver, filter, Constant.BROADCAST_PERMISSION, null);
    }
    
    public void unregXmppLogoutListener() {
        // Android throws if the receiver is not currently registered, so call this only after
        // regXmppLogoutListener.
        mActivity.unregisterReceiver(xmppReceiver);
    }

    public void showLogoutDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        // Cancelable is false, so the button is the only way to close the dialog, and it also
        // resets ISShow.
        builder.setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.information)
                .setMessage(message)
                .setNegativeButton(R.string.sure,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                // Passes -2 on as the errorCode extra.
                                gotoHomeActivity(-2);
                                BaseActivity.ISShow = false;
                                dialog.dismiss();
                            }
                        }).setCancelable(false).create();

        builder.show();
    }
    
    private void gotoHomeActivity(int errorCode) {
        Intent i = new Intent(mActivity, HomeActivity.class);
        // CLEAR_TOP finishes any activities above an existing HomeActivity in the task, so
        // HomeActivity returns to the top.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("errorCode", errorCode);
        mActivity.startActivity(i);
    }
    
}
