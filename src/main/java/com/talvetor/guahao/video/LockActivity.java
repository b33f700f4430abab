/*
 * Runs the incoming video-consultation screen: it wakes the display, shows the doctor and patient
 * from the order passed in, rings, and waits up to three minutes for cancel, refuse or agree.
 * Agreeing, or auto-enter once the network checks pass, starts GetMeetingTask. Its result fills a
 * TbJoinConfInfo, and the screen joins the conference with TBBackListener. That listener reports
 * joins, leaves and user lists to the server, shows the patient case panel, confirms ending, and
 * turns the exit reason into a result code for the caller. The flags isEnbleStartVideo, isCancel
 * and isVideoTimeStart, plus the static IS_ACTIVE, gate these steps across callbacks and
 * recreation.
 */
package com.talvetor.guahao.video;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageLoader;
import com.google.inject.Inject;
import com.talvetor.guahao.BaseActivity;
import com.talvetor.guahao.consult.PhotoShowView;
import com.talvetor.guahao.push.entity.Constant;
import com.talvetor.guahao.push.storage.StorageManager;
import com.talvetor.guahao.server.entity.Gender;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.DialogUtils;
import com.talvetor.guahao.util.DisplayUtil;
import com.talvetor.guahao.util.NetWorkUtils;
import com.talvetor.guahao.util.UploadImageFormat;
import com.talvetor.guahao.videoconsult.VideoOrderDetailEntity;
import com.talvetor.plat.xiaoshan.R;
import com.tb.base.enumeration.EnumConfType;
import com.dorraria.conf.export.ConfExportEvent;
import com.dorraria.conf.export.ITBConfNotificationListener;
import com.dorraria.conf.export.UserInfo;
import com.dorraria.conf.ghw.EnumEventType;
import com.dorraria.conf.ghw.EnumToastType;
import com.dorraria.conf.struct.TbJoinConfInfo;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectExtra;
import roboguice.util.RoboAsyncTask;

public class LockActivity extends BaseActivity implements View.OnClickListener {

    public static final String VIDEO_ORDER_ID = "videoOrderId";

    /**
     * Extra key for the order entity. createInstance writes it and the injection reads it into
     * mVideoOrderDetailEntity.
     */
    public static final String VIDEO_ORDER_ENTITY = "videoOrderEntity";

    /**
     * Set true by startVideo and false in onDestroy. It is saved in onSaveInstanceState, which
     * runs before onDestroy, so it keeps its true value. A recreated auto-enter screen reads it
     * back and only rings instead of fetching and joining again.
     */
    public static boolean IS_ACTIVE = false;

    private static final int VIDEO_ACTIVITY = 1;

    private static final String IS_AUTO_ENTER = "isAutoEnter";

    private static final String IS_VIDEO_ACTIVE = "isVideoActive";

    private static final String IS_NEED_CLOSE_DETAIL = "isNeedCloseDetail";

    /**
     * When true, onCreate skips waiting for the agree button and goes to the network check and
     * enteringVideo.
     */
    @InjectExtra(IS_AUTO_ENTER)
    private boolean isAutoEnter;

    /**
     * 按钮是启用状态还是禁用状态，用以屏蔽多次点击,默认启动
     */
    private boolean isEnbleStartVideo = true;

    /**
     * Null until startVideo creates it. Later listener and task callbacks use it to set the timer
     * or leave the conference, so they assume the join has happened.
     */
    private ConfExportEvent mExportEvent = null;

    /**
     * Built by setConfInfo from mMeetingEntity just before the join.
     */
    private TbJoinConfInfo mConfInfo;

    // 视频通话已接通
    private boolean isVideoTimeStart = false;

    // 返回时是否需要关闭详情界面
    @InjectExtra(IS_NEED_CLOSE_DETAIL)
    private boolean isNeedClosdDetail = false;

    /**
     * Fetches the meeting details for one consult id off the main thread. Only on success does the
     * screen go on to startVideo.
     */
    class GetMeetingTask extends RoboAsyncTask<MeetingEntity> {

        private long consultId;

        protected GetMeetingTask(Context context, long consultId) {
            super(context);
            this.consultId = consultId;
        }

        @Override
        public MeetingEntity call() throws Exception {
            // Runs on the background thread. Any exception thrown here goes to onException instead
            // of onSuccess.
            return mStub.getMeetingInfoByOrderId(consultId);
        }

        @Override
        protected void onSuccess(MeetingEntity t) throws Exception {
            super.onSuccess(t);
            mMeetingEntity = t;
            // The cancel button (or back) can be pressed while the request is in flight. The
            // meeting data is still stored, but the conference is joined only if no cancel came in
            // and the screen is not closing. enteringVideo clears isCancel before each new request.
            if (!isCancel && !isFinishing()) {
                vBtnCancel.setVisibility(View.GONE);
                startVideo();
            }
        }

        @Override
        protected void onException(Exception e) throws RuntimeException {
            super.onException(e);
            // No dialog on a screen that cancel or back is already closing.
            if (!isFinishing()) {
                showVideoErrorDialog();
            }
            // Clears the guard so enteringVideo can be started again after a failed fetch.
            isEnbleStartVideo = true;
        }

    }

    /**
     * Set by the cancel button before finish and read by GetMeetingTask.onSuccess. enteringVideo
     * resets it.
     */
    private boolean isCancel = false;

    @Inject
    private IGuahaoServerStub mStub;

    /**
     * Required extra: initView and every task read its getters, so a missing entity fails as soon
     * as onCreate runs.
     */
    @InjectExtra(VIDEO_ORDER_ENTITY)
    private VideoOrderDetailEntity mVideoOrderDetailEntity;

    private TextView vTitle;

    private ImageView vArrowLeft;

    private ImageView vArrowRight;

    private View vEnteringLayout;

    private View vBtnRefuse;

    private View vBtnAgree;

    /**
     * 进入界面的动画
     */
    private AnimationDrawable animationDrawableLeft;

    /**
     * 进入界面的动画
     */
    private AnimationDrawable animationDrawableRight;

    /**
     * Stored by GetMeetingTask.onSuccess. startVideo and setConfInfo read it, so they may run only
     * after that callback.
     */
    private MeetingEntity mMeetingEntity;

    private ImageView vDoctorPhoto;

    private TextView vDoctorName;

    private TextView vDoctorTec;

    private TextView vDoctorDet;

    private ImageView vPatientPhoto;

    private TextView vPatientName;

    private TextView vPatientSexAge;

    private TextView vPatientDisease;

    /**
     * 取消按钮
     */
    private View vBtnCancel;

    /**
     * 铃声播放池
     */
    private SoundPool mSoundPool;

    /**
     * 铃声播放id
     */
    private int mSoundPoolId;

    /**
     * 铃声播放流id
     */
    private int mStreamId;

    /**
     * @param context 上下文
     * @param videoOrderDetailEntity 视频订单详细信息
     * @param isAutoEnter 是否自动进入视频通话界面
     * @param isNeedCloseDetail 返回时是否需要关闭详情界面
     * @return Intent to start this activity.
     */
    public static Intent createInstance(Context context,
            VideoOrderDetailEntity videoOrderDetailEntity, boolean isAutoEnter,
            boolean isNeedCloseDetail) {
        // Packs the three extras that the injected fields read back under the same keys.
        Intent intent = new Intent(context, LockActivity.class);
        intent.putExtra(VIDEO_ORDER_ENTITY, videoOrderDetailEntity);
        intent.putExtra(IS_AUTO_ENTER, isAutoEnter);
        intent.putExtra(IS_NEED_CLOSE_DETAIL, isNeedCloseDetail);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets an incoming call light the screen even when the device is asleep.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.lock_video_screen);
        // Restores the flag only on recreation. A fresh launch keeps whatever the static already
        // holds.
        if (savedInstanceState != null) {
            IS_ACTIVE = savedInstanceState.getBoolean(IS_VIDEO_ACTIVE, false);
        }
        // Views must be found before initView and enteringVideo touch them.
        getView();
        initView();
        // Three outcomes: auto-enter with nothing active checks the network and enters silently,
        // auto-enter while a conference is already active only rings, and a normal launch rings.
        // If checkNetwork fails, isEnbleStartVideo stays true, so the timeout below is still set.
        if (isAutoEnter) {
            if (!IS_ACTIVE) {
                if (checkNetwork()) {
                    enteringVideo();
                }
            } else {
                setAutio();
            }
        } else {
            setAutio();
        }
        // The timeout runs while the screen waits for a choice; an auto-enter that has already
        // started entering sets none, and entering or any button press removes it. Otherwise the
        // screen closes after FINISH_TIME, which is 3 * 60 * 1000 = 180000 ms, or three minutes.
        if (isEnbleStartVideo) {
            startFinishHandler();
        }
    }

    /**
     * 启动超时结束定时
     */
    private void startFinishHandler() {
        // The message carries WHAT_FINISH so endFinishHandler and onRestart can find or remove it
        // by that code.
        Message msg = mFinishHandler.obtainMessage(FinishHandler.WHAT_FINISH);
        mFinishHandler.sendMessageDelayed(msg, FinishHandler.FINISH_TIME);
    }

    /**
     * 移除超时
     */
    private void endFinishHandler() {
        // Removes only pending timeout messages; a timeout that has already fired is not undone.
        mFinishHandler.removeMessages(FinishHandler.WHAT_FINISH);
    }

    @Override
    protected void onStop() {

        // Stops the ring whenever the screen leaves the foreground; onRestart may start it again.
        closeSound();
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The ring that onStop stopped plays again while the screen still waits for a choice,
        // that is while the timeout is pending.
        if (mSoundPool != null && mFinishHandler.hasMessages(FinishHandler.WHAT_FINISH)) {
            // Arguments: full left and right volume, priority 0, loop -1 (repeat until stopped),
            // normal rate 1. The new stream id replaces the old one so closeSound stops this
            // stream.
            mStreamId = mSoundPool.play(mSoundPoolId, 1, 1, 0, -1, 1);
        }
    }

    /**
     * Stops only the stream in mStreamId. Errors from stop are ignored, so cleanup paths such as
     * onCancel and onDestroy still run to the end.
     */
    private void closeSound() {
        try {
            if (mSoundPool != null) {
                mSoundPool.stop(mStreamId);
            }
        } catch (Exception e) {

        }
    }

    private void getView() {
        vTitle = (TextView) findViewById(R.id.video_title);
        vArrowLeft = (ImageView) findViewById(R.id.arrow_left);
        vArrowRight = (ImageView) findViewById(R.id.arrow_right);
        vDoctorPhoto = (ImageView) findViewById(R.id.doctor_photo);
        vDoctorName = (TextView) findViewById(R.id.doctor_name);
        vDoctorTec = (TextView) findViewById(R.id.doctor_tec);
        vDoctorDet = (TextView) findViewById(R.id.doctor_det);
        vPatientPhoto = (ImageView) findViewById(R.id.patient_photo);
        vPatientName = (TextView) findViewById(R.id.patient_name);
        vPatientSexAge = (TextView) findViewById(R.id.patient_sex_age);
        vPatientDisease = (TextView) findViewById(R.id.patient_disease);
        vBtnCancel = findViewById(R.id.btn_cancel);
        vEnteringLayout = findViewById(R.id.enter_layout);
        vBtnRefuse = findViewById(R.id.btn_refuse);
        vBtnAgree = findViewById(R.id.btn_agree);

        // All three buttons route to this activity's onClick, which switches on the view id.
        vBtnCancel.setOnClickListener(this);
        vBtnRefuse.setOnClickListener(this);
        vBtnAgree.setOnClickListener(this);
        // Starts the arrow animations as soon as the views are found.
        setAnimation();
    }

    /**
     * 设置铃声
     */
    private void setAutio() {
        // One stream at most, on the system stream. load is asynchronous, so play happens in the
        // load callback.
        mSoundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 0);
        mSoundPoolId = mSoundPool.load(this, R.raw.audio, 1);
        mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {

            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // Loops the ring (-1) until closeSound stops it. Saving the stream id is what
                // allows stopping it later.
                mStreamId = soundPool.play(mSoundPoolId, 1, 1, 0, -1, 1);

            }
        });
    }

    /**
     * 设置动画播放
     */
    private void setAnimation() {
        // The casts require the layout's arrow images to be AnimationDrawables; any other drawable
        // throws ClassCastException here.
        animationDrawableLeft = (AnimationDrawable) vArrowLeft.getDrawable();
        animationDrawableLeft.start();
        animationDrawableRight = (AnimationDrawable) vArrowRight.getDrawable();
        animationDrawableRight.start();

    }

    /**
     * 检查网络
     * 
     * @return true, if successful
     */
    private boolean checkNetwork() {
        // Returns true only on Wi-Fi. With no network, a dialog closes the screen. On mobile data,
        // it returns false but shows a dialog whose continue button calls enteringVideo itself, so
        // entry can still follow.
        boolean wifiConnected = false;
        if (!NetWorkUtils.isNetworkConnected(this)) {
            showNetErrorDialog();
        } else if (!NetWorkUtils.isWifiConnected(this)) {
            showWifiHiteDialog();
        } else {
            wifiConnected = true;
        }
        return wifiConnected;
    }

    /**
     * 无网络是提示
     */
    private void showNetErrorDialog() {

        String msg = getString(R.string.video_detail_dialog_msg_net_error);
        String btn = getString(R.string.video_detail_dialog_btn_ok);

        DialogUtils.showSingleErrorDialog(this, null, msg, btn, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Closes with NO_TIP, so the caller gets a result but shows no further message.
                onFinish(VideoOrderDetailActivity.VIDEO_RESULT_MEETING_NO_TIP);
            }
        });

    }

    /**
     * 显示是否继续使用移动流量接通窗口
     */
    private void showWifiHiteDialog() {
        String msg = getString(R.string.video_detail_dialog_msg_net_mobile);
        String btnOk = getString(R.string.video_detail_dialog_btn_next);
        String btnCal = getString(R.string.video_detail_dialog_btn_cancel);
        // The helper takes the negative button first: cancel closes the screen, and continue
        // proceeds on mobile data.
        DialogUtils.showDoubleErrorDialog(this, null, msg, btnCal, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                onFinish(VideoOrderDetailActivity.VIDEO_RESULT_MEETING_NO_TIP);
            }
        }, btnOk, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Enters directly. checkNetwork is not repeated, and the agree path's read-marking
                // task is not run from here.
                enteringVideo();
            }
        });
    }

    /**
     * 显示自动接入视频错误窗口，跳出回到详情界面
     */
    private void showVideoErrorDialog() {

        String msg = getString(R.string.video_detail_dialog_playing_error);
        String btn = getString(R.string.video_detail_dialog_btn_ok);

        // Shown when the meeting fetch fails. OK closes with NO_TIP.
        DialogUtils.showSingleErrorDialog(this, null, msg, btn, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                onFinish(VideoOrderDetailActivity.VIDEO_RESULT_MEETING_NO_TIP);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 取消链接
            case R.id.btn_cancel:
                // isCancel is set before finish so an in-flight GetMeetingTask that completes
                // later stores the data but does not join.
                isCancel = true;
                finish();
                closeSound();
                endFinishHandler();
                break;
            // 拒绝看病
            case R.id.btn_refuse:
                // When the caller asked for the detail screen to close too, the refusal goes back
                // as AUTO_REFUSE. Otherwise the screen just finishes with no result set.
                if (isNeedClosdDetail) {
                    onFinish(VideoOrderDetailActivity.VIDEO_RESULT_MEETING_AUTO_REFUSE);
                } else {
                    finish();
                }
                closeSound();
                endFinishHandler();
                break;
            // 同意接诊
            case R.id.btn_agree:
                // The guard drops repeat taps while a fetch is pending. On mobile data,
                // checkNetwork returns false and entry waits for the dialog's continue button.
                if (isEnbleStartVideo && checkNetwork()) {
                    enteringVideo();
                    // Marks the consultation read on the server; its result is not observed here.
                    new SetIsReadTask(this, mVideoOrderDetailEntity.getConsultId()).execute();
                    try {
                        // Clears the local unread count for the accept message, keyed by the
                        // consult id as a string. A failure is only logged and does not stop
                        // entry.
                        StorageManager.newInstance(this)
                                .resetBaseMessageUnreadCount(Constant.MESSAGE_VIDEO_CONSLT_ACCEPT,
                                        "" + mVideoOrderDetailEntity.getConsultId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The ring and the timeout stop even when the guard or network check blocked
                // entry, so a mobile-data dialog no longer has the three-minute close behind it.
                closeSound();
                endFinishHandler();
                break;
            default:
                break;
        }
    }

    /**
     * 接入视频
     */
    private void enteringVideo() {
        // Switches to the waiting state: the guard is closed, the choice buttons are hidden and
        // cancel is shown. isCancel is reset and the timeout is removed before the fetch starts,
        // so a late timeout cannot close a joining screen.
        isEnbleStartVideo = false;
        vTitle.setText(getResources().getString(R.string.video_waiting));
        vEnteringLayout.setVisibility(View.GONE);
        vBtnCancel.setVisibility(View.VISIBLE);
        isCancel = false;
        endFinishHandler();
        new GetMeetingTask(this, mVideoOrderDetailEntity.getConsultId()).execute();

        // Removes the invite flag from that private preferences file, using commit so it is
        // written at once.
        getSharedPreferences("com.talvetor.plat.guizhou.receiver", Context.MODE_PRIVATE).edit()
                .remove("video_invite_flag").commit();

    }

    private void initView() {
        // Fills both cards from the order entity; photos load through the shared ImageLoader.
        ImageLoader imageLoader = ImageLoader.getInstance(this);
        imageLoader.displayImage(mVideoOrderDetailEntity.getPatientHeadPhoto(), vPatientPhoto);
        vPatientName.setText(mVideoOrderDetailEntity.getPatientName());
        // Builds text such as the female label, two spaces, then the age string formatted with the
        // patient's age.
        vPatientSexAge.setText(getSex(mVideoOrderDetailEntity.getPatientSex()) + "  "
                + getString(R.string.age, mVideoOrderDetailEntity.getPatientAge()));
        vPatientDisease.setText(mVideoOrderDetailEntity.getDisease());

        imageLoader.displayImage(mVideoOrderDetailEntity.getDoctorHeadPhoto(), vDoctorPhoto);
        vDoctorName.setText(mVideoOrderDetailEntity.getDoctorName());
        vDoctorTec.setText(mVideoOrderDetailEntity.getTechicalTitle());
        vDoctorDet.setText(mVideoOrderDetailEntity.getDepartmentName());
    }

    /**
     * Only code 2 maps to female; every other value, including 0 and unknown codes, shows male.
     */
    private String getSex(int sex) {

        if (sex == 2) {
            return getString(R.string.sex_female);
        }
        return getString(R.string.sex_male);
    }

    /**
     * Returns RESULT_OK with the code under VIDEO_BACK_RESULT. Paths that call plain finish leave
     * the caller with the default result instead.
     */
    private void onFinish(int videoResult) {
        Intent data = new Intent();
        data.putExtra(VideoOrderDetailActivity.VIDEO_BACK_RESULT, videoResult);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the static flag so onCreate can restore it after the process or activity is
        // recreated.
        outState.putBoolean(IS_VIDEO_ACTIVE, IS_ACTIVE);
        super.onSaveInstanceState(outState);
    }

    /**
     * Order matters: IS_ACTIVE is set first, the join info is built, and the library is
     * initialised before joining. The server count-down is in seconds and the total in minutes.
     * For example, 90 and 30 give 90000 ms and 1800000 ms. A negative count-down means the timer
     * has not started yet, and returNonlineStaffList may start it later.
     */
    private void startVideo() {
        IS_ACTIVE = true;
        mExportEvent = new ConfExportEvent();
        setConfInfo();
        mExportEvent.tb_confInit();
        long countDown = mMeetingEntity.getCountDown() * 1000L; // 秒
        long totelTime = mMeetingEntity.getConsultTotalTime() * 60 * 1000;// 毫秒
        mExportEvent.tb_joinConf(this, mConfInfo, EnumConfType.CONF_STD, new TBBackListener(),
                totelTime);
        if (countDown >= 0) {
            isVideoTimeStart = true;
            mExportEvent.tb_setConfTime(countDown, totelTime);
        }

    }

    /**
     * Copies every server field into the join info. userName and regId both carry the user id as
     * text, and OnUserList parses szRegUsername back into a long.
     */
    private void setConfInfo() {
        mConfInfo = new TbJoinConfInfo();
        mConfInfo.serverIp = mMeetingEntity.getServerIp();
        mConfInfo.meetingId = mMeetingEntity.getMeetingId();
        mConfInfo.userSequenceId = mMeetingEntity.getUserSequenceId();
        mConfInfo.serverPort = mMeetingEntity.getServerPort();
        mConfInfo.siteId = mMeetingEntity.getSiteId();
        mConfInfo.siteName = mMeetingEntity.getSiteName();
        mConfInfo.meetingKey = mMeetingEntity.getMeetingKey();
        mConfInfo.cmdLineJson = mMeetingEntity.getMeetingConfig();
        mConfInfo.userDisplayName = mMeetingEntity.getUserName();
        mConfInfo.meetingPassord = mMeetingEntity.getMeetingPassword();
        mConfInfo.userName = "" + mMeetingEntity.getUserId();
        mConfInfo.regId = "" + mMeetingEntity.getUserId();
    }

    /**
     * Delivers the timeout on the thread that created the activity, the main thread, so the finish
     * and UI calls in handleMessage are allowed there.
     */
    private class FinishHandler extends Handler {
        /**
         * 结束视频消息
         */
        public static final int WHAT_FINISH = 11;

        /**
         * 超时结束的时间
         */
        public static final int FINISH_TIME = 3 * 60 * 1000;

        @Override
        public void handleMessage(Message msg) {
            // Timeout acts like refuse: AUTO_REFUSE when the detail screen must close too, a plain
            // finish otherwise, and then the ring stops.
            if (msg.what == WHAT_FINISH) {
                if (isNeedClosdDetail) {
                    onFinish(VideoOrderDetailActivity.VIDEO_RESULT_MEETING_AUTO_REFUSE);
                } else {
                    finish();
                }
                closeSound();
            }
        }

    }

    /**
     * Created with the activity, so startFinishHandler in onCreate already has a handler to post
     * to.
     */
    private FinishHandler mFinishHandler = new FinishHandler();

    @Override
    protected void onDestroy() {
        // Clears the static flag and stops the ring and any pending timeout so neither outlives
        // the screen.
        super.onDestroy();
        IS_ACTIVE = false;
        closeSound();
        endFinishHandler();
    }

    /**
     * Callbacks from the conference library. The methods that act on an event return true; the
     * others return false.
     */
    private class TBBackListener implements ITBConfNotificationListener {

        @Override
        public boolean TbConfNotification_OnActivityDestory() {
            return false;
        }

        @Override
        public boolean TbConfNotification_OnActivityReuslt(Context arg0, int arg1, int arg2,
                Intent arg3) {
            return false;
        }

        @Override
        public boolean TbConfNotification_OnConfUITerminate(Context arg0, int finishReason,
                int leaveConfReason) {
            // The conference UI ended, so the exit reasons become a result code and this screen
            // closes.
            onTBActivityFinish(finishReason, leaveConfReason);
            return true;
        }

        @Override
        public boolean TbConfNotification_OnConversationGroupChange(int arg0) {
            return false;
        }

        @Override
        public boolean TbConfNotification_OnInviteUser(Activity arg0, int arg1) {
            return false;
        }

        @Override
        public boolean TbConfNotification_OnJump2ConfCalleeList(Context arg0) {
            return false;
        }

        @Override
        public boolean TbConfNotification_OnMeetingJoined(Context arg0, UserInfo arg1) {
            // Reports this user's join to the server as action 0; OnMeetingLeft reports action 1.
            addVideoStaffRecord(mVideoOrderDetailEntity.getConsultId(), 0);
            return true;
        }

        @Override
        public boolean TbConfNotification_OnMeetingLeft(Context arg0, UserInfo arg1) {
            addVideoStaffRecord(mVideoOrderDetailEntity.getConsultId(), 1);
            return true;
        }

        @Override
        public boolean TbConfNotification_OnShowToast(Context arg0, EnumToastType arg1) {
            return false;
        }

        @Override
        public boolean TbConfNotification_OnShowUI(Context context, View view,
                EnumEventType enumEventType) {
            // Opens the patient case panel over the conference, using the context that the library
            // supplies.
            showPatientUI(context);
            return false;
        }

        @Override
        public boolean TbConfNotification_OnUserJoined(Context arg0, UserInfo arg1) {
            return false;
        }

        @Override
        public boolean TbConfNotification_OnUserLeft(Context arg0, UserInfo arg1) {
            return false;
        }

        @Override
        public boolean TbConfNotification_OnUserList(Context arg0, List<UserInfo> arg1) {
            // Converts each participant: a host gets type 0, a bystander 2 and anyone else 1. A
            // registered name that is not a number leaves the user id unset instead of failing the
            // whole list.
            List<VideoUserInfo> list = new ArrayList<VideoUserInfo>();
            if (arg1 != null) {
                for (int i = 0; i < arg1.size(); i++) {
                    VideoUserInfo vInfo = new VideoUserInfo();
                    UserInfo info = arg1.get(i);
                    try {
                        vInfo.setUserId(Long.parseLong(info.szRegUsername));
                    } catch (Exception e) {

                    }
                    if (info.IsHost()) {
                        vInfo.setUserType(0);
                    } else if (info.IsBystander()) {
                        vInfo.setUserType(2);
                    } else {
                        vInfo.setUserType(1);
                    }

                    list.add(vInfo);
                }
            }
            // The list goes to the server only while the timer has not started; once a count-down
            // is set, user changes are no longer reported.
            if (!isVideoTimeStart) {
                returNonlineStaffList(mVideoOrderDetailEntity.getConsultId(), list);
            }
            return true;
        }

        @Override
        public boolean TbConfNotification_OverConversation(Context context) {

            // With the timer running, the user must confirm before the server is told. Otherwise
            // the conference is left at once.
            if (isVideoTimeStart) {
                showFinishDialog(context);
            } else {
                mExportEvent.tb_leaveConf(false);
            }
            return true;
        }

    }

    /**
     * 记录参加视频的人员变化
     * 
     * @param consultId 订单号
     * @param action 0:加入 1：离开
     */
    private void addVideoStaffRecord(long consultId, int action) {
        // Action codes per the javadoc: 0 for joined, 1 for left. Both outcomes are ignored, so a
        // failed record does not affect the call.
        new AddMyselfActionRecordTask(this, consultId, action, 0,
                new AddMyselfActionRecordTask.AddMyselfActionRecordListener() {

                    @Override
                    public void onSuccess(String t) {

                    }

                    @Override
                    public void onException(Exception e) {

                    }
                }).execute();
    }

    /**
     * 记录会议时长及不在线人员
     * 
     * @param consultId
     * @param list
     */
    private void returNonlineStaffList(long consultId, List<VideoUserInfo> list) {

        // Sends the list of participants. The server's reply can start the conference timer.
        new ReturNonlineStaffListTask(this, consultId, list,
                new ReturNonlineStaffListTask.ReturNonlineStaffListdListener() {

            @Override
            public void onSuccess(VideoConsultTimeEntity t) {
                // Same conversion as startVideo. A count-down of 0 or more starts the timer; for
                // example, 0 seconds and 20 minutes give 0 ms and 1200000 ms.
                if (t != null) {
                    long countDown = t.getCountDown() * 1000L; // 秒
                    long totelTime = t.getConsultTotalTime() * 60 * 1000;// 毫秒
                    if (countDown >= 0) {
                        isVideoTimeStart = true;
                        mExportEvent.tb_setConfTime(countDown, totelTime);
                    }
                }

            }

            @Override
            public void onException(Exception e) {

            }
        }).execute();
    }

    /**
     * Kept in a field so the cancel button's listener can close this panel.
     */
    private Dialog dialog;

    private void showPatientUI(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_windows_case_layout, null);

        // Full-screen dialog built on the conference's context, sized to fill the screen with the
        // window attributes below.
        dialog = new Dialog(context, R.style.DialogFullStyle);
        // 设置它的ContentView
        dialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = 0;
        // 铺满屏
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.gravity = Gravity.CENTER;

        View cancleBtn = view.findViewById(R.id.video_pop_cancle);
        cancleBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancels rather than dismisses, so any cancel listener on the dialog would also
                // run.
                dialog.cancel();
            }
        });

        TextView userName = (TextView) view.findViewById(R.id.video_user_name);
        userName.setText(mVideoOrderDetailEntity.getPatientName());

        TextView userSex = (TextView) view.findViewById(R.id.video_sex);
        userSex.setText(Gender.getGender(
                mVideoOrderDetailEntity.getPatientSex()).getName());

        TextView userAge = (TextView) view.findViewById(R.id.video_age);
        userAge.setText(mVideoOrderDetailEntity.getPatientAge() + "岁");

        TextView diseaseName = (TextView) view.findViewById(R.id.video_disease_name);
        diseaseName.setText(mVideoOrderDetailEntity.getDisease());

        ImageView userPhoto = (ImageView) view.findViewById(R.id.video_user_photo);
        ImageLoader.getInstance(this).displayImage(mVideoOrderDetailEntity.getPatientHeadPhoto(),
                userPhoto);

        TextView diseaseDescrption = (TextView) view.findViewById(R.id.video_disease_descrption);
        diseaseDescrption.setText(mVideoOrderDetailEntity.getContent());

        FrameLayout casePicFl = (FrameLayout) view.findViewById(R.id.case_pic_fl);
        ArrayList<String> imgUrls = (ArrayList<String>) UploadImageFormat
                .formatImages(mVideoOrderDetailEntity.getImages());

        // With images, the gallery width is the screen width minus four medium paddings. For
        // example, 1080 px minus 4 × 24 px gives 984 px, with 60dip items and 3dip spacing.
        if (imgUrls.size() > 0) {
            casePicFl.removeAllViews();
            casePicFl.measure(0, 0);

            int margenWidth = (int) context.getResources().getDimension(R.dimen.padding_medium);
            int width = DisplayUtil.getLcdWidth(context)
                    - margenWidth * 4;

            int itemWidth = (int) getResources().getDimension(R.dimen.common_padding_60dip);
            int paddingWidth = (int) getResources().getDimension(R.dimen.common_padding_3dip);

            PhotoShowView popView = new PhotoShowView(this, imgUrls, width, itemWidth, paddingWidth);
            casePicFl.addView(popView);

        } else {
            // Clears the frame so no gallery is shown when the order has no images.
            casePicFl.removeAllViews();
        }
        // Applies the changed attributes to the window before showing the dialog.
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * 会议计时结束的时候，提示结束会议
     * 
     * @param context
     */
    private void showFinishDialog(Context context) {
        String msg = "确定结束本次视频？\n" + " 一旦确定则视频结束";
        String btnok = "确定";
        String btncnl = "取消";
        // OK tells the server first; cancel only closes the dialog and the conference goes on.
        DialogUtils.showDoubleErrorDialog(context, null, msg, btnok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                noticeServiceCloseVideo();
            }
        }, btncnl, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 主动结束会议，给业务端发通知
     */
    private void noticeServiceCloseVideo() {
        // The conference is left only after the server accepts the close. On failure, nothing
        // happens and the call continues.
        new VideoConsultCloseTask(this, mVideoOrderDetailEntity.getConsultId(), 0,
                new VideoConsultCloseTask.VideoConsultCloseListener() {

                    @Override
                    public void onSuccess(String t) {
                        mExportEvent.tb_leaveConf(true);
                    }

                    @Override
                    public void onException(Exception e) {

                    }
                }).execute();
    }

    /**
     * 离开会议的回调，把结束原因换算成返回给上一界面的结果码
     * 
     * @param finishReason
     * @param leaveConfReason
     */
    private void onTBActivityFinish(int finishReason, int leaveConfReason) {
        // Maps the library's finish and leave reasons to caller result codes. For example, reason
        // 1 with leave 6 gives TIME_OVER, and reason 5 with leave 403 gives OVER only if the timer
        // had started, NO_TIP otherwise. Unlisted finish reasons give NO_TIP.
        switch (finishReason) {
            case 1:
                if (leaveConfReason == 5) {
                    onFinish(VideoOrderDetailActivity.VIDEO_RESULT_MEETING_NO_TIP);
                } else if (leaveConfReason == 6) {
                    onFinish(VideoOrderDetailActivity.VIDEO_RESULT_MEETING_TIME_OVER);
                } else if (leaveConfReason == 7) {
                    onFinish(VideoOrderDetailActivity.VIDEO_RESULT_NET_ERROR);
                } else {
                    onFinish(VideoOrderDetailActivity.VIDEO_RESULT_MEETING_OVER);
                }
                break;
            case 2:
                onFinish(VideoOrderDetailActivity.VIDEO_RESULT_MEETING_NO_TIP);
                break;
            case 3:
                if (leaveConfReason == 1) {
                    onFinish(VideoOrderDetailActivity.VIDEO_RESULT_CONNECT_ERROR);
                } else {
                    onFinish(VideoOrderDetailActivity.VIDEO_RESULT_MEETING_NO_TIP);
                }
                break;
            case 4:
                onFinish(VideoOrderDetailActivity.VIDEO_RESULT_MEETING_OVER);
                break;
            case 5:
                if (leaveConfReason == 40024) {
                    onFinish(VideoOrderDetailActivity.VIDEO_RESULT_MEETING_OTHER_OVER);
                } else if (leaveConfReason == 403) {
                    if (isVideoTimeStart) {
                        onFinish(VideoOrderDetailActivity.VIDEO_RESULT_MEETING_OVER);
                    } else {
                        onFinish(VideoOrderDetailActivity.VIDEO_RESULT_MEETING_NO_TIP);
                    }
                } else {
                    onFinish(VideoOrderDetailActivity.VIDEO_RESULT_MEETING_PLAYING_ERROR);
                }
                break;
            default:
                onFinish(VideoOrderDetailActivity.VIDEO_RESULT_MEETING_NO_TIP);
                break;
        }
    }
}
