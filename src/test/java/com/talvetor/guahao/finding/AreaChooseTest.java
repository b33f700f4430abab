package com.talvetor.guahao.finding;

import static com.talvetor.guahao.AppTestSupport.idleMainUntil;
import static com.talvetor.guahao.finding.FindingSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.talvetor.backend.BackendServer;
import com.talvetor.guahao.AppTestSupport;
import com.talvetor.guahao.CurrentAreaChooseActivity_A;
import com.talvetor.guahao.HomeActivity;
import com.talvetor.plat.xiaoshan.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J14: choosing the city or area; the choice becomes the default city. */
@RunWith(RobolectricTestRunner.class)
public class AreaChooseTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    @Test
    public void aProvincesCityBecomesTheDefaultCityOfTheBookingHome() {
        HomeActivity home = NationwideBookingHomeTest.nationwideHome();
        home.findViewById(R.id.home_guahao_area).performClick();
        Intent choose = shadowOf(home).getNextStartedActivity();
        assertEquals(CurrentAreaChooseActivity_A.class.getName(), choose.getComponent().getClassName());
        pickWith(home, choose, a -> {
            CurrentAreaChooseActivity_A areas = (CurrentAreaChooseActivity_A) a;
            waitForText(a, "贵阳市(自动定位)");
            assertTrue(texts(a).containsAll(java.util.Arrays.asList("热门地区", "全国", "成都市", "贵州省", "四川省")));
            tapRow(a, listOf(areas, R.id.dept_list_general), "贵州省");
            waitForText(a, "安顺市");
            tapRow(a, listOf(areas, R.id.dept_list_detail), "遵义市");
        });
        assertEquals("遵义市", AppTestSupport.stub().getDefaultCity().getAreaName());
        waitForText(home, "遵义市");
    }

    @Test
    public void nationwideAndTheLocatedCityAreOffered() {
        Activity areas = open(CurrentAreaChooseActivity_A.class, new Intent());
        waitForText(areas, "贵阳市(自动定位)");
        tapRow(areas, listOf((CurrentAreaChooseActivity_A) areas, R.id.dept_list_detail), "贵阳市(自动定位)");
        assertEquals("1801", AppTestSupport.stub().getDefaultCity().getAreaId());
        areas = open(CurrentAreaChooseActivity_A.class, new Intent());
        tapRow(areas, listOf((CurrentAreaChooseActivity_A) areas, R.id.dept_list_detail), "全国");
        assertEquals("", AppTestSupport.stub().getDefaultCity().getAreaId());
        assertEquals(Activity.RESULT_OK, shadowOf(areas).getResultCode());
    }
}
