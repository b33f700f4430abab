/*
 * Runs the app's tabbed home screen. onCreate picks a home fragment (MeizuHomeFragment when
 * hasMeizuSmartBar reports true, HomeFragment otherwise), launches any "detail" intent carried by
 * the launch intent, and starts CheckUpdateTask, which can block use behind a must-update dialog.
 * onStart registers the activity as a push listener on a new MessageManager, and onStop
 * unregisters it. While registered, each push message re-runs the discovery tab's red-dot refresh;
 * a logged-out user instead gets the discover menu load. Tab switches, activity results and
 * changeAppoient are forwarded to whichever home fragment is active, and mVersionChecking makes
 * the version check come before the discover menu load.
 */
package com.talvetor.guahao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.inject.Inject;
import com.talvetor.guahao.application.GuahaoApplication;
import com.talvetor.guahao.dao.BaseMessage;
import com.talvetor.guahao.push.receiver.MessageManager;
import com.talvetor.guahao.push.receiver.NotificationUtil;
import com.talvetor.guahao.push.receiver.PushMessageListenerInterface;
import com.talvetor.guahao.push.storage.StorageManager;
import com.talvetor.guahao.server.entity.DiscoverMenuEntity;
import com.talvetor.guahao.server.entity.VersionInfo;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.task.CheckVideoInviteTask;
import com.talvetor.guahao.trace.LogUtils;
import com.talvetor.guahao.updateVersion.DownloadAPKFragment;
import com.talvetor.guahao.updateVersion.NewVersionDownloadService;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.guahao.util.ToastUtils;
import com.talvetor.guahao.video.VideoOrderDetailActivity;
import com.talvetor.guahao.videoconsult.VideoOrderDetailEntity;
import com.talvetor.plat.xiaoshan.R;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import roboguice.util.RoboAsyncTask;

/**
 * Implements PushMessageListenerInterface so that MessageManager can call doHandlerMessage between
 * onStart and onStop.
 */
public class HomeActivity extends BaseFragmentActivity implements PushMessageListenerInterface, View.OnClickListener {
    public static final String SETTING_INFOS = "setting_infos";
    public static final String IS_FIRST_OPEN_INT = "is_first_open_int";
    private MessageManager messageManager;

    /**
     * Filled by Guice injection; it serves the login state, version info and the discover menu.
     */
    @Inject
    IGuahaoServerStub mStub;

    private String CHANNEL_NAME = "UMENG_CHANNEL";

    public static final int REQUEST_HOME_LOGIN = 0;
    public static final int REQUEST_HOME_AREA = 1;
    /**
     * Tab indices used as the "page" extra and passed to attachFragment.
     */
    public static final int TAB_INDEX_GUAHAO = 0;
    public static final int TAB_INDEX_ZIXUN = 1;
    public static final int TAB_INDEX_DISCOVERY = 2;
    public static final int TAB_INDEX_BINLI = 3;
    private static final int CURRENTFLAG = 1;

    private GuahaoApplication app;
    private String Guice_Key_Top = "guice_guahao_top";
    private String Guice_Key_Bottom = "guice_guahao_bottom";
    private String Guice_Key_Consult = "guice_consult_home";
    private HomeFragment homeFragment = null;
    private MeizuHomeFragment meizuHomeFragment = null;
    /**
     * Set in onCreate before CheckUpdateTask starts and cleared when that task succeeds or fails.
     * While it is true, onStart skips the discover menu load so that the task can run it after the
     * version result.
     */
    private boolean mVersionChecking = false;

	private TextView videoInviteView;
	private VideoOrderDetailEntity videoOrderDetailEntity;
	private StorageManager storageManager;

    public static final int REQUEST_HOME_HOSP = 2;
    public static final int REQUEST_HOME_DEPT = 3;
    public static final int REQUEST_HOME_CODE = 4;
    public static final int REQUEST_IMAGE_CODE = 5;
    public static final int REQUEST_CAMERA_CODE = 6;
    public static final int REQUEST_CUT_CODE = 7;
    public static final int REQUEST_120_OPERATION = 8;
    private static final int HIDE_VIDEO_INVITE_VIEW = 1;

    /**
     * isExit is true during the two-second window after a first back press. hasTask becomes true
     * once the shared task has run, because a TimerTask can be scheduled on a Timer only once.
     */
    private Boolean isExit = false;
    private Boolean hasTask = false;

    Timer tExit = new Timer();
    /**
     * Used for the first back-press window only; later windows schedule a fresh TimerTask in
     * onKeyUp.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            isExit = false;
            hasTask = true;
        }
    };

	/**
	 * Hides the video invite tip 30 seconds after doCheckVideoInvite shows it, unless the activity
	 * is already finishing.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case HIDE_VIDEO_INVITE_VIEW:
					if (!isFinishing()) {
						videoInviteView.setVisibility(View.GONE);
					}
					break;
			}
		}
	};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	    // Created before anything else because initMessageManager, called from onStart, expects
	    // the StorageManager to be set up already.
	    storageManager = StorageManager.newInstance(this);
        setContentView(R.layout.gh_activity_home_tab);
        app = (GuahaoApplication) getApplication();

	    videoInviteView = (TextView) findViewById(R.id.video_invite_tip);
	    videoInviteView.setOnClickListener(this);

        Log.d("HomeActivity", "onCreate ->" + savedInstanceState);
        // Only on a fresh start: a recreated activity has already launched the detail intent from
        // the same launch intent once.
        if (savedInstanceState == null) {
            gotoDetail();
        }

        // A recreated activity keeps its restored home fragment, which brings back its own tab.
        Fragment restored = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        if (restored instanceof HomeFragment) {
            homeFragment = (HomeFragment) restored;
            getSupportActionBar().hide();
        } else {
            attachFragment(0);
        }
        NotificationUtil.getInstance(this).cancel();
        // Set before execute because onStart, which runs after onCreate returns, reads it to
        // decide whether to load the discover menu itself.
        mVersionChecking = true;
        new CheckUpdateTask(this).execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.d("Channel", channelName);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that gotoDetail reads the new intent's "detail" extra.
        setIntent(intent);

        final int CNT = 4;
        int tabIdx = intent.getIntExtra("page", 0);
        // Values outside 0..4 fall back to 0, so "page" 7 or -1 opens tab 0.
        if (tabIdx < 0 || tabIdx > CNT)
            tabIdx = 0;
        attachFragment(tabIdx);
        gotoDetail();

        int code = intent.getIntExtra("errorCode", 0);
        // Error code -4 opens the must-update dialog, which fetches the version info itself; -2
        // opens the login screen.
        if (code == -4) {
            showMustUpdateDialog();
        } else if (code == -2) {
            startActivity(LoginActivity.createIntent(true));
        }
    }

    @SuppressLint("NewApi")
    private void attachFragment(int page) {
        if (hasMeizuSmartBar()) { // 是魅族手机
            if (meizuHomeFragment == null) {
                meizuHomeFragment = MeizuHomeFragment.createInstance(page);
                getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, meizuHomeFragment).commit();
            } else {
                meizuHomeFragment.turnToFragment(page);
            }
        } else {
            {  // 所有有actionbar的系统
                // The action bar is hidden on this path, also when onCreate reuses a restored
                // HomeFragment.
                getSupportActionBar().hide();
                if (homeFragment == null) {
                    homeFragment = HomeFragment.createInstance(page);
                    getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, homeFragment).commit();
                } else {
                    homeFragment.turnToFragment(page);
                }
            }
        }
    }

    /**
     * Asks Build.hasSmartBar through reflection. If that method is missing or the call fails,
     * Build.DEVICE decides: "mx2" gives true and every other device gives false. The check runs
     * again on every forwarded call.
     */
    private boolean hasMeizuSmartBar() {
        boolean hasSmartBar = false;
        try {
            Method method = Class.forName("android.os.Build").getMethod("hasSmartBar");
            hasSmartBar = (Boolean) method.invoke(null);
        } catch (Exception e) {
            if (Build.DEVICE.equals("mx2")) {
                hasSmartBar = true;
            } else if (Build.DEVICE.equals("mx") || Build.DEVICE.equals("m9")) {
                hasSmartBar = false;
            } else {
                return false;
            }
        }
        return hasSmartBar;
    }

    /**
     * Used for error code -4. The dialog cannot be cancelled. "Update" fetches the latest version
     * info and shows a non-cancellable DownloadAPKFragment for its link. A fetch error or the
     * close button finishes the activity.
     */
    private void showMustUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(R.string.lowest_version_message);
        builder.setCancelable(false);
        builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new ProgressRoboAsyncTask<VersionInfo>(HomeActivity.this) {

                    @Override
                    public VersionInfo call() throws Exception {
                        return mStub.getLatestVersionInfo();
                    }

                    @Override
                    protected void onSuccess(VersionInfo t) throws Exception {
                        super.onSuccess(t);
                        DialogFragment f = DownloadAPKFragment.newInstance(t.getDownloadLink());
                        f.setCancelable(false);
                        f.show(getSupportFragmentManager(), null);
                    }

                    @Override
                    protected void onException(Exception e) throws RuntimeException {
                        super.onException(e);
                        finish();
                    }
                }.execute();
            }
        });

        builder.setNegativeButton("关闭",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        finish();
                    }
                });
        builder.create().show();
    }

    /**
     * Launches the Intent stored in the "detail" extra only if it resolves to an activity of this
     * app's own package. It pins that component and clears the URI read and write grant flags, so
     * the started activity receives no URI grants.
     */
    private void gotoDetail() {
        Intent detailIntent = getIntent().getParcelableExtra("detail");
        if (detailIntent != null) {
            ComponentName target = detailIntent.resolveActivity(getPackageManager());
            if (target == null || !getPackageName().equals(target.getPackageName())) {
                return;
            }
            detailIntent.setComponent(target);
            detailIntent.setFlags(detailIntent.getFlags()
                    & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
            startActivity(detailIntent);
        }
    }

    /**
     * Builds an intent whose "page" extra selects the tab in onNewIntent; it carries no "detail"
     * or "errorCode" extra.
     */
    public static Intent creatIntent(Context context, int page) {
        Intent i = new Intent(context, HomeActivity.class);
        i.putExtra("page", page);

        return i;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (hasMeizuSmartBar()) {
            meizuHomeFragment.onActivityResult(requestCode, resultCode, data);
        } else {
            homeFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Compares the installed version as a decimal number; "v3.2.1-beta" becomes "3.21", which is
     * below a lowest version of 3.3. A version name with no digits gives an empty string, and
     * Double.valueOf rejects that with NumberFormatException.
     */
    private boolean isMustUpdate(double lowestVersion) {
        double currVersion = Double.valueOf(getAPKVersion());
        return (currVersion < lowestVersion);
    }

    /**
     * Returns "0.0" when the package info cannot be found.
     */
    public String getAPKVersion() {
        String s;
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            s = formatVersion(info.versionName);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            s = "0.0";
        }
        return s;
    }

    /**
     * Keeps only digits and the first dot; for example "2.5.10" becomes "2.510" and "1a.2" becomes
     * "1.2".
     */
    private String formatVersion(String version) {
        String fv = "";
        boolean bDot = false;
        char[] vesrionArr = version.toCharArray();
        for (char c : vesrionArr) {
            if (c == '.') {
                if (!bDot) {
                    fv += c;
                    bDot = true;
                }
            } else if (c >= '0' && c <= '9') {
                fv += c;
            }
        }
        return fv;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isExit) {
                isExit = true;

                ToastUtils.show(this, "再按一次退出程序");
                if (!hasTask)
                    tExit.schedule(task, 2000);
                else
                    tExit.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            isExit = false;
                        }
                    }, 2000);
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // A new MessageManager is made on each start, since onStop removes this listener.
        initMessageManager();
		initInviteView();

        if (mStub.isLogined()) {
            refreshTab();
			doCheckVideoInvite();
        } else {
            // For a logged-out user the discovery red dot is cleared. The discover menu is loaded
            // here only if no version check is pending; otherwise CheckUpdateTask loads it.
            setTageType(false);
            if (!mVersionChecking) {
                new GetDiscoverMenuTask(this, false, false).execute();
            }
        }
    }

    private void initMessageManager() {
        // 创建消息管理器
        // 此时的StorageManager应该已经完成初始化
        messageManager = MessageManager.newInstance(this, mStub);
        messageManager.addPushMessageListener(this);
    }

	/**
	 * Hides a tip left visible once the "video_invite_flag" preference reads 0 or is absent.
	 * doCheckVideoInvite removes that flag, so on the next start a tip shown from an earlier check
	 * is hidden.
	 */
	private void initInviteView() {
		if (videoInviteView.getVisibility() == View.VISIBLE) {
			SharedPreferences preferences = getSharedPreferences("com.talvetor.plat.guizhou.receiver", MODE_PRIVATE);
			int needCheck = preferences.getInt("video_invite_flag", 0);
			if (needCheck == 0) {
				videoInviteView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Runs only when the flag is 1. The flag is removed before the task runs, so one flag gives at
	 * most one check. An order with status 1 shows the tip, schedules its hiding after 30 seconds
	 * and keeps the entity for gotoVideoPage; errors are ignored.
	 */
	private void doCheckVideoInvite() {
		SharedPreferences preferences = getSharedPreferences("com.talvetor.plat.guizhou.receiver", MODE_PRIVATE);
		int needCheck = preferences.getInt("video_invite_flag", 0);
		if (needCheck == 1) {
			preferences.edit().remove("video_invite_flag").commit();
			new CheckVideoInviteTask(this, new CheckVideoInviteTask.CheckVideoInviteListener() {
				@Override
				public void onSuccess(VideoOrderDetailEntity t) {
					if (t != null) {
						if (t.getOrderStatus() == 1) {
							videoInviteView.setVisibility(View.VISIBLE);
							mHandler.sendEmptyMessageDelayed(HIDE_VIDEO_INVITE_VIEW, 30 * 1000);
							videoOrderDetailEntity = t;
						}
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
        // Pairs with initMessageManager in onStart, so push messages stop refreshing the tab while
        // the activity is stopped.
        messageManager.removePushMessageListener(this);
    }

    //刷新Tab红点
    public void refreshTab() {
        queryUnreadMessageTask task = new queryUnreadMessageTask(this);
        task.execute();
    }

    //发现红点设置
    private void setTageType(Boolean t) {

        if (hasMeizuSmartBar()) {
        } else {
            homeFragment.setTageType(t);
        }
    }

    @Override
    public boolean doHandlerMessage(BaseMessage msg) {
        refreshTab();
        return true;
    }

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.video_invite_tip:
				gotoVideoPage();
				break;
		}
	}

	/**
	 * Does nothing until doCheckVideoInvite has stored an order with status 1.
	 */
	private void gotoVideoPage() {
		if (videoOrderDetailEntity != null) {
			startActivity(VideoOrderDetailActivity.createIntentForAutoVideo(videoOrderDetailEntity, true));
		}
	}

    /**
     * Its result decides between showing the dot directly and falling back to GetDiscoverMenuTask.
     */
    private class queryUnreadMessageTask extends RoboAsyncTask<Boolean> {

        protected queryUnreadMessageTask(Context context) {
            super(context);
        }

        @Override
        public Boolean call() throws Exception {
            return storageManager.queryDiscoryUnread();
        }

        @Override
        protected void onSuccess(Boolean t) throws Exception {
            super.onSuccess(t);
            if (t) {
                setTageType(t);
            } else {
                new GetDiscoverMenuTask(HomeActivity.this, false, false).execute();
            }
        }
    }

    private class GetDiscoverMenuTask extends ProgressRoboAsyncTask<List<DiscoverMenuEntity>> {

        public GetDiscoverMenuTask(Activity context, boolean showDialog, boolean showToast) {
            super(context, showDialog, showToast);
        }

        @Override
        public List<DiscoverMenuEntity> call() throws Exception {
            return mStub.getDiscoverMenu();
        }

        /**
         * Only an entry with key "good-doctor" and open value 1 changes the dot. With the
         * "good_doctor" preference unset (-1) the dot is shown, and with the preference at 1 it is
         * cleared. An empty list, a missing entry or another open value leaves the dot as it was.
         */
        @Override
        protected void onSuccess(List<DiscoverMenuEntity> t) throws Exception {
            super.onSuccess(t);
            SharedPreferences sharedPreferences = getSharedPreferences("good_doctor", Activity.MODE_PRIVATE);
            int isIn = sharedPreferences.getInt("good_doctor", -1);
            if (t.size() > 0) {
                for (int i = 0; i < t.size(); i++) {
                    String key = t.get(i).getKey();
                    int isOpen = t.get(i).getOpen();
                    if ("good-doctor".equals(key)) {
                        if (isOpen == 1) {
                            if (isIn != 1) {
                                setTageType(true);
                            } else {
                                setTageType(false);
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Forwarded to whichever home fragment hasMeizuSmartBar selects.
     */
    public void changeAppoient(boolean whichOne) {
        if (hasMeizuSmartBar()) {
            meizuHomeFragment.changeFragment(whichOne);
        } else {
            homeFragment.changeFragment(whichOne);
        }

    }

    /**
     * Runs once from onCreate. Its result is checked in order: below the lowest version gives the
     * must-update dialog; a server versionCode above the installed one gives the suggestion
     * dialog; otherwise a logged-out user gets the discover menu load.
     */
    private class CheckUpdateTask extends RoboAsyncTask<VersionInfo> {

        protected CheckUpdateTask(Context context) {
            super(context);
        }

        @Override
        public VersionInfo call() throws Exception {
            return mStub.getLatestVersionInfo();
        }

        @Override
        protected void onSuccess(VersionInfo t) throws Exception {
            super.onSuccess(t);
            mVersionChecking = false;
            if (isMustUpdate(t.getLowestVersion())) {
                showMustUpdateDialog(t);
            } else if (t.getVersionCode() > getVersionCode()) {
                showSuggestDialog(t);
            } else if (!mStub.isLogined()) {
            	// With no update pending, the discover menu load that onStart skipped while
            	// mVersionChecking was set runs here (logged in, refreshTab loads it after the
            	// unread check, which a load here would overwrite).
            	new GetDiscoverMenuTask((Activity)context, false, false).execute();
            }
        }

        @Override
        protected void onException(Exception e) throws RuntimeException {
            super.onException(e);
            mVersionChecking = false;
            if (!mStub.isLogined()) {
                new GetDiscoverMenuTask((Activity)context, false, false).execute();
            }
        }

        /**
         * The dialog can be cancelled. "Update" hands the download link to
         * NewVersionDownloadService and leaves the user on the home screen.
         */
        private void showSuggestDialog(final VersionInfo t) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("发现新版本");
            builder.setMessage("版本号：" + t.getVersionName() + "\n更新内容：" + t.getUpdateContent());
            builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startService(NewVersionDownloadService.createIntent(HomeActivity.this, t.getDownloadLink()));
                }
            });

            builder.setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        }

        /**
         * Uses the version info already fetched by this task. It cannot be cancelled, and its
         * close button finishes the activity.
         */
        private void showMustUpdateDialog(final VersionInfo t) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("发现新版本");
            builder.setMessage("版本号：" + t.getVersionName() + "\n更新内容：" + t.getUpdateContent());
            builder.setCancelable(false);
            builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DialogFragment f = DownloadAPKFragment.newInstance(t.getDownloadLink());
                    f.setCancelable(false);
                    f.show(getSupportFragmentManager(), null);
                }
            });

            builder.setNegativeButton("关闭",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            finish();
                        }
                    });
            builder.create().show();
        }

        /**
         * Compares the integer versionCode, unlike isMustUpdate, which parses the version name.
         */
        private int getVersionCode() throws PackageManager.NameNotFoundException {
            PackageManager packageManager = getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            return packInfo.versionCode;
        }
    }

    /**
     * Writes the value only while the stored "good_doctor" value is not 1, so once 1 is stored it
     * stays. GetDiscoverMenuTask reads this value to clear the dot.
     */
    private void setGoodDoctorType(int i) {
        SharedPreferences preferences = getSharedPreferences("good_doctor", Context.MODE_PRIVATE);
        int type = preferences.getInt("good_doctor", -1);
        if (type != 1) {
            SharedPreferences.Editor edit = preferences.edit();
            edit.putInt("good_doctor", i);
            edit.commit();
        }

    }
}
