package com.talvetor.guahao.finding;

import static com.talvetor.guahao.AppTestSupport.idleMainUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import com.talvetor.guahao.*;
import com.talvetor.guahao.doctor.DoctorHomeActivity;
import com.talvetor.guahao.hospital.HospitalHomeActivity;
import com.talvetor.guahao.server.entity.*;
import com.talvetor.guahao.view.PagedItemListView;
import com.talvetor.plat.xiaoshan.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;

/** Hospitals of the area, departments of a hospital, doctors of a department. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest extends FindingTest {

    private static final String HOSPITAL = "com.talvetor.plat.guizhou.extra.HOSPITAL_BRIEF_ENTITY";

    private static HospitalBriefEntity hospital(String id, String name) {
        HospitalBriefEntity h = new HospitalBriefEntity();
        h.setHospId(id);
        h.setHospName(name);
        return h;
    }

    @Test
    public void theHospitalListFollowsTheAreaOfItsTitleAndReturnsTheTappedHospital() {
        HomeActivity home = nationwideHome();
        home.findViewById(R.id.itemHospital).performClick();
        HospListActivity_A hospitals = (HospListActivity_A) openStarted(home);
        waitForText(hospitals, "共找到3家医院");
        hospitals.getSupportActionBar().getCustomView().performClick();
        pickWith(hospitals, areas -> {
            tapRow(list(areas, R.id.dept_list_general), "贵州省");
            tapRow(list(areas, R.id.dept_list_detail), "遵义市");
        });
        waitForText(hospitals, "共找到1家医院");
        tapRow(list(hospitals), "遵义红花岗人民医院");
        assertTrue(hospitals.isFinishing());
        assertEquals("1004", ((HospitalBriefEntity) shadowOf(hospitals).getResultIntent().getSerializableExtra(HOSPITAL))
                .getHospId());
    }

    @Test
    public void theHospitalListStillTakesAnAreaAfterItIsRecreated() {
        HomeActivity home = nationwideHome();
        home.findViewById(R.id.itemHospital).performClick();
        ActivityController<HospListActivity_A> list = Robolectric.buildActivity(HospListActivity_A.class,
                shadowOf(home).getNextStartedActivity()).setup();
        waitForText(list.get(), "共找到3家医院");
        HospListActivity_A hospitals = list.recreate().get();
        hospitals.getSupportActionBar().getCustomView().performClick();
        pickWith(hospitals, areas -> {
            tapRow(list(areas, R.id.dept_list_general), "贵州省");
            tapRow(list(areas, R.id.dept_list_detail), "遵义市");
        });
        waitForText(hospitals, "共找到1家医院");
    }

    @Test
    public void bookAgainOpensTheDepartmentsAndAnAreaWithoutHospitalsShowsNone() {
        setDefaultCity("1802", "遵义市");
        Activity hospitals = open(HospListActivity.class, HospListActivity.createIntent(true).putExtra("come_from", 3));
        tapRow(list(hospitals), "遵义红花岗人民医院");
        assertEquals(DeptListActivity.class, classOf(shadowOf(hospitals).getNextStartedActivity()));
        setDefaultCity("2201", "成都市");
        waitForText(open(HospListActivity.class, HospListActivity.createIntent(true)), "暂无医院");
    }

    @Test
    public void bookingModuleListsDepartmentsByGroupAndOpensTheirDoctors() {
        HomeActivity home = home();
        idleMainUntil(() -> home.findViewById(R.id.config_ll) != null
                && ((LinearLayout) home.findViewById(R.id.config_ll)).getChildCount() == 2);
        clickText(home.findViewById(R.id.config_ll), "预约挂号");
        DeptListActivity depts = (DeptListActivity) openStarted(home);
        waitForText(depts, "呼吸内科");
        tapRow(list(depts, R.id.dept_list_general), "外科");
        waitForText(depts, "普外科");
        tapRow(list(depts, R.id.dept_list_general), "内科");
        tapRow(list(depts, R.id.dept_list_detail), "呼吸内科");

        Activity doctors = openStarted(depts);
        waitForText(doctors, "共2位医生");
        assertTrue(texts(doctors).contains("孙丽"));
        tapRow(list(doctors), "周文斌");
        Intent doctor = shadowOf(doctors).getNextStartedActivity();
        assertEquals(DoctorHomeActivity.class, classOf(doctor));
        assertEquals("20007", doctor.getStringExtra(DoctorHomeActivity.FEILD_EXPERT_ID));
    }

    @Test
    public void doctorsComeInPagesOfTen() {
        Department dept = new Department();
        dept.setDepartmentId("100104");
        dept.setDepartmentName("全科医学科");
        Activity doctors = open(DoctListActivity.class,
                DoctListActivity.createIntent(hospital("1001", "贵阳南明中心医院"), dept));
        waitForText(doctors, "共12位医生");
        PagedItemListView list = (PagedItemListView) list(doctors);
        idleMainUntil(() -> list.getAdapter().getCount() - 2 == 10); // rows between the header and the footer
        list.onScroll(list, 0, 12, 12); // scrolled to the last row
        idleMainUntil(() -> list.getAdapter().getCount() - 2 == 12);
    }

    @Test
    public void theDepartmentsHeaderOpensTheHospitalPageAndAnUnknownHospitalIsRefused() {
        DeptListActivity depts = open(DeptListActivity.class,
                DeptListActivity.createIntent(hospital("1002", "贵阳云岩妇幼保健院"), true));
        waitForText(depts, "产科");
        depts.findViewById(R.id.toHos).performClick();
        assertEquals(HospitalHomeActivity.class, classOf(shadowOf(depts).getNextStartedActivity()));
        open(DeptListActivity.class, DeptListActivity.createIntent(hospital("9999", "不存在的医院"), true));
        waitForToast("医院不存在");
    }
}
