/*
 * Runs a doctor's video-consultation page: a list header with the doctor's details, the first
 * schedule's price, remaining places and time, and below it a paged list of patient comments.
 * onCreate builds the header and loads page 1 of comments, and each onStart reloads the schedule
 * through CheckSchedulingTask. That task fills the header, picks doctorState and, for a logged-in
 * user, starts CheckWhetherCanVideoTask in passive mode, which may switch the button to the
 * order-detail state. A submit click runs the login and real-name checks, then
 * goActivityByDoctorState acts on doctorState, scheduleEntity and orderId, all of which the tasks'
 * onSuccess methods write.
 */
package com.talvetor.guahao.doctor;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageLoader;
import com.google.inject.Inject;
import com.talvetor.guahao.BaseFragmentActivity;
import com.talvetor.guahao.LoginActivity;
import com.talvetor.guahao.adapter.CommentListOfDoctorHomeAdapter;
import com.talvetor.guahao.application.GuahaoApplication;
import com.talvetor.guahao.application.UserData;
import com.talvetor.guahao.message.StringUtils;
import com.talvetor.guahao.personinfo.CompletePersonActivity;
import com.talvetor.guahao.server.entity.Comment;
import com.talvetor.guahao.server.entity.PersonalInfo;
import com.talvetor.guahao.server.entity.ResultListEntity;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.guahao.util.DialogUtils;
import com.talvetor.guahao.util.FormatUtils;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.guahao.util.ThumbnailUtils;
import com.talvetor.guahao.util.ToastUtils;
import com.talvetor.guahao.video.VideoOrderDetailActivity;
import com.talvetor.guahao.video.VideoScheduleEntity;
import com.talvetor.guahao.videoconsult.VideoConsultScheduleActivity;
import com.talvetor.guahao.view.PullToRefreshView;
import com.talvetor.plat.xiaoshan.R;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

/**
 * Listens to its own submit buttons and the schedule row, and to the list footer pull that loads
 * more comments.
 */
@ContentView(R.layout.doctor_apply_video)
public class DoctorVideoApplyActivity extends BaseFragmentActivity implements View.OnClickListener,
        PullToRefreshView.OnFooterRefreshListener {

    /**
     * Found in the inflated list header, not in the activity layout, so they scroll with the
     * comments.
     */
    private TextView remaining_places2, video_time_arrangement2 ,tv_expert_dept,tv_expert_name,tv_expert_tech,
    tv_expert_hospital ;

    private RelativeLayout video_time_arrangement_rl;

    private TextView video_price_time_title, video_price_time_value,videoPlayingTip,
            videoConsultTimeTip,handVideoPlayingTip,handSubmitBtn;;

    /**
     * Holds the online or offline text and background chosen from the schedule response.
     */
    private TextView submit_btn,doctor_status_online_iv;

    /**
     * Unlike the header views, the hand submit layout and button come from the activity layout;
     * both submit buttons always get the same label, background and click listener.
     */
    private RelativeLayout handSubmitLayout;

    private LinearLayout pageSubmitLayout,user_evaluation_ll;

    private ImageView freePayIv, cancel_line,iv_expert_head;

    private GuahaoApplication app;

    /**
     * Written by both schedule tasks and read only when a submit button is clicked; until the
     * schedule loads it keeps DOCTOR_APPLY.
     */
    public int doctorState = DOCTOR_APPLY;

    public static final int DOCTOR_APPLY = 1;

    public static final int DOCTOR_BUY = 2;

    public static final int DOCTOR_REMIND = 3;

    public static final int DOCTOR_SET_REMIND = 4;

    public static final int DOCTOR_DETAIL = 5;

    /**
     * When a result with this request code comes back as RESULT_OK, onActivityResult closes this
     * page.
     */
    public static final int SUBMIT_APPLY = 10;

    /**
     * Of these extra keys, this class reads only DOCTOR_ID, through the injected doctorId field.
     */
    protected static final String VIDEOISPAY = "videoIsPay";

    protected static final String DOCTOR_VIDEOPRICE = "doctor_videoprice";

    protected static final String CONSULTTOTALTIME = "consultTotalTime";

    protected static final String DOCTOR_ID = "doctor_id";

    protected static final String DOCTOR_HEAD_URL = "doctor_head_url";

    @InjectView(R.id.listView)
    private ListView listView;

    @InjectView(R.id.refreshView)
    private PullToRefreshView refreshView;

    private CommentListOfDoctorHomeAdapter adapter;

    /**
     * One-based comment page; onFooterRefresh increments it before a fetch and onException steps
     * it back on failure.
     */
    private int currentPage;

    private ImageLoader imageLoader;

    /**
     * Page count from the most recent comment response, overwritten inside each fetch.
     */
    public int totleNum;

    /**
     * Null until CheckSchedulingTask succeeds; it supplies the doctor name for the schedule screen
     * and is passed whole to the apply screen.
     */
    private VideoScheduleEntity mVideoScheduleEntity;

    /**
     * Filled from the DOCTOR_ID extra that createIntent sets.
     */
    @InjectExtra(DOCTOR_ID)
    private String doctorId;

    private String Guice_Key_VIDEO = "guice_guahao_video";

    /**
     * Consult id from a flag-2 check result; the order-detail dialog and DOCTOR_DETAIL state both
     * read it.
     */
    private Long orderId;

    /**
     * Builds the only intent this class reads: the doctor id under DOCTOR_ID.
     */
    public static Intent createIntent(Context context, String doctorId) {
        return new Intent(context, DoctorVideoApplyActivity.class)
                .putExtra(DOCTOR_ID, doctorId);
    }

    /**
     * Every server request in this class goes through this stub inside a task's call method, and
     * the results reach the views in onSuccess.
     */
    @Inject
    private IGuahaoServerStub mStub;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (GuahaoApplication) getApplication();

        configureActionBar();
        imageLoader = ImageLoader.getInstance(this);
        // The header views must exist before any task's onSuccess writes to them, so this runs
        // before the first fetch.
        initHeadView();
        refreshView.setOnFooterRefreshListener(this);
        currentPage = 1;
        // Only the doctor id reaches the server; the other arguments are stored by the task but
        // not sent.
        new GetEvaluationForDoctorTask(this, "", doctorId, "", "").execute();
    }

    /**
     * First schedule item from the last successful schedule load; it stays null when no load has
     * given any items, and goActivityByDoctorState treats null as no schedule.
     */
    public VideoScheduleEntity.ScheduleEntity scheduleEntity;

    @Override
    protected void onStart() {
        super.onStart();
        // Running here rather than in onCreate refreshes the button state each time the page comes
        // back into view, for example after login or after setting a reminder.
        new CheckSchedulingTask(this, doctorId, 1, 1).execute();
        HandUtil handUtil = new HandUtil();
        handUtil.handView(handSubmitLayout,pageSubmitLayout,listView);
    }

    private void initHeadView() {
        // Inflated without a parent because it is handed to the list as a header below.
        View view = LayoutInflater.from(this).inflate(R.layout.doctor_apply_video_head, null);
        freePayIv = (ImageView) view.findViewById(R.id.free_pay);
        user_evaluation_ll = (LinearLayout) view.findViewById(R.id.user_evaluation_ll);

        doctor_status_online_iv = (TextView) view.findViewById(R.id.doctor_status_online_iv);
        remaining_places2 = (TextView) view.findViewById(R.id.remaining_places2);
        video_time_arrangement2 = (TextView) view.findViewById(R.id.video_time_arrangement2);
        video_time_arrangement_rl = (RelativeLayout) view.findViewById(R.id.video_time_arrangement_rl);
        video_price_time_value = (TextView) view.findViewById(R.id.video_price_time_value);
        video_price_time_title = (TextView) view.findViewById(R.id.video_price_time_title);
        submit_btn = (TextView) view.findViewById(R.id.submit_btn);

        pageSubmitLayout = (LinearLayout) view.findViewById(R.id.submit_rl);
        // These come from the activity's own layout through the activity's findViewById, not from
        // the header view.
        handSubmitBtn = (TextView) findViewById(R.id.submit_btn_hand);
        handSubmitLayout = (RelativeLayout) findViewById(R.id.submit_rl_hand);

        submit_btn.setOnClickListener(this);
        handSubmitBtn.setOnClickListener(this);
        cancel_line = (ImageView) view.findViewById(R.id.cancel_line);

        iv_expert_head = (ImageView) view.findViewById(R.id.iv_expert_head);
        tv_expert_dept = (TextView) view.findViewById(R.id.tv_expert_dept);
        tv_expert_name = (TextView) view.findViewById(R.id.tv_expert_name);
        tv_expert_tech = (TextView) view.findViewById(R.id.tv_expert_tech);
        tv_expert_hospital = (TextView) view.findViewById(R.id.tv_expert_hospital);

        videoPlayingTip = (TextView) view.findViewById(R.id.video_playing_tip);
        handVideoPlayingTip = (TextView) findViewById(R.id.video_playing_tip_hand);
        videoConsultTimeTip = (TextView) view.findViewById(R.id.video_consult_time_tip);

        // The header is added before setAdapter, which older Android releases require; passing
        // false makes the header non-selectable.
        listView.addHeaderView(view, null, false);
        listView.setDividerHeight(0);
        // Starts empty; GetEvaluationForDoctorTask appends each page straight into the adapter's
        // own list.
        adapter = new CommentListOfDoctorHomeAdapter(DoctorVideoApplyActivity.this,
                new ArrayList<Comment>());
        listView.setAdapter(adapter);
        listView.setDivider(null);
    }

    protected void configureActionBar() {
        String title = "视频咨询";
        Drawable back = getResources().getDrawable(R.drawable.back);
        // The custom bar is built with the title and back icon and then hidden at once.
        ActionBarUtils.wrapCustomActionBar(DoctorVideoApplyActivity.this,
                getSupportActionBar(), back, title, null, null).hide();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.apply_video_back:
                finish();
                break;
            case R.id.submit_btn_hand:
            case R.id.submit_btn:
                // A logged-out user is only sent to the login screen; onStart reruns the schedule
                // check on return.
                if (!mStub.isLogined()) {
                    Intent intent = LoginActivity.createIntent();
                    startActivity(intent);
                } else {
                    UserData userData = app._getUserData();
                    // With no user data isVerify stays 0, so the verification dialog is shown.
                    int isVerify = 0; // 初始化0, 1是从服务器获取到实名认证成功
                    if (userData != null) {
                        PersonalInfo info = userData.getInfo();
                        isVerify = info.getIsRealNameVerify();
                    }
                    // Only a nonzero real-name flag lets the click go on to the state-based
                    // action.
                    if (isVerify == 0) {
                        CompletePersonActivity.showGotoUpdatePersonalInfoDialog(this, false, false);
                    } else {
                        goActivityByDoctorState();
                    }
                }

                break;
            // This listener is attached only when the schedule has items, so mVideoScheduleEntity
            // is already set when this runs.
            case R.id.video_time_arrangement_rl:
                Intent i = VideoConsultScheduleActivity.createIntent(DoctorVideoApplyActivity.this,
                        doctorId, mVideoScheduleEntity.getDoctorName());
                startActivity(i);
                break;
            default:
                break;
        }
    }


    /**
     * Maps the button state to an action: check before applying or buying, nothing when a reminder
     * is already set, set a reminder, or open the pending order.
     */
    private void goActivityByDoctorState() {
        switch (doctorState) {
            case DOCTOR_APPLY:
            case DOCTOR_BUY:
                // Both null checks guard the schedule id read below; a schedule load with no items
                // leaves scheduleEntity null on first load.
                if (doctorId == null || scheduleEntity == null) {
                    ToastUtils.show(DoctorVideoApplyActivity.this, "该医生未开通视频排班");
                } else {
                    if (mStub.isLogined()) {
                        // isJudge true makes the check answer with a dialog or by opening the
                        // apply screen, instead of only adjusting tips.
                        new CheckWhetherCanVideoTask(DoctorVideoApplyActivity.this, doctorId, scheduleEntity.getScheduleId(), true).execute();
                    }
                }
                break;
            // A reminder is already set, so the click has no effect.
            case DOCTOR_REMIND:

                break;
            case DOCTOR_SET_REMIND:
                if (doctorId == null || scheduleEntity == null) {
                    ToastUtils.show(DoctorVideoApplyActivity.this, "该医生未开通视频排班");
                } else {
                    // On success the task reloads the schedule, which moves the button to the
                    // reminder-set state.
                    new SetRemindDoctorTask(doctorId, scheduleEntity.getScheduleId()).execute();
                }


                break;
            case DOCTOR_DETAIL:
                // DOCTOR_DETAIL is only set in the flag-2 branch, right after orderId is assigned.
                if (orderId != 0)
                    startActivity(VideoOrderDetailActivity.createIntent(DoctorVideoApplyActivity.this
                            , orderId));
                break;
            default:
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes this page once the submitted request reports success.
        if (requestCode == SUBMIT_APPLY && resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * Sends the reminder request and, once it succeeds, reloads the schedule so the button
     * reflects the new remind flag; its result value is unused and call returns null.
     */
    class SetRemindDoctorTask extends ProgressRoboAsyncTask<Integer> {

        private String doctorId;

        private long scheduleId;

        protected SetRemindDoctorTask(String doctorId, long scheduleId) {
            super(DoctorVideoApplyActivity.this);
            this.doctorId = doctorId;
            this.scheduleId = scheduleId;

        }

        @Override
        public Integer call() throws Exception {
            mStub.setRemindDoctor(doctorId, scheduleId);
            return null;
        }

        @Override
        protected void onSuccess(Integer t) throws Exception {
            super.onSuccess(t);
            // Reuses the task's own doctorId, the same value as the activity field.
            new CheckSchedulingTask(DoctorVideoApplyActivity.this, doctorId, 1, 1).execute();
        }

    }

    /**
     * Used for check flags 4 and 5: cancel just closes the dialog, confirm still opens the apply
     * screen with the loaded schedule.
     */
    public void showWaitDialog(String errorMessage) {
        DialogUtils.showDoubleErrorDialog(DoctorVideoApplyActivity.this, null,
                errorMessage, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = DoctorApplyVideoActivity.createIntent(
                                DoctorVideoApplyActivity.this.getBaseContext(), mVideoScheduleEntity);
                        startActivity(i);
                        dialog.dismiss();
                    }
                });

    }


    /**
     * Used for check flag 2; the detail button opens the order whose id was stored just before the
     * dialog appeared.
     */
    private void showNetErrorDialog(String content) {
        DialogUtils.showDoubleErrorDialog(DoctorVideoApplyActivity.this, null,
                content, "关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, "查看详情", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(VideoOrderDetailActivity.createIntent(DoctorVideoApplyActivity.this
                                , orderId));
                        dialog.dismiss();
                    }
                });

    }

    /**
     * Single-button dialog for check flags 1 and 3, showing the server's message.
     */
    private void showNetErrorDialog2(String content) {
        DialogUtils.showSingleErrorDialog(DoctorVideoApplyActivity.this, null,
                content, "关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }


    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Fetches only while pages remain: with totleNum 3 and currentPage 3, no request is made
        // and the footer animation just stops.
        if(currentPage < totleNum){
            currentPage++;
            new GetEvaluationForDoctorTask(this, "",
                    doctorId, "", "").execute();
        } else {
            refreshView.onFooterRefreshComplete();
        }
    }

    /**
     * Loads one page of comments for the doctor and appends it to the list; the disease, hospital
     * and department values are kept but not sent.
     */
    private class GetEvaluationForDoctorTask extends ProgressRoboAsyncTask<List<Comment>> {

        private String diseaseId;

        private String expertId;

        private String hospDeptId;

        private String hospitalId;

        protected GetEvaluationForDoctorTask(Activity context, String diseaseId,
                                             String expertId, String hospitalId, String hospDeptId) {
            super(context);
            this.expertId = expertId;
            this.diseaseId = diseaseId;
            this.hospDeptId = hospDeptId;
            this.hospitalId = hospitalId;
        }

        @Override
        public List<Comment> call() throws Exception {
            List<Integer> list = new ArrayList<Integer>();
            list.add(5);
            list.add(6);
            // Twenty comments per page; currentPage is read when the request runs, so it must
            // already be advanced.
            ResultListEntity<Comment> resultListEntity = mStub.getComments(expertId, 20, currentPage,list);
            totleNum = resultListEntity.getPageCount();
            return resultListEntity.getResultList();
        }

        @Override
        protected void onSuccess(List<Comment> t) throws Exception {
            super.onSuccess(t);
            refreshView.onFooterRefreshComplete();
           // After the last page the footer listener is removed, so further pulls do nothing; with
           // a page count of 1 this happens after the very first load.
           if (currentPage >= totleNum) {
               refreshView.setOnFooterRefreshListener(null);
           }
           // An empty or null page leaves the comment section and list unchanged.
           if (t != null && t.size() > 0) {
               user_evaluation_ll.setVisibility(View.VISIBLE);
               List<Comment> comments = adapter.getItems();
               // For later pages the selection is set to the old item count before appending; with
               // 20 old items and the header at position 0, position 20 is the last old comment,
               // so the list stays where the user was.
               if (currentPage > 1) {
                   listView.setSelection(comments.size());
               }
               // Appends into the adapter's list and then notifies, so earlier pages stay in
               // place.
               comments.addAll(t);
               adapter.notifyDataSetChanged();
           }
        }

        @Override
        protected void onException(Exception e) throws RuntimeException {
            // Ends the footer animation even on failure, so the view does not stay in the
            // refreshing state. The page is stepped back, so the next pull asks for it again.
            refreshView.onFooterRefreshComplete();
            currentPage--;
            super.onException(e);
        }
    }

    /**
     * 检查排班是否可预约.
     */
    private class CheckSchedulingTask extends ProgressRoboAsyncTask<VideoScheduleEntity> {

        private String doctorId;

        private int rows;

        private int haoyuanType;

        protected CheckSchedulingTask(Activity context, String doctorId, int rows, int haoyuanType) {
            super(context);
            this.doctorId = doctorId;
            this.rows = rows;
            this.haoyuanType = haoyuanType;
        }

        @Override
        public VideoScheduleEntity call() throws Exception {
            // onStart and SetRemindDoctorTask both ask with rows 1 and type 1, and only the first
            // returned item is used.
            return mStub.checkScheduling(doctorId, rows, haoyuanType);
        }

        @Override
        protected void onSuccess(VideoScheduleEntity entity) throws Exception {
            super.onSuccess(entity);
            // Kept for later clicks on the schedule row and for the apply screen intent.
            mVideoScheduleEntity = entity;
            tv_expert_name.setText(entity.getDoctorName());
            tv_expert_tech.setText(entity.getTechicalTitle());
            tv_expert_hospital.setText(entity.getHospitalName());
            tv_expert_dept.setText(entity.getDepartmentName());
            if (entity.getDoctorHeadPhoto() != null){
                ImageLoader.getInstance(DoctorVideoApplyActivity.this).displayImage(
                        ThumbnailUtils.getThumbnailUrlForHeadImage(entity.getDoctorHeadPhoto()), iv_expert_head);
            }
            // An online flag of 1 shows the online style; every other value shows offline.
            if (entity.getIsOnline() == 1) {
                doctor_status_online_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.doctor_online));
                doctor_status_online_iv.setText("医生在线");
            } else {
                doctor_status_online_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.doctor_offline));
                doctor_status_online_iv.setText("医生离线");
            }

            // Everything in this branch describes the first schedule item only.
            if (entity.getItems() != null && entity.getItems().size() > 0) {
                scheduleEntity = entity.getItems().get(0);
                video_price_time_title.setVisibility(View.VISIBLE);
                video_price_time_value.setVisibility(View.VISIBLE);

                // The fee becomes a string before price formatting, and the consult length fills
                // the second slot of the price template.
                video_price_time_value.setText(getString(R.string.video_price,
                        StringUtils.dealPrice(scheduleEntity.getFee() + ""),
                        scheduleEntity.getConsultTotalTime()));

                // Listeners are attached only here, so with no schedule items these views stay
                // unclickable.
                video_time_arrangement_rl.setOnClickListener(DoctorVideoApplyActivity.this);
                remaining_places2.setOnClickListener(DoctorVideoApplyActivity.this);

                // An activity flag of 0 hides the badge; any other value shows the activity
                // picture from its URL.
                if (scheduleEntity.getIsActivity() == 0) {
                    freePayIv.setVisibility(View.GONE);
                } else {
                    freePayIv.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(scheduleEntity.getActivityPicUrl(), freePayIv);
                }
                // Both branches hide cancel_line; only the price text colour depends on the pay
                // flag, taken from a different R class for the 0 case.
                if (scheduleEntity.getIsPay() == 0) {
                    cancel_line.setVisibility(View.GONE);
                    video_price_time_title.setTextColor(getResources().getColor(
                            tb.confclient.R.color.light_gray));
                    video_price_time_value.setTextColor(getResources().getColor(
                            tb.confclient.R.color.light_gray));

                } else {
                    cancel_line.setVisibility(View.GONE);
                    video_price_time_title.setTextColor(getResources().getColor(
                            R.color.text_color_gray));
                    video_price_time_value.setTextColor(getResources().getColor(
                            R.color.text_color_gray));
                }
                // State table: open and pay 0 gives DOCTOR_APPLY, open and paid gives DOCTOR_BUY,
                // closed with remind 1 gives DOCTOR_REMIND with the disabled background, and
                // closed otherwise gives DOCTOR_SET_REMIND.
                if (scheduleEntity.getIsOpen() == 1) {
                    submit_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.home_guahao_blue_selector));
                    handSubmitBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.home_guahao_blue_selector));

                    if (scheduleEntity.getIsPay() == 0) {
                        doctorState = DOCTOR_APPLY;
                        submit_btn.setText("立即视频");
                        handSubmitBtn.setText("立即视频");
                    } else {
                        doctorState = DOCTOR_BUY;
                        submit_btn.setText("立即购买");
                        handSubmitBtn.setText("立即购买");
                    }
                } else {
                    if (scheduleEntity.getIsRemind() == 1) {
                        doctorState = DOCTOR_REMIND;
                        submit_btn.setText("已设置提醒");
                        handSubmitBtn.setText("已设置提醒");
                        submit_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_unable));
                        handSubmitBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_unable));

                    } else {
                        doctorState = DOCTOR_SET_REMIND;
                        submit_btn.setText("设置在线提醒");
                        handSubmitBtn.setText("设置在线提醒");
                        submit_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.home_guahao_blue_selector));
                        handSubmitBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.home_guahao_blue_selector));

                    }
                }


                remaining_places2.setVisibility(View.VISIBLE);

                remaining_places2.setText(getString(R.string.video_remaining_places,
                        scheduleEntity.getRemainNumber()));

                // Date, weekday name and start-end time, separated by tabs.
                String str = scheduleEntity.getScheduleDate()
                        + "\t" + FormatUtils.intForWeek(scheduleEntity.getWeekDay())
                        + "\t"
                        + scheduleEntity.getStartTime()
                        + " - "
                        + scheduleEntity.getEndTime();
                video_time_arrangement2.setText(str);

                // Passive check: it can override the state chosen above with DOCTOR_DETAIL when an
                // unfinished video exists.
                if (mStub.isLogined()) {
                    new CheckWhetherCanVideoTask(DoctorVideoApplyActivity.this, doctorId,
                            scheduleEntity.getScheduleId(), false).execute();
                }



            } else {
                // No schedule items: the schedule row is hidden, a tip is shown, and both buttons
                // read as buy but are made unclickable.
                video_time_arrangement_rl.setVisibility(View.GONE);
                videoConsultTimeTip.setVisibility(View.VISIBLE);
                submit_btn.setText("立即购买");
                submit_btn.setClickable(false);
                handSubmitBtn.setText("立即购买");
                handSubmitBtn.setClickable(false);
            }

        }

        @Override
        protected void onException(Exception e) throws RuntimeException {
            super.onException(e);
        }
    }

    /**
     * Asks whether the user may start a video on this schedule; isJudge true means a click started
     * it and the answer becomes a dialog or navigation, while false only updates tips and the
     * button.
     */
    private class CheckWhetherCanVideoTask extends ProgressRoboAsyncTask<DoctorIsBuyEntity> {

        private String doctorId;

        private long scheduleId;

        private boolean isJudge;

        protected CheckWhetherCanVideoTask(Activity context, String doctorId, long scheduleId, boolean isJudge) {
            super(context);
            this.doctorId = doctorId;
            this.scheduleId = scheduleId;
            this.isJudge = isJudge;
        }

        @Override
        public DoctorIsBuyEntity call() throws Exception {
            return mStub.checkWhetherCanVideo(doctorId, scheduleId);
        }

        @Override
        protected void onSuccess(DoctorIsBuyEntity t) throws Exception {
            super.onSuccess(t);
            // Flag 2 means an unfinished video; flags 1 and 3 give a closing dialog, 4 and 5 a
            // confirm dialog, and any other value allows applying.
            int flag = t.getFlag();

            if (flag == 1) {
                if(isJudge){
                    showNetErrorDialog2(t.getMessage());
                }else{
                    videoPlayingTip.setVisibility(View.GONE);
                    handVideoPlayingTip.setVisibility(View.GONE);
                }
            } else if (flag == 2) {//目前还有未结束的视频
                // Stored in both modes, so the detail dialog and the DOCTOR_DETAIL click both have
                // the consult id.
                orderId = t.getConsultId();
                if(isJudge){
                    showNetErrorDialog(t.getMessage());
                }else{
                    // The next click on either button opens the order detail instead of buying or
                    // applying.
                    doctorState = DOCTOR_DETAIL;
                    submit_btn.setText("查看订单详情");
                    videoPlayingTip.setVisibility(View.VISIBLE);

                    handSubmitBtn.setText("查看订单详情");
                    handVideoPlayingTip.setVisibility(View.VISIBLE);
                    submit_btn.setBackgroundResource(R.drawable.home_guahao_blue_selector);
                    handSubmitBtn.setBackgroundResource(R.drawable.home_guahao_blue_selector);
                }
            } else if (flag == 3) {
                if (isJudge) {
                    showNetErrorDialog2(t.getMessage());
                } else {
                    videoPlayingTip.setVisibility(View.GONE);
                    handVideoPlayingTip.setVisibility(View.GONE);
                }
            } else if (flag == 4 || flag == 5) {
                if (isJudge) {
                    showWaitDialog(t.getMessage());
                } else {
                    videoPlayingTip.setVisibility(View.GONE);
                    handVideoPlayingTip.setVisibility(View.GONE);
                }
            } else {//其它情况都可以开通
                // A click with no blocking flag opens the apply screen with the full schedule
                // entity.
                if (isJudge) {
                    Intent i = DoctorApplyVideoActivity.createIntent(
                            DoctorVideoApplyActivity.this.getBaseContext(), mVideoScheduleEntity);
                    startActivity(i);
                } else {
                    videoPlayingTip.setVisibility(View.GONE);
                    handVideoPlayingTip.setVisibility(View.GONE);
                }
            }

        }

        @Override
        protected void onException(Exception e) throws RuntimeException {
            super.onException(e);
        }
    }

}
