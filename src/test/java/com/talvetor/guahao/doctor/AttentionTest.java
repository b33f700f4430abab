package com.talvetor.guahao.doctor;

import static com.talvetor.guahao.AppTestSupport.idleMainUntil;
import static com.talvetor.guahao.doctor.DoctorHomeTest.openHome;
import static com.talvetor.guahao.doctor.DoctorTests.awaitStarted;
import static com.talvetor.guahao.doctor.DoctorTests.awaitToast;
import static com.talvetor.guahao.doctor.DoctorTests.clickRow;
import static com.talvetor.guahao.doctor.DoctorTests.listWith;
import static com.talvetor.guahao.doctor.DoctorTests.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talvetor.backend.BackendServer;
import com.talvetor.guahao.AppTestSupport;
import com.talvetor.guahao.AttentionDoctorActivity;
import com.talvetor.guahao.LoginActivity;
import com.talvetor.guahao.MobileSearchActivity;
import com.talvetor.guahao.hospital.HospitalHomeActivity;
import com.talvetor.plat.xiaoshan.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import zxing.client.barcode.CaptureActivity;

import java.util.List;

/** J25: my followed doctors and hospitals, as the doctor and hospital home pages follow them. */
@RunWith(RobolectricTestRunner.class)
public class AttentionTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    /** Taps the entry with the text in the bottom menu that is showing. */
    private static void menu(String entry) {
        clickRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView), entry);
    }

    @Test
    public void doctorFollowedOnHisHomePageShowsInMyFollowsUntilUnfollowed() throws Exception {
        AppTestSupport.registerAndLogin("13800008025", "secret1");
        DoctorHomeActivity home = openHome("1001", "20002", "李秀兰");
        home.findViewById(R.id.actionbar_next_btn).performClick();
        menu("关注医生");
        awaitToast("关注成功");

        ActivityController<AttentionDoctorActivity> follows =
                Robolectric.buildActivity(AttentionDoctorActivity.class).setup();
        ListView list = listWith(follows.get(), "李秀兰");
        List<String> rows = rows(list);
        assertEquals(1, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains("贵阳南明中心医院-消化内科"));
        clickRow(list, "李秀兰");
        assertEquals("20002", awaitStarted(follows.get()).getStringExtra(DoctorHomeActivity.FEILD_EXPERT_ID));

        home.findViewById(R.id.actionbar_next_btn).performClick();
        menu("取消关注");
        awaitToast("已取消关注");
        follows.pause().resume();
        idleMainUntil(() -> follows.get().findViewById(R.id.attention_no_doctor_iv).getVisibility() == View.VISIBLE);
    }

    @Test
    public void followingWithoutLoginOpensTheLoginScreen() {
        DoctorHomeActivity home = openHome("1001", "20002", "李秀兰");
        home.findViewById(R.id.actionbar_next_btn).performClick();
        assertEquals(LoginActivity.class.getName(), awaitStarted(home).getComponent().getClassName());
    }

    @Test
    public void shortcutsFindADoctorByMobileOrByScanningHisCode() throws Exception {
        AppTestSupport.registerAndLogin("13800008024", "secret1");
        Activity page = Robolectric.buildActivity(AttentionDoctorActivity.class).setup().get();
        idleMainUntil(() -> page.findViewById(R.id.rl3) != null);
        page.findViewById(R.id.rl3).performClick();
        assertEquals(MobileSearchActivity.class.getName(), awaitStarted(page).getComponent().getClassName());

        System.setProperty("barcode.scan.text", "http://weixin.qq.com/q/zhaomin20006");
        try {
            page.findViewById(R.id.rl2).performClick();
            ShadowActivity.IntentForResult scan = shadowOf(page).getNextStartedActivityForResult();
            shadowOf(page).getNextStartedActivity();
            Activity scanner = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
            shadowOf(page).receiveResult(scan.intent, shadowOf(scanner).getResultCode(),
                    shadowOf(scanner).getResultIntent());
            assertEquals("20006", awaitStarted(page).getStringExtra(DoctorHomeActivity.FEILD_EXPERT_ID));
        } finally {
            System.clearProperty("barcode.scan.text");
        }
    }

    @Test
    public void suggestedHospitalsAndTheHospitalHomePageFollowShowInMyHospitals() throws Exception {
        AppTestSupport.registerAndLogin("13800008026", "secret1");
        ActivityController<AttentionDoctorActivity> follows =
                Robolectric.buildActivity(AttentionDoctorActivity.class).setup();
        Activity page = follows.get();
        page.findViewById(R.id.tabFav).performClick();
        idleMainUntil(() -> page.findViewById(R.id.empty_ll) != null
                && page.findViewById(R.id.empty_ll).getVisibility() == View.VISIBLE);
        String unticked = ((TextView) page.findViewById(R.id.hospName2)).getText().toString();
        page.findViewById(R.id.rl2).performClick();
        page.findViewById(R.id.attention_tv).performClick();
        ListView list = listWith(page, "贵阳南明中心医院");
        String followed = rows(list).toString();
        assertEquals(followed, 5, rows(list).size());
        assertFalse(followed, followed.contains(unticked));

        // The hospital page the list opens unfollows it, and follows it again.
        clickRow(list, "贵阳南明中心医院");
        Intent opened = awaitStarted(page);
        assertEquals(HospitalHomeActivity.class.getName(), opened.getComponent().getClassName());
        Activity hospital = Robolectric.buildActivity(HospitalHomeActivity.class, opened).setup().get();
        idleMainUntil(() -> DoctorTests.text(hospital.getWindow().getDecorView()).contains("贵阳南明中心医院"));
        hospital.findViewById(R.id.hospital_home_collect).performClick();
        menu("取消关注");
        awaitToast("取消关注");
        follows.pause().resume();
        page.findViewById(R.id.tabFav).performClick();
        assertEquals(4, rows(listWith(page, "二级甲等")).size());

        hospital.findViewById(R.id.hospital_home_collect).performClick();
        awaitToast("关注成功");
        follows.pause().resume();
        page.findViewById(R.id.tabFav).performClick();
        listWith(page, "贵阳南明中心医院");
    }
}
