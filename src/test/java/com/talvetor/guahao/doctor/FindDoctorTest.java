package com.talvetor.guahao.doctor;

import static com.talvetor.guahao.AppTestSupport.idleMainUntil;
import static com.talvetor.guahao.doctor.DoctorTests.awaitStarted;
import static com.talvetor.guahao.doctor.DoctorTests.awaitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.talvetor.backend.BackendServer;
import com.talvetor.guahao.AppTestSupport;
import com.talvetor.guahao.FindDoctorActivity;
import com.talvetor.guahao.MobileSearchActivity;
import com.talvetor.plat.xiaoshan.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import zxing.client.barcode.CaptureActivity;

/** J26: find a doctor by his mobile number or by scanning his QR code, from FindDoctorActivity. */
@RunWith(RobolectricTestRunner.class)
public class FindDoctorTest {
    private FindDoctorActivity find;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
        find = Robolectric.buildActivity(FindDoctorActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
        System.clearProperty("barcode.scan.text");
    }

    private MobileSearchActivity openMobileSearch() {
        find.findViewById(R.id.fragment_find_doctor_et).performClick();
        Intent intent = awaitStarted(find);
        assertEquals(MobileSearchActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MobileSearchActivity.class, intent).setup().get();
    }

    private static void search(MobileSearchActivity search, String mobile) {
        EditText field = (EditText) search.findViewById(R.id.mobile_find_doctor_et);
        field.setText(mobile);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void mobileNumberOfADoctorOpensHisHomePage() {
        MobileSearchActivity search = openMobileSearch();
        search(search, "13908510001");
        Intent home = awaitStarted(search);
        assertTrue(home.getAction().endsWith("DOCTOR_HOME_VIEW"));
        assertEquals("20001", home.getStringExtra(DoctorHomeActivity.FEILD_EXPERT_ID));
        assertEquals("1001", home.getStringExtra(DoctorHomeActivity.FEILD_HOSPITAL_ID));
        DoctorHomeActivity page = Robolectric.buildActivity(DoctorHomeActivity.class, home).setup().get();
        idleMainUntil(() -> "王建国".contentEquals(((TextView) page.findViewById(R.id.doct_brief_hospital_name)).getText()));
    }

    @Test
    public void shortOrUnknownMobileNumbersFindNobody() {
        MobileSearchActivity search = openMobileSearch();
        search(search, "1390851");
        awaitToast("请输入11位手机号码");
        search(search, "13900000000");
        awaitToast("没有找到该手机号对应的医生");
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    /** Taps scan, lets the scanner stand-in answer with the text and hands its answer back. */
    private void scan(String text) {
        if (text != null) {
            System.setProperty("barcode.scan.text", text);
        }
        find.findViewById(R.id.fragment_find_doctor_search).performClick();
        ShadowActivity.IntentForResult request = shadowOf(find).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), request.intent.getComponent().getClassName());
        shadowOf(find).getNextStartedActivity(); // the same start, also kept among the plain ones
        Activity scanner = Robolectric.buildActivity(CaptureActivity.class, request.intent).setup().get();
        shadowOf(find).receiveResult(request.intent, shadowOf(scanner).getResultCode(),
                shadowOf(scanner).getResultIntent());
    }

    @Test
    public void scannedWeixinCodeOfADoctorOpensHisHomePage() {
        scan("http://weixin.qq.com/q/lixiulan20002");
        Intent home = awaitStarted(find);
        assertEquals("20002", home.getStringExtra(DoctorHomeActivity.FEILD_EXPERT_ID));
        assertEquals("李秀兰", home.getStringExtra(DoctorHomeActivity.FEILD_EXPERT_NAME));
    }

    @Test
    public void scannedDoctorPageAddressOpensTheDoctorItNames() {
        scan("http://h5.clinic.example/doctor/20006");
        assertEquals("20006", awaitStarted(find).getStringExtra(DoctorHomeActivity.FEILD_EXPERT_ID));
    }

    @Test
    public void unknownCodeIsRefusedAndACancelledScanDoesNothing() {
        scan("http://weixin.qq.com/q/unknown");
        awaitToast("无法识别该二维码");
        System.clearProperty("barcode.scan.text");
        scan(null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (Intent i; (i = shadowOf(find).getNextStartedActivity()) != null; ) {
            assertEquals(CaptureActivity.class.getName(), i.getComponent().getClassName());
        }
    }
}
