package com.talvetor.guahao.order;

import static com.talvetor.guahao.AppTestSupport.idleMainUntil;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.talvetor.backend.BackendServer;
import com.talvetor.guahao.AppointmentInfoActivity;
import com.talvetor.guahao.FinalOrderActivity;
import com.talvetor.guahao.VerifyPhoneActivity;
import com.talvetor.guahao.doctor.DoctorHomeActivity;
import com.talvetor.guahao.server.entity.ContactEntity;
import com.talvetor.guahao.server.entity.Department;
import com.talvetor.plat.xiaoshan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Book a slot of a doctor's schedule, confirm with the code sent to the patient, see the order. */
@RunWith(RobolectricTestRunner.class)
public class BookAppointmentTest extends OrderScreenTest {

    @Override
    String phone() {
        return "13900000021";
    }

    @Test
    public void bookASlotAndConfirmItWithTheCodeSentToThePatient() throws Exception {
        DoctorHomeActivity home = start(DoctorHomeActivity.class, DoctorHomeActivity.createIntent(
                doctor("1001", "100101", "20001", "王建国"), DoctorHomeActivity.SCHEDULE_PAGE));
        idleMainUntil(() -> home.findViewById(R.id.listSchedule) != null
                && ((ViewGroup) home.findViewById(R.id.listSchedule)).isShown());
        ViewGroup rows = (ViewGroup) ((ViewGroup) home.findViewById(R.id.listSchedule)).getChildAt(0);
        assertEquals(3, rows.getChildCount());
        rows.getChildAt(2).performClick(); // the full slot comes last
        awaitToast("当前排班不可预约");
        rows.getChildAt(0).performClick();

        AppointmentInfoActivity info = start(AppointmentInfoActivity.class, awaitNext(home));
        awaitText(info, R.id.patientNameTxt, "李明"); // the default patient
        click(info, R.id.patientSelectBtn);
        pickInList("王芳");
        awaitText(info, R.id.patientNameTxt, "王芳");
        click(info, R.id.appointmentBtn);
        awaitAlert("建议选择在线支付").getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // pay online

        VerifyPhoneActivity verify = start(VerifyPhoneActivity.class, awaitNext(info));
        idleMainUntil(() -> BackendServer.checkCodeOf(WOMAN_MOBILE) != null);
        ImageView captcha = (ImageView) verify.findViewById(R.id.verify_phone_image_code_imageview);
        captcha.performClick();
        idleMainUntil(() -> captcha.getDrawable() != null);
        ((EditText) verify.findViewById(R.id.verify_phone_validate_code)).setText(BackendServer.checkCodeOf(WOMAN_MOBILE));
        click(verify, R.id.verify_phone_submite_btn);

        FinalOrderActivity order = start(FinalOrderActivity.class, awaitNext(verify));
        assertEquals("待支付", text(order, R.id.final_order_status));
        click(order, R.id.replacement_SMS);
        awaitToast("重发信息成功");
        assertEquals(29, shift("1001", "20001", "500001").getOrderNum());
        assertEquals("王芳", stub.getAppointmentOrderDetail(text(order, R.id.final_order_number)).getName());
    }

    @Test
    public void patientRulesAndRequiredFieldsAreCheckedBeforeTheCode() throws Exception {
        // An obstetrics slot: women only; the default patient is a man, so none is chosen.
        Department dept = new Department("100201", "产科");
        AppointmentInfoActivity info = start(AppointmentInfoActivity.class, AppointmentInfoActivity.createIntent(
                shift("1002", "20004", "500008"), dept, doctor("1002", "100201", "20004", "陈丽华")));
        idleMainUntil(() -> { // taps "submit" until the form has loaded
            click(info, R.id.appointmentBtn);
            return "请选择就诊人".equals(ShadowToast.getTextOfLatestToast());
        });
        click(info, R.id.patientSelectBtn);
        pickInList("李明");
        awaitToast("就诊人性别不合要求");
        click(info, R.id.patientSelectBtn);
        pickInList("王芳");
        awaitText(info, R.id.visitTypeTxt, "初诊");
        click(info, R.id.visitTypeSelectBtn);
        pickInList("复诊");
        awaitText(info, R.id.visitTypeTxt, "复诊");
        click(info, R.id.appointmentBtn);
        awaitToast("就诊卡号不可以为空");
    }

    @Test
    public void aWrongCodeAndAFullSlotAreRefusedWithTheirMessage() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Object[][] cases = {{"500001", man, "wrong", "验证码错误"}, {"500002", woman, "right", "已约满"}};
        for (Object[] c : cases) {
            String shiftId = (String) c[0];
            ContactEntity patient = (ContactEntity) c[1];
            VerifyPhoneActivity verify = start(VerifyPhoneActivity.class, VerifyPhoneActivity.createIntent(caller,
                    shift("1001", "20001", shiftId), doctor("1001", "100101", "20001", "王建国"),
                    stub.getOrderInfo("1001", shiftId), entity("1001", shiftId, patient, true), patient.getMobile()));
            idleMainUntil(() -> BackendServer.checkCodeOf(patient.getMobile()) != null);
            String code = BackendServer.checkCodeOf(patient.getMobile());
            ((EditText) verify.findViewById(R.id.verify_phone_validate_code))
                    .setText(c[2].equals("right") ? code : code.equals("000000") ? "111111" : "000000");
            click(verify, R.id.verify_phone_submite_btn);
            awaitToast((String) c[3]);
        }
        assertEquals(0, stub.getOrderList(1, 8, 0).getRecordCount());
    }
}
