/*
 * Shows the settings screen: one click listener handles every row, the installed version name is
 * displayed, and a silent version check on view creation toggles an update badge. Tapping the
 * update row either reopens the running APK download dialog or reruns the same check with a result
 * dialog. Both checks go through VersionCheckTask, which compares the installed versionCode with
 * the server's. Logout runs the server and MessageManager logouts in a background task, then
 * returns to HomeActivity whether they succeed or fail. messageManager is created at the end of
 * onViewCreated, so logout depends on the view having been created first.
 */
package com.talvetor.guahao.me;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;
import com.google.inject.Inject;
import com.talvetor.guahao.AccountSettingActivity;
import com.talvetor.guahao.HomeActivity;
import com.talvetor.guahao.application.GuahaoApplication;
import com.talvetor.guahao.guide.GuideActivity;
import com.talvetor.guahao.push.receiver.MessageManager;
import com.talvetor.guahao.server.entity.VersionInfo;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.updateVersion.DownloadAPKFragment;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.guahao.util.ToastUtils;
import com.talvetor.guahao.web.WebShareAcvtiity;
import com.talvetor.plat.xiaoshan.R;

public class SettingFragment extends RoboSherlockFragment implements View.OnClickListener {

    private RelativeLayout noviceNavigation;
    private RelativeLayout aboutUs;
    private RelativeLayout feedback;
    private RelativeLayout account;
    private RelativeLayout checkUpdate;
    private Button loginOut;
    /**
     * versionTv and versionIv are shown one at a time: VersionCheckTask shows the icon and hides
     * the text when a newer version exists, and does the reverse otherwise.
     */
    private TextView versionTv;
    private ImageView versionIv;
    /**
     * Injected by RoboGuice and used for the version lookup, for logout, and to build
     * MessageManager.
     */
    @Inject
    private IGuahaoServerStub stub;
    private View mItemNotification;
    private TextView versionInfo;

    /**
     * Built in onViewCreated from the injected stub; LogoutBtn calls its logout after the server
     * logout, so it must exist before the logout button is pressed.
     */
    private MessageManager messageManager;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView reads from getView(), which is set only after onCreateView returns, so it runs
        // here; every listener below depends on the fields it fills.
        initView();
        noviceNavigation.setOnClickListener(this);
        aboutUs.setOnClickListener(this);
        feedback.setOnClickListener(this);
        checkUpdate.setOnClickListener(this);
        loginOut.setOnClickListener(this);
        account.setOnClickListener(this);

        mItemNotification = view.findViewById(R.id.notificationSetting);
        // Example: a versionName of 2.1 becomes the argument "V2.1" for the setting_version format
        // string.
        versionInfo.setText(getString(R.string.setting_version, "V" + getVersionName()));
        mItemNotification.setOnClickListener(this);

        // Silent check (showDialog false): it only updates the badge next to the update row and
        // shows no dialog or toast.
        new VersionCheckTask(getActivity(), false).execute();
        messageManager = MessageManager.newInstance(getActivity(), stub);
    }

    private void initView() {
        noviceNavigation = (RelativeLayout) getView().findViewById(R.id.noviceNavigation);
        aboutUs = (RelativeLayout) getView().findViewById(R.id.aboutUs);
        feedback = (RelativeLayout) getView().findViewById(R.id.feedback);
        checkUpdate = (RelativeLayout) getView().findViewById(R.id.checkUpdate);
        loginOut = (Button) getView().findViewById(R.id.loginOut);
        versionTv = (TextView) getView().findViewById(R.id.versionText);
        account = (RelativeLayout) getView().findViewById(R.id.accountSetting);
        versionIv = (ImageView) getView().findViewById(R.id.versionIcon);
        versionInfo = (TextView) getView().findViewById(R.id.version_info_tv);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the container's layout params are not applied to the
        // root view.
        return inflater.inflate(R.layout.setting_activity_fragment, null);
    }

    /**
     * Falls back to the unkown_version string if the package manager cannot find this app's own
     * package.
     */
    private String getVersionName() {
        PackageManager packageManager = getActivity().getPackageManager();
        String versionName;
        try {
            // ---get the package info---
            PackageInfo packInfo = packageManager.getPackageInfo(getActivity().getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = getString(R.string.unkown_version);
        }

        return versionName;
    }

    @Override
    public void onClick(View v) {
        // The view id selects the action; unknown ids do nothing.
        switch (v.getId()) {
        case R.id.accountSetting:
            GuahaoApplication app = (GuahaoApplication) getActivity().getApplication();
            // Passes the logged-in user's info from the application object to the account settings
            // screen.
            startActivity(AccountSettingActivity.createIntent(getActivity(), app._getUserData().getInfo()));
            break;
        case R.id.notificationSetting:
            onNotificationSetting();
            break;
        case R.id.noviceNavigation:
            Intent intent = new Intent(getActivity(), GuideActivity.class);
            intent.putExtra("isShow", false);
            startActivity(intent);
            break;
        case R.id.aboutUs:
            showAboutDialog();
            break;
        case R.id.feedback:
            startActivity(new Intent(getActivity(), FeedbackActivity.class));
            break;
        case R.id.checkUpdate:
            onCheckVersion();
            break;
        case R.id.loginOut:
            new LogoutBtn(getActivity()).execute();
            break;
        default:
            break;
        }
    }

    private void onNotificationSetting() {
        Intent i = new Intent(getActivity(), NotifactionSettingActivity.class);
        startActivity(i);
    }

    private void onCheckVersion() {
        // If a download service is already running, this shows the download dialog with an empty
        // URL instead of checking again.
        if (DownloadAPKFragment.isServiceRunning(getActivity())) {
            DialogFragment f = DownloadAPKFragment.newInstance("");
            f.show(getFragmentManager(), null);
        } else {
            // Explicit check: showDialog is true, so the result is reported through
            // onCheckVersionResult.
            new VersionCheckTask(getActivity(), true).execute();
        }
    }

    /**
     * Unlike getVersionName, this passes NameNotFoundException on; its callers declare throws
     * Exception and pass it on too.
     */
    private int getVersionCode() throws PackageManager.NameNotFoundException {
        PackageManager packageManager = getActivity().getPackageManager();
        PackageInfo packInfo = packageManager.getPackageInfo(getActivity().getPackageName(), 0);
        return packInfo.versionCode;
    }

    /**
     * The work in call() runs off the main thread through ProgressRoboAsyncTask, logging out of
     * the server first and then MessageManager.
     */
    private class LogoutBtn extends ProgressRoboAsyncTask<String> {
        protected LogoutBtn(Activity context) {
            super(context);
        }

        @Override
        public String call() throws Exception {
            // If stub.logout throws, messageManager.logout is skipped, and onException still
            // navigates home.
            stub.logout();
            messageManager.logout();
            return null;
        }

        @Override
        protected void onSuccess(String t) throws Exception {
            super.onSuccess(t);
            // Success and failure both restart HomeActivity and finish the hosting activity, so
            // the user leaves settings either way.
            startActivity(new Intent(getActivity(), HomeActivity.class));
            getActivity().finish();
        }

        @Override
        protected void onException(Exception e) throws RuntimeException {
            super.onException(e);
            startActivity(new Intent(getActivity(), HomeActivity.class));
            getActivity().finish();
        }

    }

    /**
     * Shared by the automatic check in onViewCreated and the manual one in onCheckVersion;
     * showDialog decides whether the user sees a result.
     */
    private class VersionCheckTask extends ProgressRoboAsyncTask<VersionInfo> {

        private boolean showDialog;

        protected VersionCheckTask(Activity context, boolean showDialog) {
            super(context);
            this.showDialog = showDialog;
        }

        @Override
        public VersionInfo call() throws Exception {
            return stub.getLatestVersionInfo();
        }

        @Override
        protected void onSuccess(VersionInfo t) throws Exception {
            super.onSuccess(t);
            // Compares integer versionCodes, not names. For example, installed 12 against server
            // 13 shows the badge, while 13 against 13 shows the version text.
            if (getVersionCode() < t.getVersionCode()) {
                versionIv.setVisibility(View.VISIBLE);
                versionTv.setVisibility(View.GONE);
            } else {
                versionIv.setVisibility(View.GONE);
                versionTv.setVisibility(View.VISIBLE);
            }

            // onCheckVersionResult repeats the same versionCode comparison to choose between the
            // update dialog and the no-update toast.
            if (showDialog) {
                onCheckVersionResult(t);
            }
        }
    };

    /**
     * When the server's version is newer, builds a dialog with its version name and update notes;
     * otherwise shows a toast saying no upgrade is needed.
     */
    private void onCheckVersionResult(final VersionInfo info) throws Exception {
        if (getVersionCode() < info.getVersionCode()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("发现新版本");
            builder.setMessage("版本号：" + info.getVersionName() + "\n更新内容：" + info.getUpdateContent());

            builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The download link from the server response is handed to DownloadAPKFragment,
                    // which is then shown as a dialog.
                    String url = info.getDownloadLink();
                    DialogFragment f = DownloadAPKFragment.newInstance(url);
                    f.show(getFragmentManager(), null);
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            // Back and outside touches cannot dismiss the dialog; only its two buttons close it.
            builder.setCancelable(false);
            builder.create().show();
        } else {
            ToastUtils.show(getActivity(), "未发现新版本，无需升级.");
        }
    }

    private void showAboutDialog() {
        // About is a web page opened in WebShareAcvtiity, not a local dialog.
        Intent i = WebShareAcvtiity.createIntent(getActivity(), "http://about.example/upgrade", false, 0);
        startActivity(i);
    }
}
