package com.talvetor.guahao.order;

import static com.talvetor.guahao.AppTestSupport.idleMainUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.github.rtyley.android.sherlock.roboguice.activity.RoboSherlockFragmentActivity;
import com.talvetor.guahao.AddOrderCommentActivity;
import com.talvetor.guahao.AddOrderCommentConfirmActivity;
import com.talvetor.guahao.AddOrderCommentForCaseHistory;
import com.talvetor.guahao.AddOrderMissCommentActivity;
import com.talvetor.guahao.CaseHistoryDetailActivity;
import com.talvetor.guahao.fragment.AppointmentOrderListFragment;
import com.talvetor.guahao.me.MyOrderDetailActivity;
import com.talvetor.guahao.me.OrderEntity;
import com.talvetor.plat.xiaoshan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.LocalDate;

/** Tell whether a past order was attended, and comment it or give the reason it was missed. */
@RunWith(RobolectricTestRunner.class)
public class CommentOrderTest extends OrderScreenTest {
    private Intent commentRequest;

    @Override
    String phone() {
        return "13900000024"; // the seed gives this mobile two past visits
    }

    private String pastOrder(String doctorName) throws Exception {
        for (OrderEntity o : stub.getOrderList(1, 8, 3).getOrders()) {
            if (o.getExpertName().equals(doctorName)) {
                return o.getOrderNo();
            }
        }
        throw new AssertionError(doctorName);
    }

    /** Comment button, then yes or no. */
    private Activity answerAttended(MyOrderDetailActivity detail, boolean attended) {
        awaitText(detail, R.id.final_order_status, "待反馈");
        click(detail, R.id.order_detail_comment);
        commentRequest = awaitNext(detail);
        AddOrderCommentConfirmActivity confirm = start(AddOrderCommentConfirmActivity.class, commentRequest);
        confirm.findViewById(attended ? R.id.btnCommentConfirmYes : R.id.btnCommentConfirmNo).performClick();
        Class<? extends Activity> form = attended ? AddOrderCommentActivity.class : AddOrderMissCommentActivity.class;
        return start(form, awaitNext(confirm));
    }

    private static void fill(Activity form, String reason, String content, int... stars) {
        ((EditText) form.findViewById(R.id.editDiseaseName)).setText(reason);
        ((EditText) form.findViewById(R.id.editContent)).setText(content);
        int[] bars = {R.id.ratingGuideService, R.id.ratingWaitingTime, R.id.ratingDoctorAttitude, R.id.ratingtreatmentEffect};
        for (int i = 0; i < stars.length; i++) {
            ((RatingBar) form.findViewById(bars[i])).setRating(stars[i]);
        }
        click(form, R.id.btnSubmit);
    }


    @Test
    public void commentAnAttendedVisitThenGoOnToItsCaseHistory() throws Exception {
        String orderNo = pastOrder("李秀兰");
        MyOrderDetailActivity detail = detail(orderNo);
        Activity form = answerAttended(detail, true);
        fill(form, "慢性胃炎", "医生讲解很耐心，开的药效果很好，复查也很顺利。", 5, 4, 5, 4);
        idleMainUntil(form::isFinishing);
        AddOrderCommentForCaseHistory next = start(AddOrderCommentForCaseHistory.class, shadowOf(form).getNextStartedActivity());
        click(next, R.id.btn);
        Intent toCase = awaitNext(next);
        assertEquals(CaseHistoryDetailActivity.class.getName(), toCase.getComponent().getClassName());
        // 查看病历 finds the case that booking the order made, by its order number.
        CaseHistoryDetailActivity theCase = start(CaseHistoryDetailActivity.class, toCase);
        awaitText(theCase, R.id.compelet_casehistory_doctorname, "李秀兰");
        assertEquals(LocalDate.now().minusDays(2) + " 上午 贵阳南明中心医院 消化内科", text(theCase, R.id.compelet_casehistory_date)
                + " " + text(theCase, R.id.compelet_casehistory_ampm) + " " + text(theCase, R.id.compelet_casehistory_hospitalname)
                + " " + text(theCase, R.id.compelet_casehistory_hospdeptname));

        // The form's result reaches the detail, which then shows the order commented.
        shadowOf(detail).receiveResult(commentRequest, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        awaitText(detail, R.id.final_order_status, "已评价");
    }

    /** The row of the appointment list (AppointmentOrderListFragment) that shows the doctor, once it shows. */
    private static View row(ListView list, String doctorName) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (doctorName.equals(text(row, R.id.order_list_name))) {
                return row;
            }
        }
        return null;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theCommentShortcutOfAPastVisitInTheAppointmentListOpensTheFormAndTheRowShowsItCommented() {
        FragmentActivity host = Robolectric.buildActivity(RoboSherlockFragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new AppointmentOrderListFragment()).commit();
        idleMainUntil(() -> host.findViewById(android.R.id.list) != null);
        ListView list = (ListView) host.findViewById(android.R.id.list);
        idleMainUntil(() -> row(list, "李秀兰") != null);
        View shortcut = row(list, "李秀兰").findViewById(R.id.btnShortCut);
        assertEquals("去评价", ((TextView) shortcut).getText().toString());
        shortcut.performClick();
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        assertNotNull("the comment form opens", request);
        Activity form = start(AddOrderCommentActivity.class, new Intent(request.intent));
        fill(form, "慢性胃炎", "医生讲解很耐心，开的药效果很好，复查也很顺利。", 5, 4, 5, 4);
        idleMainUntil(form::isFinishing);
        shadowOf(host).receiveResult(request.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        idleMainUntil(() -> "已评价".equals(text(row(list, "李秀兰"), R.id.order_list_status)));
    }

    @Test
    public void aMissedVisitIsAnsweredWithItsReasonAndTheFormsCheckTheirFields() throws Exception {
        String missed = pastOrder("张伟");
        Activity miss = answerAttended(detail(missed), false);
        click(miss, R.id.btnSubmit);
        awaitToast("请选择未就诊原因");
        click(miss, R.id.CheckBoxOther);
        click(miss, R.id.btnSubmit);
        awaitToast("请填写未就诊的原因");
        click(miss, R.id.CheckBoxForget);
        click(miss, R.id.btnSubmit);
        idleMainUntil(miss::isFinishing);
        assertEquals("未就诊", stub.getAppointmentOrderDetail(missed).getOrderStatus());

        Activity form = start(AddOrderCommentActivity.class, AddOrderCommentActivity.createIntent(
                stub.getAppointmentOrderDetail(pastOrder("李秀兰"))));
        fill(form, "", "");
        awaitToast("医生诊断不可以为空");
        fill(form, "胃炎", "很好");
        awaitToast("评价内容不能少于10个字");
        fill(form, "胃炎", "医生讲解很耐心，效果很好。");
        awaitToast("请给医院服务评分");

        // An order already answered is refused by the server.
        form = start(AddOrderCommentActivity.class, AddOrderCommentActivity.createIntent(stub.getAppointmentOrderDetail(missed)));
        fill(form, "胃炎", "医生讲解很耐心，效果很好。", 5, 5, 5, 5);
        awaitToast("该订单当前不能评价");
    }
}
