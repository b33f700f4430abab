package com.talvetor.guahao.finding;

import static com.talvetor.guahao.AppTestSupport.idleMainUntil;
import static com.talvetor.guahao.finding.FindingSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;

import com.talvetor.backend.BackendServer;
import com.talvetor.guahao.AppTestSupport;
import com.talvetor.guahao.DeptListActivity;
import com.talvetor.guahao.HomeActivity;
import com.talvetor.guahao.HospListActivity;
import com.talvetor.guahao.fragment.HomeHospitalFragment;
import com.talvetor.guahao.hospital.HospitalBrief;
import com.talvetor.guahao.intelligentDiagnose.OrganChooseActivity;
import com.talvetor.guahao.personinfo.CompletePersonActivity;
import com.talvetor.guahao.web.WebShareAcvtiity;
import com.talvetor.plat.xiaoshan.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J12: the local hospital home of tab 0. */
@RunWith(RobolectricTestRunner.class)
public class LocalHospitalHomeTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    private static LinearLayout grid(HomeActivity home) {
        return (LinearLayout) home.findViewById(R.id.config_ll);
    }

    @Test
    public void homeShowsTheFirstHospitalAndAnotherCanBeChosen() {
        HomeActivity home = open(HomeActivity.class, new Intent());
        idleMainUntil(() -> shownTab(home) instanceof HomeHospitalFragment);
        waitForText(home, "萧山区第一人民医院");
        idleMainUntil(() -> grid(home) != null && grid(home).getChildCount() == 2);
        assertTrue(texts(home).contains("医院导航"));

        home.findViewById(R.id.tv_changehos).performClick();
        Intent pick = shadowOf(home).getNextStartedActivity();
        HospListActivity list = open(HospListActivity.class, pick);
        tapRow(list, listIn(list), "萧山区中医院");
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, shadowOf(list).getResultIntent());

        waitForText(home, "萧山区中医院");
        idleMainUntil(() -> grid(home).getChildCount() == 1);
        home.findViewById(R.id.config_1).performClick();
        Intent dept = shadowOf(home).getNextStartedActivity();
        assertEquals("com.talvetor.plat.guizhou.CHOOSE_DEPARTMENT", dept.getAction());
    }

    @Test
    public void eachModuleOpensItsScreenAndQueueAndReportsNeedLoginAndRealName() throws Exception {
        HomeActivity home = open(HomeActivity.class, new Intent());
        idleMainUntil(() -> grid(home) != null && grid(home).getChildCount() == 2);
        assertEquals(2, ((LinearLayout) home.findViewById(R.id.consult_points)).getChildCount());

        clickText(grid(home), "排队候诊");
        assertEquals("com.talvetor.plat.guizhou.LOGIN", shadowOf(home).getNextStartedActivity().getAction());
        login("13800000071", false);
        clickText(grid(home), "报告查询");
        idleMainUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(CompletePersonActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        login("13800000072", true);
        clickText(grid(home), "排队候诊");
        idleMainUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(WebShareAcvtiity.class.getName(), web.getComponent().getClassName());
        assertEquals("/h5/wait/index.html?from=app&appid=p_android_xiaoshan", web.getStringExtra(WebShareAcvtiity.EXTRA_URL));

        clickText(grid(home), "智能导诊");
        Intent triage = shadowOf(home).getNextStartedActivity();
        assertEquals(OrganChooseActivity.class.getName(), triage.getComponent().getClassName());
        assertEquals("1005", triage.getStringExtra("hospitalId"));
        clickText(grid(home), "医院简介");
        Intent brief = shadowOf(home).getNextStartedActivity();
        assertEquals(HospitalBrief.class.getName(), brief.getComponent().getClassName());
    }
}
