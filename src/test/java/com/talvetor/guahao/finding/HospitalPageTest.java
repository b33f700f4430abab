package com.talvetor.guahao.finding;

import static com.talvetor.guahao.AppTestSupport.idleMainUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.*;
import android.view.View;
import android.widget.*;
import com.baidu.mapapi.map.*;
import com.talvetor.backend.BackendServer;
import com.talvetor.guahao.*;
import com.talvetor.guahao.hospital.*;
import com.talvetor.guahao.hospital.navigation.HospitalNavigationActivity;
import com.talvetor.guahao.server.entity.HospitalBriefEntity;
import com.talvetor.plat.xiaoshan.R;
import java.lang.reflect.Field;
import java.util.*;
import org.junit.Test;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

/** Hospital home page and brief, hospital navigation (map stand-in, dialer, map app, floor plans). */
@RunWith(RobolectricTestRunner.class)
public class HospitalPageTest extends FindingTest {

    /** The hospital page as the departments' header and the search results open it. */
    private static Activity hospitalPage(String hospitalId, String name) {
        Activity page = open(HospitalHomeActivity.class,
                HospitalHomeActivity.getInstance(RuntimeEnvironment.getApplication(), hospitalId, false));
        waitForText(page, name);
        return page;
    }

    private static void tapModule(Activity page, String title) {
        tapRow((GridView) page.findViewById(R.id.hospital_modules_scroll), title);
    }

    private static boolean showsAPicture(View root) {
        return find(root, v -> v instanceof ImageView && ((ImageView) v).getDrawable() instanceof BitmapDrawable) != null;
    }

    private static Object field(Object of, String name) throws Exception {
        Field f = of.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(of);
    }

    @Test
    public void pageShowsTheHospitalItsModulesAndTheBriefWithItsAppraisals() {
        Activity page = hospitalPage("1001", "贵阳南明中心医院");
        assertTrue(texts(page).containsAll(Arrays.asList("三级甲等", "3268")));
        tapModule(page, "预约挂号");
        assertEquals(DeptListActivity.class, classOf(shadowOf(page).getNextStartedActivity()));
        tapModule(page, "医院简介");
        Activity brief = openStarted(page);
        assertTrue(texts(brief).containsAll(Arrays.asList("满意度75%", "共4条评价"))); // the seed's reviews of its doctors
        clickText(brief.getWindow().getDecorView(), "共4条评价");
        Activity appraisals = openStarted(brief);
        waitForText(appraisals, "做了胃镜，李医生讲解得很清楚，按方吃药两周后好转。"); // the newest first
        assertTrue(texts(appraisals).containsAll(Arrays.asList("4", "服务态度满意度：75%")));
    }

    @Test
    public void theOlderHospitalPageListsTheServersModules() {
        HospitalBriefEntity hospital = new HospitalBriefEntity();
        hospital.setHospId("1001");
        Activity page = open(HospitalHomepageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HospitalHomepageActivity.class).putExtra("hospital", hospital));
        waitForText(page, "医院简介"); // the page is laid out anew once loaded
        assertTrue(texts(page).containsAll(Arrays.asList("预约挂号", "排队候诊", "医院导航")));
        tapRow((ListView) page.findViewById(R.id.hospitalhomepage_listView), "医院简介");
        assertEquals(HospitalBrief.class, classOf(shadowOf(page).getNextStartedActivity()));
    }

    private static boolean followed(Activity page) {
        ImageView star = (ImageView) page.findViewById(R.id.hospital_home_collect);
        return shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.hospital_home_collect_true;
    }

    @Test
    public void followsAreKeptPerUserAndCanBeUndone() throws Exception {
        login("13800000074", false);
        Activity page = hospitalPage("1002", "贵阳云岩妇幼保健院");
        assertFalse(followed(page));
        page.findViewById(R.id.hospital_home_collect).performClick();
        waitForToast("关注成功");
        idleMainUntil(() -> followed(page));
        login("13800000075", false);
        assertFalse(followed(hospitalPage("1002", "贵阳云岩妇幼保健院")));
        AppTestSupport.stub().login("13800000074", "secret1", null);
        Activity again = hospitalPage("1002", "贵阳云岩妇幼保健院");
        assertTrue(followed(again));
        again.findViewById(R.id.hospital_home_collect).performClick();
        tapRow((ListView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof ListView),
                "取消关注");
        waitForToast("取消关注");
        idleMainUntil(() -> !followed(again));
    }

    @Test
    public void modulesTheHospitalLacksAreRefusedAndQueueAndFollowNeedLogin() {
        Activity page = hospitalPage("1006", "萧山区中医院");
        tapModule(page, "处方查询");
        waitForToast("该功能暂未开通");
        assertNull(shadowOf(page).getNextStartedActivity());
        tapModule(page, "报告查询");
        assertEquals("com.talvetor.plat.guizhou.LOGIN", shadowOf(page).getNextStartedActivity().getAction());
        page.findViewById(R.id.hospital_home_collect).performClick();
        assertEquals(LoginActivity.class, classOf(shadowOf(page).getNextStartedActivity()));
    }

    @Test
    public void mapMarksTheHospitalAndTheFloorPlansComeFromTheServer() throws Exception {
        Activity page = hospitalPage("1001", "贵阳南明中心医院");
        tapModule(page, "医院导航");
        ShadowWindowManagerImpl windows = Shadow.extract(page.getWindowManager());
        for (View popup : windows.getViews()) { // off Wi-Fi the page asks first
            if (texts(popup).contains("继续")) {
                clickText(popup, "继续");
            }
        }
        Activity nav = openStarted(page);
        idleMainUntil(() -> !ShadowDialog.getLatestDialog().isShowing()); // the navigation's request
        Object map = ((MapView) nav.findViewById(R.id.map_navigation_fragment_bmapView)).getMap();
        MarkerOptions marker = (MarkerOptions) field(((List<?>) field(map, "mOverlays")).get(0), "options");
        assertEquals(26.5689, marker.getPosition().latitude, 1e-6);
        assertEquals(106.7135, marker.getPosition().longitude, 1e-6);

        clickText(nav.getWindow().getDecorView(), "电话：0851-85512000");
        tapRow((ListView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof ListView),
                "0851-85512000");
        Intent call = shadowOf(nav).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0851-85512000", call.getDataString());

        nav.findViewById(R.id.hospital_navigation_inner).performClick();
        idleMainUntil(() -> showsAPicture(nav.findViewById(R.id.hospital_navigation_father))); // the plan
        nav.findViewById(R.id.inner_navigation_floor).performClick();
        idleMainUntil(() -> nav.findViewById(R.id.floorsList) != null);
        tapRow((ListView) nav.findViewById(R.id.floorsList), "门诊一楼");
        Intent plan = shadowOf(nav).getNextStartedActivity();
        assertEquals("http://127.0.0.1:" + BackendServer.port() + "/static/nav/1001_f1.png", plan.getStringExtra("gragh_url"));
        Activity floor = open(classOf(plan), plan);
        idleMainUntil(() -> showsAPicture(floor.getWindow().getDecorView()));
    }

    @Test
    public void aSingleNumberIsDialledWithoutItsExtension() throws Exception {
        HospitalEntity hospital = AppTestSupport.stub().getHospitalDetail("1001");
        hospital.setHospitalPhone("0851-85512000转8001");
        Activity nav = open(HospitalNavigationActivity.class,
                HospitalNavigationActivity.getIntent(RuntimeEnvironment.getApplication(), hospital));
        clickText(nav.getWindow().getDecorView(), "电话：0851-85512000转8001");
        tapRow((ListView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof ListView),
                "0851-85512000");
        assertEquals("tel:0851-85512000", shadowOf(nav).getNextStartedActivity().getDataString());
    }

    @Test
    public void leavingTheMapBeforeThePhotoArrivesIsSafe() throws Exception {
        PausedExecutorService downloads = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(downloads); // the photo's download waits
        HospitalEntity hospital = AppTestSupport.stub().getHospitalDetail("1001");
        Robolectric.buildActivity(HospitalNavigationActivity.class,
                HospitalNavigationActivity.getIntent(RuntimeEnvironment.getApplication(), hospital))
                .setup().pause().stop().destroy(); // the map has loaded
        downloads.runAll();
        shadowOf(android.os.Looper.getMainLooper()).idle(); // the photo's callback
    }

    @Test
    public void onWifiTheMapOpensAtOnceAndTheAddressNeedsTheMapApp() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Activity page = hospitalPage("1003", "贵州花溪骨科医院");
        tapModule(page, "医院导航");
        Activity nav = openStarted(page);
        idleMainUntil(() -> nav.findViewById(R.id.hospital_navigation_container).getVisibility() == View.GONE); // no plans

        String address = "地址：贵州省贵阳市花溪区清溪路28号";
        clickText(nav.getWindow().getDecorView(), address);
        waitForToast("未安装百度地图，无法导航");
        PackageInfo baiduMap = new PackageInfo();
        baiduMap.packageName = "com.baidu.BaiduMap";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(baiduMap);
        clickText(nav.getWindow().getDecorView(), address);
        assertEquals("geo:26.4108,106.6702?q=贵州花溪骨科医院", shadowOf(nav).getNextStartedActivity().getDataString());

        // The district home's 医院导航 offers the floor plans of its hospital, which has them.
        HomeActivity home = home();
        waitForText(home, "医院导航");
        idleMainUntil(() -> !ShadowDialog.getLatestDialog().isShowing()); // the hospital's requests
        clickText(home.findViewById(R.id.config_ll), "医院导航");
        Activity district = openStarted(home);
        idleMainUntil(() -> !ShadowDialog.getLatestDialog().isShowing()); // the navigation's request
        assertEquals(View.VISIBLE, district.findViewById(R.id.hospital_navigation_container).getVisibility());
    }
}
