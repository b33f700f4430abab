package com.talvetor.guahao.video;

import static com.talvetor.guahao.AppTestSupport.idleMainUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alipay.android.app.sdk.AliPay;
import com.dorraria.conf.export.ITBConfNotificationListener;
import com.dorraria.conf.struct.TbJoinConfInfo;
import com.talvetor.backend.BackendServer;
import com.talvetor.guahao.AppTestSupport;
import com.talvetor.guahao.AppointmentPayChannelActivity;
import com.talvetor.guahao.HomeActivity;
import com.talvetor.guahao.MyConsultationActivity;
import com.talvetor.guahao.application.GuahaoApplication;
import com.talvetor.guahao.dao.BaseMessage;
import com.talvetor.guahao.doctor.DoctorApplyVideoActivity;
import com.talvetor.guahao.doctor.DoctorVideoApplyActivity;
import com.talvetor.guahao.push.receiver.MessageManager;
import com.talvetor.guahao.push.receiver.PushMessageReceiver;
import com.talvetor.guahao.server.entity.Comment;
import com.talvetor.guahao.server.entity.ContactEntity;
import com.talvetor.guahao.server.entity.PersonalInfo;
import com.talvetor.guahao.server.entity.ResultListEntity;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.server.moduleImpl.GuahaoServerStubImpl;
import com.talvetor.guahao.view.PullToRefreshView;
import com.talvetor.plat.xiaoshan.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;


/** Apply for a video consult, pay, wait, take the doctor's call; rate it. */
@RunWith(RobolectricTestRunner.class)
public class VideoConsultTest {
    private IGuahaoServerStub stub;

    @Before
    public void setUp() throws Exception {
        // The app's push dispatcher is a process-wide singleton; each test has a new application.
        ReflectionHelpers.setStaticField(MessageManager.class, "mainManager", null);
        ReflectionHelpers.setStaticField(MessageManager.class, "LAST_ORDERID", -1L);
        ReflectionHelpers.setStaticField(LockActivity.class, "IS_ACTIVE", false);
        AppTestSupport.startBackend();
        AppTestSupport.registerAndLogin("13900000041", "secret1");
        stub = AppTestSupport.stub();
        PersonalInfo info = new PersonalInfo();
        info.setMobile("13900000041");
        info.setUserName("张三");
        info.setIdentityCard("520102199001011234");
        stub.updatePersonalInfo(info);
        ((GuahaoApplication) RuntimeEnvironment.getApplication()).setPersonalInfo(stub.getPersonalInfo(true));
        ContactEntity c = new ContactEntity();
        c.setName("李明");
        c.setCardNo("520102198805051235");
        c.setMobile("13900000101");
        c.setIsDefault(1);
        stub.addContact(c);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        AliPay.setPaidForTests(false);
        BackendServer.stop();
    }

    /** From the doctor's video page to the filled-in application; returns the apply screen. */
    private DoctorApplyVideoActivity applyScreen(String doctorId, String button) {
        DoctorVideoApplyActivity page = start(DoctorVideoApplyActivity.class,
                DoctorVideoApplyActivity.createIntent(RuntimeEnvironment.getApplication(), doctorId));
        // the button reads so before the schedule has loaded too
        idleMainUntil(() -> text(page, R.id.submit_btn).equals(button)
                && page.findViewById(R.id.remaining_places2).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.submit_btn).performClick();
        if (doctorId.equals("20002")) { // the doctor is offline: apply anyway
            awaitAlert("医生当前不在线").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        DoctorApplyVideoActivity apply = start(DoctorApplyVideoActivity.class, awaitNext(page));
        idleMainUntil(() -> text(apply, R.id.textName).equals("李明"));
        return apply;
    }

    private static void fillAndSubmit(Activity apply, String description) {
        ((CheckBox) apply.findViewById(R.id.agreement_checkbox)).setChecked(true);
        ((EditText) apply.findViewById(R.id.submit_diease_description)).setText(description);
        apply.findViewById(R.id.video_submite_btn).performClick();
    }

    /** Applies to doctor 20001 (paid schedule), pays with Alipay set to paid; returns the consult id. */
    private long applyAndPay() {
        DoctorApplyVideoActivity apply = applyScreen("20001", "立即购买");
        assertEquals("30元/最长15分钟", text(apply, R.id.doctor_fee));
        fillAndSubmit(apply, "反复胸闷气短两周，活动后加重");
        Intent payIntent = awaitNext(apply);
        AppointmentPayChannelActivity pay = start(AppointmentPayChannelActivity.class, payIntent);
        idleMainUntil(() -> pay.findViewById(R.id.itemChannelAlipay).getVisibility() == View.VISIBLE);
        AliPay.setPaidForTests(true);
        pay.findViewById(R.id.itemChannelAlipay).performClick();
        pay.findViewById(R.id.btnSubmit).performClick();
        idleMainUntil(pay::isFinishing);
        shadowOf(apply).receiveResult(payIntent, shadowOf(pay).getResultCode(), null);
        Intent success = awaitNext(apply);
        VideoApplySuccessActivity done = start(VideoApplySuccessActivity.class, success);
        done.findViewById(R.id.video_apply_success_btn).performClick();
        return awaitNext(done).getLongExtra(VideoOrderDetailActivity.EXTRA_ORDER_ID, 0);
    }

    @Test
    public void applyPayWaitTakeTheDoctorsCallAndRateIt() throws Exception {
        long consultId = applyAndPay();
        VideoOrderDetailActivity detail = start(VideoOrderDetailActivity.class,
                VideoOrderDetailActivity.createIntent(RuntimeEnvironment.getApplication(), consultId));
        idleMainUntil(() -> text(detail, R.id.wait_number).contains("0"));
        assertEquals("反复胸闷气短两周，活动后加重", text(detail, R.id.video_disease_descrption));

        // The doctor starts the video; the push (type 10001) arrives by the app's broadcast.
        BackendServer.doctorStartsVideo(consultId);
        MyConsultationActivity mine = start(MyConsultationActivity.class, new Intent());
        mine.findViewById(R.id.tag_right).performClick();
        ListView[] list = new ListView[1];
        idleMainUntil(() -> (list[0] = (ListView) mine.findViewById(R.id.listView)) != null
                && list[0].getAdapter() != null && list[0].getAdapter().getCount() == 1);
        View row = list[0].getAdapter().getView(0, null, list[0]);
        assertEquals("视频中", text(row, R.id.clinic_status));
        assertEquals(View.VISIBLE, row.findViewById(R.id.unReadSymbol).getVisibility());
        VideoOrderDetailActivity auto = start(VideoOrderDetailActivity.class, pushCall(consultId));
        Intent lockIntent = awaitNext(auto);
        LockActivity lock = start(LockActivity.class, lockIntent);
        assertEquals("李明", text(lock, R.id.patient_name));
        lock.findViewById(R.id.btn_agree).performClick();
        idleMainUntil(() -> BackendServer.videoActionsOf(consultId).contains("0/0"));
        TbJoinConfInfo joined = ReflectionHelpers.getField(lock, "mConfInfo");
        assertEquals(String.valueOf(stub.getVideoOrderDetail(consultId).getMeetingId()), joined.meetingId);
        assertEquals("127.0.0.1", joined.serverIp);
        assertTrue(joined.meetingKey.length() > 0);

        // The call runs out of time: the call screen returns that, the detail closes the consult.
        shadowOf(auto).receiveResult(lockIntent, Activity.RESULT_OK,
                new Intent().putExtra(VideoOrderDetailActivity.VIDEO_BACK_RESULT, VideoOrderDetailActivity.VIDEO_RESULT_MEETING_TIME_OVER));
        idleMainUntil(() -> auto.findViewById(R.id.video_apprise_btn).getVisibility() == View.VISIBLE);
        VideoOrderDetailActivity ended = auto;
        ended.findViewById(R.id.video_apprise_btn).performClick();
        VideoConsultEvaluateActivity rate = start(VideoConsultEvaluateActivity.class, awaitNext(ended));
        ((EditText) rate.findViewById(R.id.et_consult_evalute)).setText("医生很耐心，讲解清楚");
        rate.findViewById(R.id.actionbar_next_step).performClick();
        awaitToast("请为咨询效果评分");
        for (int id : new int[] {R.id.rt_consult_result, R.id.rt_attitude, R.id.rt_consult_server, R.id.rt_waiting_time}) {
            ((RatingBar) rate.findViewById(id)).setRating(4);
        }
        rate.findViewById(R.id.actionbar_next_step).performClick();
        idleMainUntil(rate::isFinishing);
        VideoOrderDetailActivity rated = start(VideoOrderDetailActivity.class,
                VideoOrderDetailActivity.createIntent(RuntimeEnvironment.getApplication(), consultId));
        idleMainUntil(() -> text(rated, R.id.video_apprise_descrption).equals("医生很耐心，讲解清楚"));
        assertEquals(View.VISIBLE, rated.findViewById(R.id.video_apprise_layout).getVisibility());
    }

    @Test
    public void theApplicationChecksItsFieldsAndAnUnpaidBillEndsTheApplication() {
        DoctorApplyVideoActivity apply = applyScreen("20001", "立即购买");
        apply.findViewById(R.id.video_submite_btn).performClick();
        awaitToast("请先同意协议");
        fillAndSubmit(apply, "");
        awaitToast("请填写疾病描述");
        fillAndSubmit(apply, "胸闷");
        awaitToast(apply.getString(R.string.submit_consult_description_little));
        fillAndSubmit(apply, "反复胸闷气短两周，活动后加重");
        Intent payIntent = awaitNext(apply);
        AppointmentPayChannelActivity pay = start(AppointmentPayChannelActivity.class, payIntent);
        idleMainUntil(() -> pay.findViewById(R.id.itemChannelAlipay).getVisibility() == View.VISIBLE);
        pay.findViewById(R.id.itemChannelAlipay).performClick();
        pay.findViewById(R.id.btnSubmit).performClick();
        awaitToast("支付失败");
        shadowOf(apply).receiveResult(payIntent, Activity.RESULT_CANCELED, null);
        awaitAlert("支付失败，请重新购买！").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleMainUntil(apply::isFinishing);
    }

    @Test
    public void anUnfinishedConsultIsShownInsteadOfANewOneAndCannotBeJoinedBeforeTheDoctorStarts() throws Exception {
        long consultId = applyAndPay();
        DoctorVideoApplyActivity page = start(DoctorVideoApplyActivity.class,
                DoctorVideoApplyActivity.createIntent(RuntimeEnvironment.getApplication(), "20002"));
        idleMainUntil(() -> text(page, R.id.submit_btn).equals("查看订单详情"));
        page.findViewById(R.id.submit_btn).performClick();

        // Before the doctor starts, taking the call is refused.
        VideoOrderDetailActivity detail = start(VideoOrderDetailActivity.class, awaitNext(page));
        assertEquals(consultId, detail.getIntent().getLongExtra(VideoOrderDetailActivity.EXTRA_ORDER_ID, 0));
        idleMainUntil(() -> text(detail, R.id.video_disease_descrption).length() > 0);
        detail.findViewById(R.id.enter_video_btn).performClick();
        LockActivity lock = start(LockActivity.class, awaitNext(detail));
        awaitAlert(lock.getString(R.string.video_detail_dialog_playing_error));

        // Taken and cancelled while the request is out: the refused request shows no dialog.
        ShadowAlertDialog.reset();
        detail.findViewById(R.id.enter_video_btn).performClick();
        LockActivity again = start(LockActivity.class, awaitNext(detail)); // rings: the first is still open
        again.findViewById(R.id.btn_agree).performClick();
        again.findViewById(R.id.btn_cancel).performClick();
        idleMainUntil(() -> ReflectionHelpers.<Boolean>getField(again, "isEnbleStartVideo"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aClosedScheduleOffersAReminderAndAFreeOneNeedsNoPayment() {
        DoctorVideoApplyActivity page = start(DoctorVideoApplyActivity.class,
                DoctorVideoApplyActivity.createIntent(RuntimeEnvironment.getApplication(), "20003"));
        idleMainUntil(() -> text(page, R.id.submit_btn).equals("设置在线提醒"));
        page.findViewById(R.id.submit_btn).performClick();
        idleMainUntil(() -> text(page, R.id.submit_btn).equals("已设置提醒"));

        DoctorApplyVideoActivity apply = applyScreen("20002", "立即视频");
        assertEquals("免费义诊", text(apply, R.id.doctor_fee));
        fillAndSubmit(apply, "孩子咳嗽三天，夜间加重");
        Intent next = awaitNext(apply);
        assertEquals(VideoApplySuccessActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aChosenPatientStaysWhenTheApplicationScreenIsRecreated() throws Exception {
        ContactEntity other = new ContactEntity();
        other.setName("王芳");
        other.setCardNo("520102199205062345");
        other.setMobile("13900000102");
        stub.addContact(other);
        DoctorApplyVideoActivity apply = applyScreen("20002", "立即视频");
        for (ContactEntity c : stub.getContactList()) {
            if (c.getName().equals("王芳")) {
                apply.onContactSeleted(c, true, c.getMobile());
            }
        }
        Bundle saved = new Bundle();
        ReflectionHelpers.callInstanceMethod(apply, "onSaveInstanceState", ReflectionHelpers.ClassParameter.from(Bundle.class, saved));
        DoctorApplyVideoActivity again = Robolectric.buildActivity(DoctorApplyVideoActivity.class, apply.getIntent())
                .setup(saved).get();
        idleMainUntil(() -> Arrays.asList("王芳", "李明").contains(text(again, R.id.textName)));
        assertEquals("王芳", text(again, R.id.textName));
    }

    /** The call reaches the open app (home shown), so a refused ring leaves the home screen's invite banner. */
    @Test
    public void aRefusedCallLeavesTheHomeBannerWhichJoinsTheCallAndHangingUpThereIsRecorded() throws Exception {
        long consultId = applyAndPay();
        BackendServer.doctorStartsVideo(consultId);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup();
        VideoOrderDetailActivity detail = start(VideoOrderDetailActivity.class, pushCall(consultId));
        home.pause().stop();
        Intent lockIntent = awaitNext(detail);
        LockActivity ring = start(LockActivity.class, lockIntent);
        ring.findViewById(R.id.btn_refuse).performClick();
        shadowOf(detail).receiveResult(lockIntent, shadowOf(ring).getResultCode(), shadowOf(ring).getResultIntent());
        assertTrue(detail.isFinishing());
        assertTrue(BackendServer.videoActionsOf(consultId).isEmpty());

        home.restart().resume();
        View banner = home.get().findViewById(R.id.video_invite_tip);
        idleMainUntil(() -> banner.getVisibility() == View.VISIBLE);
        banner.performClick();
        Intent join = awaitNext(home.get());
        assertEquals(home.get().getPackageName(), join.getPackage()); // the order goes to this app alone
        VideoOrderDetailActivity auto = start(VideoOrderDetailActivity.class, join);
        LockActivity call = start(LockActivity.class, awaitNext(auto));
        idleMainUntil(() -> BackendServer.videoActionsOf(consultId).equals(Arrays.asList("0/0")));
        // Joined without a button: no three-minute refusal timeout (message 11) is left to end the call.
        assertFalse(ReflectionHelpers.<Handler>getField(call, "mFinishHandler").hasMessages(11));
        hangUp(call); // before the call's time runs: the app leaves at once, the consult stays open
        idleMainUntil(() -> BackendServer.videoActionsOf(consultId).equals(Arrays.asList("0/0", "1/0")));

        // Taken, then left by the back key before the meeting arrives: the call is not joined.
        idleMainUntil(() -> auto.findViewById(R.id.enter_video_btn).getVisibility() == View.VISIBLE);
        auto.findViewById(R.id.enter_video_btn).performClick();
        LockActivity left = start(LockActivity.class, awaitNext(auto));
        left.findViewById(R.id.btn_agree).performClick();
        left.onBackPressed();
        idleMainUntil(() -> ReflectionHelpers.getField(left, "mMeetingEntity") != null);
        assertNull(ReflectionHelpers.getField(left, "mConfInfo"));

        // Joined again, the time runs: hanging up asks first, then ends the consult.
        auto.findViewById(R.id.enter_video_btn).performClick();
        LockActivity again = start(LockActivity.class, awaitNext(auto)); // rings: the first call screen is still open
        again.findViewById(R.id.btn_agree).performClick();
        idleMainUntil(() -> BackendServer.videoActionsOf(consultId).size() == 3);
        hangUp(again);
        awaitAlert("确定结束本次视频").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleMainUntil(() -> BackendServer.videoActionsOf(consultId).equals(Arrays.asList("0/0", "1/0", "0/0", "1/0")));
        VideoOrderDetailActivity ended = start(VideoOrderDetailActivity.class,
                VideoOrderDetailActivity.createIntent(RuntimeEnvironment.getApplication(), consultId));
        idleMainUntil(() -> ended.findViewById(R.id.video_apprise_btn).getVisibility() == View.VISIBLE);
    }

    /** Three pages of the doctor's video ratings; the second fails on its first request, as when the network drops. */
    public static class PagedRatingsStub extends GuahaoServerStubImpl {
        private boolean secondFailed;

        @Override
        public ResultListEntity<Comment> getComments(String doctId, int pageSize, int pageNumber, List<Integer> list)
                throws IOException {
            if (pageNumber == 2 && !secondFailed) {
                secondFailed = true;
                throw new IOException("network down");
            }
            List<Comment> ratings = new ArrayList<Comment>();
            for (int i = 1; i <= pageSize; i++) {
                Comment c = new Comment();
                c.comment = c.new InterComment();
                c.comment.content = "第" + pageNumber + "页第" + i + "条";
                c.comment.date = new Date();
                c.doctorAttitude = "5";
                c.treatmentEffect = "5";
                ratings.add(c);
            }
            ResultListEntity<Comment> page = new ResultListEntity<Comment>();
            page.setPageCount(3);
            page.setResultList(ratings);
            return page;
        }
    }

    @Test
    public void aRatingsPageThatFailedToLoadLoadsOnTheNextPull() {
        Application app = RuntimeEnvironment.getApplication();
        AppTestSupport.bindServerStub(PagedRatingsStub.class);
        DoctorVideoApplyActivity page = start(DoctorVideoApplyActivity.class,
                DoctorVideoApplyActivity.createIntent(app, "20001"));
        ListView list = (ListView) page.findViewById(R.id.listView);
        PullToRefreshView pull = (PullToRefreshView) page.findViewById(R.id.refreshView);
        idleMainUntil(() -> ratings(list).size() == 20);
        ShadowToast.reset();
        page.onFooterRefresh(pull);
        awaitToast("网络读取超时");
        page.onFooterRefresh(pull);
        idleMainUntil(() -> ratings(list).size() == 40);
        assertEquals("第2页第1条", ratings(list).get(20));
    }

    // ---- helpers ----

    /** The doctor's call (push type 10001) reaches the app; returns the screen the app starts for it. */
    private static Intent pushCall(long consultId) {
        BaseMessage push = new BaseMessage();
        push.setTransferType(10001);
        push.setSessionId(String.valueOf(consultId));
        // XMPPService registers the receiver for this action while it runs; here it is handed the push directly.
        new PushMessageReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent(PushMessageReceiver.PUSH_MESSAGE_RECEIVER).putExtra("pushMessage", push));
        Intent[] next = new Intent[1];
        idleMainUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The hang-up button of the engine's call screen, which tells the listener the app handed the engine. */
    private static void hangUp(LockActivity call) {
        ITBConfNotificationListener engine = ReflectionHelpers.getField(ReflectionHelpers.getField(call, "mExportEvent"), "mListener");
        engine.TbConfNotification_OverConversation(call);
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static Intent awaitNext(Activity a) {
        Intent[] found = new Intent[1];
        idleMainUntil(() -> (found[0] = shadowOf(a).getNextStartedActivity()) != null);
        return found[0];
    }

    /** The rating texts the list holds, in order. */
    private static List<String> ratings(ListView list) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof Comment) {
                out.add(((Comment) list.getAdapter().getItem(i)).comment.content);
            }
        }
        return out;
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void awaitToast(String part) {
        idleMainUntil(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains(part));
    }

    private static AlertDialog awaitAlert(String part) {
        idleMainUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && String.valueOf(
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains(part));
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
