package com.talvetor.guahao.finding;

import static com.talvetor.guahao.AppTestSupport.idleMainUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.talvetor.backend.BackendServer;
import com.talvetor.guahao.*;
import com.talvetor.guahao.fragment.HomeAppointmentFragment_A;
import com.talvetor.guahao.fragment.HomeHospitalFragment;
import com.talvetor.guahao.me.MyOrderActivity;
import com.talvetor.guahao.personinfo.CompletePersonActivity;
import com.talvetor.guahao.server.entity.Department;
import com.talvetor.guahao.web.WebShareAcvtiity;
import com.talvetor.plat.xiaoshan.R;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Local hospital home, nationwide booking home, area choice. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends FindingTest {

    private static LinearLayout grid(HomeActivity home) {
        return (LinearLayout) home.findViewById(R.id.config_ll);
    }

    /** Three modules a row. */
    private static void waitForRows(HomeActivity home, int rows) {
        idleMainUntil(() -> grid(home) != null && grid(home).getChildCount() == rows);
    }

    @Test
    public void localHomeShowsTheFirstHospitalAndAnotherCanBeChosen() {
        HomeActivity home = home();
        waitForText(home, "萧山区第一人民医院");
        waitForRows(home, 2);
        home.findViewById(R.id.tv_changehos).performClick();
        pickWith(home, hospitals -> tapRow(list(hospitals), "萧山区中医院"));
        waitForText(home, "萧山区中医院");
        waitForRows(home, 1);
        clickText(grid(home), "预约挂号");
        assertEquals("com.talvetor.plat.guizhou.CHOOSE_DEPARTMENT", shadowOf(home).getNextStartedActivity().getAction());
    }

    @Test
    public void localModulesOpenTheirScreensAndQueueNeedsLoginAndRealName() throws Exception {
        HomeActivity home = home();
        waitForRows(home, 2);
        assertEquals(2, ((LinearLayout) home.findViewById(R.id.consult_points)).getChildCount()); // banners
        Gallery banners = (Gallery) home.findViewById(R.id.consult_advertisement);
        idleMainUntil(() -> banners.getChildCount() > 0
                && ((ImageView) banners.getChildAt(0)).getDrawable() instanceof BitmapDrawable); // the seeded picture loads
        clickText(grid(home), "排队候诊");
        assertEquals("com.talvetor.plat.guizhou.LOGIN", shadowOf(home).getNextStartedActivity().getAction());
        login("13800000071", false);
        clickText(grid(home), "报告查询");
        idleMainUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(CompletePersonActivity.class, classOf(shadowOf(home).getNextStartedActivity()));
        login("13800000072", true);
        clickText(grid(home), "排队候诊");
        idleMainUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals("http://127.0.0.1:" + BackendServer.port()
                + "/h5/wait/index.html?from=app&appid=p_android_xiaoshan",
                shadowOf(home).getNextStartedActivity().getStringExtra(WebShareAcvtiity.EXTRA_URL));
        clickText(grid(home), "智能导诊");
        assertEquals("1005", shadowOf(home).getNextStartedActivity().getStringExtra("hospitalId"));
    }

    @Test
    public void bookingWalksFromHospitalToDepartmentToDoctorsAndNextSwitchesBack() {
        HomeActivity home = nationwideHome();
        home.findViewById(R.id.itemDept).performClick();
        waitForToast("请先选择医院");
        assertNull(shadowOf(home).getNextStartedActivity());
        home.findViewById(R.id.btnGuahao).performClick();
        pickWith(home, hospitals -> tapRow(list(hospitals), "贵阳南明中心医院"));
        pickWith(home, depts -> {
            tapRow(list(depts, R.id.dept_list_general), "外科");
            tapRow(list(depts, R.id.dept_list_detail), "骨科");
        });
        Intent doctors = shadowOf(home).getNextStartedActivity();
        assertEquals("com.talvetor.plat.guizhou.CHOOSE_DOCTOR", doctors.getAction());
        assertEquals("骨科", ((Department) doctors.getSerializableExtra(
                "com.talvetor.plat.guizhou.extra.DEPARTMENT_ENTITY")).getDepartmentName());
        assertTrue(texts(home).contains("贵阳南明中心医院"));
        home.findViewById(R.id.next).performClick();
        idleMainUntil(() -> shownTab(home) instanceof HomeHospitalFragment);
    }

    @Test
    public void anAreaChosenElsewhereClearsTheHospitalWhenHomeStartsAgain() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup();
        HomeActivity home = controller.get();
        idleMainUntil(() -> shownTab(home) instanceof HomeHospitalFragment);
        home.findViewById(R.id.next).performClick();
        idleMainUntil(() -> shownTab(home) instanceof HomeAppointmentFragment_A);
        waitForText(home, "贵阳市");
        home.findViewById(R.id.itemHospital).performClick();
        pickWith(home, hospitals -> tapRow(list(hospitals), "贵阳南明中心医院"));
        waitForText(home, "贵阳南明中心医院");
        controller.pause().stop();
        setDefaultCity("1802", "遵义市");
        controller.restart().start().resume();
        waitForText(home, "遵义市");
        assertFalse(texts(home).contains("贵阳南明中心医院"));
        assertTrue(texts(home).contains("请选择要预约的医院"));
    }

    @Test
    public void ordersShortcutNeedsLogin() throws Exception {
        HomeActivity home = nationwideHome();
        home.findViewById(R.id.home_guahao_bottom_3).performClick();
        assertEquals("com.talvetor.plat.guizhou.LOGIN", shadowOf(home).getNextStartedActivity().getAction());
        login("13800000073", false);
        home.findViewById(R.id.home_guahao_bottom_3).performClick();
        assertEquals(MyOrderActivity.class, classOf(shadowOf(home).getNextStartedActivity()));
    }

    @Test
    public void aProvincesCityOrNationwideBecomesTheDefaultCity() {
        HomeActivity home = nationwideHome();
        home.findViewById(R.id.home_guahao_area).performClick();
        pickWith(home, areas -> {
            waitForText(areas, "贵阳市(自动定位)");
            assertTrue(texts(areas).containsAll(Arrays.asList("热门地区", "全国", "成都市", "贵州省", "四川省")));
            tapRow(list(areas, R.id.dept_list_general), "贵州省");
            tapRow(list(areas, R.id.dept_list_detail), "遵义市");
        });
        assertEquals("1802", AppTestSupport.stub().getDefaultCity().getAreaId());
        waitForText(home, "遵义市");
        home.findViewById(R.id.home_guahao_area).performClick();
        pickWith(home, areas -> tapRow(list(areas, R.id.dept_list_detail), "全国"));
        assertEquals("", AppTestSupport.stub().getDefaultCity().getAreaId());
        waitForText(home, "全国");
    }
}
