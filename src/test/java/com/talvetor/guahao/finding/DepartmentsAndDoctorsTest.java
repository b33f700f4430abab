package com.talvetor.guahao.finding;

import static com.talvetor.guahao.AppTestSupport.idleMainUntil;
import static com.talvetor.guahao.finding.FindingSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;

import com.talvetor.backend.BackendServer;
import com.talvetor.guahao.AppTestSupport;
import com.talvetor.guahao.DeptListActivity;
import com.talvetor.guahao.DoctListActivity;
import com.talvetor.guahao.HomeActivity;
import com.talvetor.guahao.doctor.DoctorHomeActivity;
import com.talvetor.guahao.hospital.HospitalHomeActivity;
import com.talvetor.guahao.server.entity.Department;
import com.talvetor.guahao.server.entity.HospitalBriefEntity;
import com.talvetor.guahao.view.PagedItemListView;
import com.talvetor.plat.xiaoshan.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J16 and J17: a hospital's departments, then a department's doctors. */
@RunWith(RobolectricTestRunner.class)
public class DepartmentsAndDoctorsTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    private static HospitalBriefEntity hospital(String id, String name) {
        HospitalBriefEntity h = new HospitalBriefEntity();
        h.setHospId(id);
        h.setHospName(name);
        return h;
    }

    @Test
    public void bookingModuleListsDepartmentsByGroupAndOpensTheDoctors() {
        HomeActivity home = open(HomeActivity.class, new Intent());
        idleMainUntil(() -> home.findViewById(R.id.config_ll) != null
                && ((LinearLayout) home.findViewById(R.id.config_ll)).getChildCount() == 2);
        clickText(home.findViewById(R.id.config_ll), "预约挂号");
        DeptListActivity depts = open(DeptListActivity.class, shadowOf(home).getNextStartedActivity());
        waitForText(depts, "呼吸内科");
        assertFalse(texts(depts).contains("普外科"));
        tapRow(depts, listOf(depts, R.id.dept_list_general), "外科");
        waitForText(depts, "普外科");
        tapRow(depts, listOf(depts, R.id.dept_list_general), "内科");
        tapRow(depts, listOf(depts, R.id.dept_list_detail), "呼吸内科");

        DoctListActivity doctors = open(DoctListActivity.class, shadowOf(depts).getNextStartedActivity());
        waitForText(doctors, "共2位医生");
        assertTrue(texts(doctors).contains("孙丽"));
        tapRow(doctors, listIn(doctors), "周文斌");
        Intent doctor = shadowOf(doctors).getNextStartedActivity();
        assertEquals(DoctorHomeActivity.class, classOf(doctor));
        assertEquals("20007", doctor.getStringExtra(DoctorHomeActivity.FEILD_EXPERT_ID));
    }

    @Test
    public void doctorsComeInPagesOfTen() {
        Department dept = new Department();
        dept.setDepartmentId("100104");
        dept.setDepartmentName("全科医学科");
        DoctListActivity doctors = open(DoctListActivity.class,
                DoctListActivity.createIntent(hospital("1001", "贵阳南明中心医院"), dept));
        waitForText(doctors, "共12位医生");
        PagedItemListView list = (PagedItemListView) listIn(doctors);
        idleMainUntil(() -> list.getAdapter().getCount() > 2);
        int shown = list.getAdapter().getCount() - 2; // without the header and the footer
        assertEquals(10, shown);
        list.onScroll(list, 0, shown + 2, shown + 2);
        idleMainUntil(() -> list.getAdapter().getCount() - 2 == 12);
    }

    @Test
    public void headerOpensTheHospitalHomeAndAnUnknownHospitalIsRefused() {
        DeptListActivity depts = open(DeptListActivity.class,
                DeptListActivity.createIntent(hospital("1002", "贵阳云岩妇幼保健院"), true));
        waitForText(depts, "产科");
        depts.findViewById(R.id.toHos).performClick();
        Intent home = shadowOf(depts).getNextStartedActivity();
        assertEquals(HospitalHomeActivity.class.getName(), home.getComponent().getClassName());

        open(DeptListActivity.class, DeptListActivity.createIntent(hospital("9999", "不存在的医院"), true));
        waitForToast("医院不存在");
    }
}
