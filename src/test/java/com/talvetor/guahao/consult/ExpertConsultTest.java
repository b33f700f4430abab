package com.talvetor.guahao.consult;

import static com.talvetor.guahao.AppTestSupport.idleMainUntil;
import static com.talvetor.guahao.consult.ConsultTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;

import com.alipay.android.app.sdk.AliPay;
import com.talvetor.backend.BackendServer;
import com.talvetor.guahao.AppTestSupport;
import com.talvetor.guahao.AppointmentPayChannelActivity;
import com.talvetor.guahao.MyConsultationActivity;
import com.talvetor.guahao.consult.before.BeforeConsultingListActivity;
import com.talvetor.guahao.consult.before.ConsultEvaluateActivity;
import com.talvetor.guahao.consult.expert.ExpertConsultDetailActivity;
import com.talvetor.guahao.consult.expert.ExpertConsultingListActivity;
import com.talvetor.guahao.consult.expert.SubmitExpertConsultActivity;
import com.talvetor.guahao.doctor.DoctorHomeActivity;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.plat.xiaoshan.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Expert image-text consult and its rating, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ExpertConsultTest {
    private IGuahaoServerStub stub;
    private String patientId;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
        stub = AppTestSupport.stub();
        patientId = loginWithPatient();
    }

    @After
    public void tearDown() {
        AliPay.setPaidForTests(false);
        close(null);
        BackendServer.stop();
    }

    private String consult(String expertId) throws Exception {
        return stub.consultExpert(params(expertId, patientId)).getOrderId();
    }

    @Test
    public void imageConsultFromTheDoctorPageIsPaidAndOpensTheConversation() throws Exception {
        DoctorHomeActivity home = open(DoctorHomeActivity.class,
                DoctorHomeActivity.createIntents("20001", DoctorHomeActivity.CONSULT_PAGE));
        idleMainUntil(() -> shows(home, "50元"));
        click(home, R.id.expert_consult_image);
        ConsultExpertActivity expert = open(ConsultExpertActivity.class, next(home, ConsultExpertActivity.class));
        idleMainUntil(() -> shows(expert, "王建国") && shows(expert, "50元"));
        click(expert, R.id.btn_consult);
        SubmitExpertConsultActivity form = open(SubmitExpertConsultActivity.class,
                next(expert, SubmitExpertConsultActivity.class));
        idleMainUntil(() -> shows(form, "张三"));
        type(form, R.id.submit_diease_description, "头疼");
        actionBarNext(form);
        idleMainUntil(() -> toast().equals(form.getString(R.string.submit_consult_description_little)));

        type(form, R.id.expert_consult_submit_diease, "感冒");
        type(form, R.id.submit_diease_description, QUESTION);
        actionBarNext(form);
        Intent pay = next(form, AppointmentPayChannelActivity.class);
        assertEquals(2, pay.getIntExtra("cashier", 0));
        assertEquals(3000, pay.getIntExtra("price", 0));
        assertTrue(pay.getStringExtra("orderId").startsWith("ZX"));
        AppointmentPayChannelActivity cashier = open(AppointmentPayChannelActivity.class, pay);
        idleMainUntil(() -> cashier.findViewById(R.id.itemChannelAlipay).getVisibility() == View.VISIBLE);
        click(cashier, R.id.itemChannelAlipay);
        click(cashier, R.id.btnSubmit);
        // The billing stand-in answers unpaid: the app says so, the payment screen stays and a
        // second consult to the expert is answered with the unpaid one, to be paid (flag 3).
        idleMainUntil(() -> toast().equals("支付失败：用户中途取消支付操作"));
        assertFalse(cashier.isFinishing());
        assertEquals(3, stub.consultExpert(params("20001", patientId)).getFlag());

        // Set to paid by the test: the payment returns OK, the form opens the conversation and
        // my consults list the consult as paid and waiting for the reply.
        AliPay.setPaidForTests(true);
        click(cashier, R.id.btnSubmit);
        idleMainUntil(cashier::isFinishing);
        returnResult(cashier, form, pay);
        next(form, ExpertConsultingListActivity.class);
        MyConsultationActivity my = open(MyConsultationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyConsultationActivity.class));
        idleMainUntil(() -> shows(my, QUESTION) && shows(my, "待回复"));
    }

    private ConsultExpertActivity openExpert(String expertId) throws Exception {
        return open(ConsultExpertActivity.class, ConsultExpertActivity.creatIntent(RuntimeEnvironment.getApplication(),
                stub.getDoctorHomePageInfo(expertId), stub.getConsultType(expertId)));
    }

    @Test
    public void theLimitCheckRefusesAnUnfinishedConsultAndAFullDay() throws Exception {
        String first = consult("20002");
        ConsultExpertActivity expert = openExpert("20002");
        idleMainUntil(() -> shows(expert, "张*"));
        shadowOf((ListView) expert.findViewById(R.id.listview)).performItemClick(1);
        ExpertConsultDetailActivity past = open(ExpertConsultDetailActivity.class,
                next(expert, ExpertConsultDetailActivity.class));
        idleMainUntil(() -> shows(past, QUESTION));
        click(expert, R.id.btn_consult);
        idleMainUntil(() -> toast().contains("尚未结束"));

        BackendServer.closeConsult(first, false);
        consult("20002");
        ConsultExpertActivity full = openExpert("20002");
        idleMainUntil(() -> shows(full, full.getString(R.string.consult_remain_num_full)));
    }

    /** The consult as 我的咨询 (MyConsultationActivity) opens it. */
    private ExpertConsultingListActivity openConversation() {
        MyConsultationActivity my = open(MyConsultationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyConsultationActivity.class));
        ListView list = (ListView) my.findViewById(android.R.id.list);
        idleMainUntil(() -> shows(my, QUESTION));
        shadowOf(list).performItemClick(0);
        return open(ExpertConsultingListActivity.class, next(my, ExpertConsultingListActivity.class));
    }

    @Test
    public void conversationFollowUpAndRatingAreKeptByTheServer() throws Exception {
        String consultId = consult("20002");
        BackendServer.doctorRepliesToConsult(consultId, null, "多喝水，注意休息");
        ExpertConsultingListActivity chat = openConversation();
        idleMainUntil(() -> chatItems(chat).size() == 2);
        assertEquals("多喝水，注意休息", chatItems(chat).get(1).get_text());

        type(chat, R.id.reply_chat_text_et, "请问需要吃药吗？");
        click(chat, R.id.reply_chat_send_btn);
        idleMainUntil(() -> serverTexts(consultId).contains("0:请问需要吃药吗？"));
        click(chat, R.id.view_chat_reply_image);
        Intent pick = shadowOf(chat).getNextStartedActivity();
        File photo = picture(new File(chat.getFilesDir(), "throat.jpg"));
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idleMainUntil(() -> serverTexts(consultId).size() == 4);

        click(chat, R.id.reply_chat_need_appraise);
        Intent rate = next(chat, ConsultEvaluateActivity.class);
        ConsultEvaluateActivity evaluate = open(ConsultEvaluateActivity.class, rate);
        actionBarNext(evaluate);
        idleMainUntil(() -> toast().equals("请为咨询效果评分"));
        ((RatingBar) evaluate.findViewById(R.id.rt_consult_result)).setRating(5);
        ((RatingBar) evaluate.findViewById(R.id.rt_attitude)).setRating(4);
        type(evaluate, R.id.et_consult_evalute, "回复很及时");
        actionBarNext(evaluate);
        idleMainUntil(evaluate::isFinishing);
        returnResult(evaluate, chat, rate);
        assertTrue(chat.findViewById(R.id.reply_chat_appraised).isShown());

        // Reopened, the consult shows the rating the server keeps.
        ExpertConsultingListActivity again = openConversation();
        idleMainUntil(() -> again.findViewById(R.id.reply_chat_appraised).isShown());
    }

    @Test
    public void anUnansweredRefundedConsultIsTransferredToAGeneralPractitioner() throws Exception {
        String consultId = consult("20001");
        BackendServer.closeConsult(consultId, true);
        ExpertConsultingListActivity chat = openConversation();
        idleMainUntil(() -> shows(chat, "转全科咨询") && shows(chat, "已退费"));
        click(chat, R.id.change_quanke_detail_next);
        BeforeConsultingListActivity gp = open(BeforeConsultingListActivity.class,
                next(chat, BeforeConsultingListActivity.class));
        idleMainUntil(() -> shows(gp, QUESTION));
    }
}
