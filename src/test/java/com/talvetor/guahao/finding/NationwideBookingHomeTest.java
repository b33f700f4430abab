package com.talvetor.guahao.finding;

import static com.talvetor.guahao.AppTestSupport.idleMainUntil;
import static com.talvetor.guahao.finding.FindingSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.talvetor.backend.BackendServer;
import com.talvetor.guahao.AppTestSupport;
import com.talvetor.guahao.DeptListActivity;
import com.talvetor.guahao.HomeActivity;
import com.talvetor.guahao.HospListActivity_A;
import com.talvetor.guahao.fragment.HomeAppointmentFragment_A;
import com.talvetor.guahao.fragment.HomeHospitalFragment;
import com.talvetor.guahao.AttentionDoctorActivity;
import com.talvetor.guahao.intelligentDiagnose.OrganChooseActivity;
import com.talvetor.guahao.me.MyOrderActivity;
import com.talvetor.guahao.server.entity.Department;
import com.talvetor.guahao.server.entity.HospitalBriefEntity;
import com.talvetor.plat.xiaoshan.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J13: the nationwide booking home, area to hospital to department to the doctor list. */
@RunWith(RobolectricTestRunner.class)
public class NationwideBookingHomeTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    @Test
    public void bookingWalksFromHospitalToDepartmentToDoctorsAndNextSwitchesBack() {
        HomeActivity home = nationwideHome();
        home.findViewById(R.id.btnGuahao).performClick();
        Intent hospitals = shadowOf(home).getNextStartedActivity();
        assertEquals(HospListActivity_A.class.getName(), hospitals.getComponent().getClassName());
        pickWith(home, hospitals, a -> tapRow(a, listIn(a), "贵阳南明中心医院"));

        Intent depts = shadowOf(home).getNextStartedActivity();
        assertEquals("贵阳南明中心医院", ((HospitalBriefEntity) depts.getSerializableExtra(
                "com.talvetor.plat.guizhou.extra.HOSPITAL_BRIEF_ENTITY")).getHospName());
        pickWith(home, depts, a -> {
            tapRow(a, listOf((DeptListActivity) a, R.id.dept_list_general), "外科");
            tapRow(a, listOf((DeptListActivity) a, R.id.dept_list_detail), "骨科");
        });

        Intent doctors = shadowOf(home).getNextStartedActivity();
        assertEquals("com.talvetor.plat.guizhou.CHOOSE_DOCTOR", doctors.getAction());
        assertEquals("骨科", ((Department) doctors.getSerializableExtra(
                "com.talvetor.plat.guizhou.extra.DEPARTMENT_ENTITY")).getDepartmentName());
        assertTrue(texts(home).contains("贵阳南明中心医院"));

        home.findViewById(R.id.next).performClick();
        idleMainUntil(() -> shownTab(home) instanceof HomeHospitalFragment);
        waitForText(home, "萧山区第一人民医院");
    }

    /** Opens tab 0 in nationwide mode and waits for the located city. */
    static HomeActivity nationwideHome() {
        HomeActivity home = open(HomeActivity.class, new Intent());
        idleMainUntil(() -> shownTab(home) instanceof HomeHospitalFragment);
        home.findViewById(R.id.next).performClick();
        idleMainUntil(() -> shownTab(home) instanceof HomeAppointmentFragment_A);
        waitForText(home, "贵阳市");
        return home;
    }

    @Test
    public void departmentNeedsAHospitalFirstAndTheShortcutsOpenTheirScreens() throws Exception {
        HomeActivity home = nationwideHome();
        home.findViewById(R.id.itemDept).performClick();
        waitForToast("请先选择医院");
        assertNull(shadowOf(home).getNextStartedActivity());

        home.findViewById(R.id.home_guahao_bottom_1).performClick();
        assertEquals(OrganChooseActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.home_guahao_bottom_3).performClick();
        assertEquals("com.talvetor.plat.guizhou.LOGIN", shadowOf(home).getNextStartedActivity().getAction());
        login("13800000073", false);
        home.findViewById(R.id.home_guahao_bottom_3).performClick();
        assertEquals(MyOrderActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.home_guahao_bottom_2).performClick();
        assertEquals(AttentionDoctorActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
