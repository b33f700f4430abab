package com.talvetor.guahao.finding;

import static com.talvetor.guahao.finding.FindingSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.talvetor.backend.BackendServer;
import com.talvetor.guahao.AppTestSupport;
import com.talvetor.guahao.DeptListActivity;
import com.talvetor.guahao.hospital.HospitalAppraiseActivity;
import com.talvetor.guahao.hospital.HospitalBrief;
import com.talvetor.guahao.hospital.HospitalHomeActivity;
import com.talvetor.plat.xiaoshan.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J28: the hospital home page, its modules and its brief. */
@RunWith(RobolectricTestRunner.class)
public class HospitalHomeTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    /** The hospital page as the departments' header opens it. */
    static Activity hospitalHome(String hospitalId, String name) {
        Activity home = open(HospitalHomeActivity.class,
                HospitalHomeActivity.getInstance(RuntimeEnvironment.getApplication(), hospitalId, false));
        waitForText(home, name);
        return home;
    }

    static GridView modules(Activity home) {
        return (GridView) home.findViewById(R.id.hospital_modules_scroll);
    }

    @Test
    public void homeShowsTheHospitalItsModulesAndTheBriefWithItsAppraisals() {
        Activity home = hospitalHome("1001", "贵阳南明中心医院");
        assertTrue(texts(home).containsAll(java.util.Arrays.asList("三级甲等", "3268")));
        tapRow(home, modules(home), "预约挂号");
        Intent depts = shadowOf(home).getNextStartedActivity();
        assertEquals(DeptListActivity.class, classOf(depts));
        assertEquals("1001", ((com.talvetor.guahao.server.entity.HospitalBriefEntity) depts
                .getSerializableExtra("com.talvetor.plat.guizhou.extra.HOSPITAL_BRIEF_ENTITY")).getHospId());

        tapRow(home, modules(home), "医院简介");
        Activity brief = open(HospitalBrief.class, shadowOf(home).getNextStartedActivity());
        assertTrue(texts(brief).containsAll(java.util.Arrays.asList("满意度96%", "满意度94%", "共128条评价")));
        clickText(brief.getWindow().getDecorView(), "共128条评价");
        assertEquals(HospitalAppraiseActivity.class, classOf(shadowOf(brief).getNextStartedActivity()));
    }

    @Test
    public void modulesTheHospitalLacksAreRefusedAndQueueNeedsLogin() {
        Activity home = hospitalHome("1006", "萧山区中医院");
        tapRow(home, modules(home), "处方查询");
        waitForToast("该功能暂未开通");
        assertNull(shadowOf(home).getNextStartedActivity());
        tapRow(home, modules(home), "报告查询");
        assertEquals("com.talvetor.plat.guizhou.LOGIN", shadowOf(home).getNextStartedActivity().getAction());
    }
}
