package com.talvetor.guahao.finding;

import static com.talvetor.guahao.finding.FindingSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.talvetor.backend.BackendServer;
import com.talvetor.guahao.AppTestSupport;
import com.talvetor.guahao.CurrentAreaChooseActivity_A;
import com.talvetor.guahao.HomeActivity;
import com.talvetor.guahao.HospListActivity;
import com.talvetor.guahao.HospListActivity_A;
import com.talvetor.guahao.server.entity.CityEntity;
import com.talvetor.guahao.server.entity.HospitalBriefEntity;
import com.talvetor.plat.xiaoshan.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J15: the hospitals of the chosen area. */
@RunWith(RobolectricTestRunner.class)
public class HospitalListTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    @Test
    public void theListFollowsTheAreaChosenInItsTitleAndReturnsTheTappedHospital() {
        HomeActivity home = NationwideBookingHomeTest.nationwideHome();
        home.findViewById(R.id.itemHospital).performClick();
        HospListActivity_A list = open(HospListActivity_A.class, shadowOf(home).getNextStartedActivity());
        waitForText(list, "共找到3家医院");
        assertTrue(texts(list).contains("贵州花溪骨科医院"));

        list.getSupportActionBar().getCustomView().performClick();
        Intent choose = shadowOf(list).getNextStartedActivity();
        assertEquals(CurrentAreaChooseActivity_A.class.getName(), choose.getComponent().getClassName());
        pickWith(list, choose, a -> {
            tapRow(a, listOf((CurrentAreaChooseActivity_A) a, R.id.dept_list_general), "贵州省");
            tapRow(a, listOf((CurrentAreaChooseActivity_A) a, R.id.dept_list_detail), "遵义市");
        });
        waitForText(list, "共找到1家医院");
        tapRow(list, listIn(list), "遵义红花岗人民医院");
        assertTrue(list.isFinishing());
        assertEquals("1004", ((HospitalBriefEntity) shadowOf(list).getResultIntent()
                .getSerializableExtra("com.talvetor.plat.guizhou.extra.HOSPITAL_BRIEF_ENTITY")).getHospId());
    }

    @Test
    public void bookAgainOpensTheDepartmentsAndAnAreaWithoutHospitalsShowsNone() {
        CityEntity zunyi = new CityEntity();
        zunyi.setAreaId("1802");
        zunyi.setAreaName("遵义市");
        zunyi.setDistrict("");
        AppTestSupport.stub().setDefaultCity(zunyi);
        Activity list = open(HospListActivity.class, HospListActivity.createIntent(true).putExtra("come_from", 3));
        tapRow(list, listIn(list), "遵义红花岗人民医院");
        Intent depts = shadowOf(list).getNextStartedActivity();
        assertEquals("com.talvetor.plat.guizhou.CHOOSE_DEPARTMENT", depts.getAction());
        assertFalse(list.isFinishing());

        CityEntity chengdu = new CityEntity();
        chengdu.setAreaId("2201");
        chengdu.setAreaName("成都市");
        chengdu.setDistrict("");
        AppTestSupport.stub().setDefaultCity(chengdu);
        list = open(HospListActivity.class, HospListActivity.createIntent(true));
        waitForText(list, "暂无医院");
    }
}
