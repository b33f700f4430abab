package com.talvetor.guahao.doctor;

import static com.talvetor.guahao.AppTestSupport.idleMainUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.talvetor.guahao.FindDoctorActivity;
import com.talvetor.guahao.MobileSearchActivity;
import com.talvetor.plat.xiaoshan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Find a doctor by his mobile number or by scanning his QR code, from FindDoctorActivity. */
@RunWith(RobolectricTestRunner.class)
public class FindDoctorTest extends DoctorTestBase {
    private FindDoctorActivity find;

    @Before
    public void openFind() {
        find = open(FindDoctorActivity.class, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void search(MobileSearchActivity search, String mobile) {
        EditText field = (EditText) search.findViewById(R.id.mobile_find_doctor_et);
        field.setText(mobile);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void mobileNumberOfADoctorOpensHisHomePageAndOthersFindNobody() {
        find.findViewById(R.id.fragment_find_doctor_et).performClick();
        MobileSearchActivity search = open(MobileSearchActivity.class, awaitStarted(find));
        search(search, "1390851");
        awaitToast("请输入11位手机号码");
        search(search, "13900000000");
        awaitToast("没有找到该手机号对应的医生");
        search(search, "13908510001");
        Intent home = awaitStarted(search);
        assertEquals("1001", home.getStringExtra(DoctorHomeActivity.FEILD_HOSPITAL_ID));
        TextView name = (TextView) open(DoctorHomeActivity.class, home).findViewById(R.id.doct_brief_hospital_name);
        idleMainUntil(() -> "王建国".contentEquals(name.getText()));
    }

    @Test
    public void scannedCodeOfADoctorOpensHisHomePageUnknownOnesAreRefused() {
        scan(find, R.id.fragment_find_doctor_search, "http://weixin.qq.com/q/unknown");
        awaitToast("无法识别该二维码");
        scan(find, R.id.fragment_find_doctor_search, null); // cancelled
        scan(find, R.id.fragment_find_doctor_search, "http://weixin.qq.com/q/lixiulan20002");
        Intent home = awaitStarted(find);
        assertEquals("20002", home.getStringExtra(DoctorHomeActivity.FEILD_EXPERT_ID));
        assertEquals("李秀兰", home.getStringExtra(DoctorHomeActivity.FEILD_EXPERT_NAME));
        assertNull(shadowOf(find).getNextStartedActivity());
        scan(find, R.id.fragment_find_doctor_search, "http://h5.clinic.example/doctor/20006");
        assertEquals("20006", awaitStarted(find).getStringExtra(DoctorHomeActivity.FEILD_EXPERT_ID));
    }
}
