package com.talvetor.guahao.finding;

import static com.talvetor.guahao.AppTestSupport.idleMainUntil;
import static com.talvetor.guahao.finding.FindingSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.talvetor.backend.BackendServer;
import com.talvetor.guahao.AppTestSupport;
import com.talvetor.guahao.hospital.HospitalEntity;
import com.talvetor.guahao.hospital.navigation.HospitalFloorsNavigationActivity;
import com.talvetor.guahao.hospital.navigation.HospitalNavigationActivity;
import com.talvetor.plat.xiaoshan.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.List;

/** J29: the hospital's map with its marker, dialer and map app, and the in-hospital plans. */
@RunWith(RobolectricTestRunner.class)
public class HospitalNavigationTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    /** The marker the map stand-in was given. */
    private static MarkerOptions marker(Activity nav) throws Exception {
        Object map = ((MapView) nav.findViewById(R.id.map_navigation_fragment_bmapView)).getMap();
        Field overlays = map.getClass().getDeclaredField("mOverlays");
        overlays.setAccessible(true);
        Object overlay = ((List<?>) overlays.get(map)).get(0);
        Field options = overlay.getClass().getDeclaredField("options");
        options.setAccessible(true);
        return (MarkerOptions) options.get(overlay);
    }

    private static boolean showsAPicture(View v) {
        if (v instanceof ImageView && ((ImageView) v).getDrawable() instanceof BitmapDrawable) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (showsAPicture(((ViewGroup) v).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Taps the text in the popup windows the activity shows. */
    private static void clickInPopup(Activity a, String text) {
        ShadowWindowManagerImpl windows = Shadow.extract(a.getWindowManager());
        for (View root : windows.getViews()) {
            if (texts(root).contains(text)) {
                clickText(root, text);
                return;
            }
        }
        fail("no popup shows " + text);
    }

    @Test
    public void mapShowsTheHospitalAndTheFloorPlansComeFromTheServer() throws Exception {
        Activity home = HospitalHomeTest.hospitalHome("1001", "贵阳南明中心医院");
        tapRow(home, HospitalHomeTest.modules(home), "医院导航");
        clickInPopup(home, "继续");
        Activity nav = open(HospitalNavigationActivity.class, shadowOf(home).getNextStartedActivity());
        idleMainUntil(() -> !ShadowDialog.getLatestDialog().isShowing()); // the navigation's request
        assertEquals(26.5689, marker(nav).getPosition().latitude, 1e-6);
        assertEquals(106.7135, marker(nav).getPosition().longitude, 1e-6);

        clickText(nav.getWindow().getDecorView(), "电话：0851-85512000");
        tapRow(nav, (ListView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView()), "0851-85512000");
        Intent call = shadowOf(nav).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0851-85512000", call.getDataString());

        assertEquals(View.VISIBLE, nav.findViewById(R.id.hospital_navigation_container).getVisibility());
        nav.findViewById(R.id.hospital_navigation_inner).performClick();
        idleMainUntil(() -> showsAPicture(nav.findViewById(R.id.hospital_navigation_father)));
        nav.findViewById(R.id.inner_navigation_floor).performClick();
        idleMainUntil(() -> nav.findViewById(R.id.floorsList) != null);
        ListView floors = (ListView) nav.findViewById(R.id.floorsList);
        tapRow(nav, floors, "门诊一楼");
        Intent plan = shadowOf(nav).getNextStartedActivity();
        assertEquals("http://127.0.0.1:" + BackendServer.port() + "/static/nav/1001_f1.png",
                plan.getStringExtra("gragh_url"));
        Activity floor = open(HospitalFloorsNavigationActivity.class, plan);
        idleMainUntil(() -> showsAPicture(floor.getWindow().getDecorView()));
        tapRow(nav, floors, "住院楼");
        assertNull(shadowOf(nav).getNextStartedActivity());
    }

    private static View find(View v) {
        if (v instanceof ListView) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View l = find(((ViewGroup) v).getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    @Test
    public void onWifiTheMapOpensAtOnceAndTheAddressNeedsTheMapApp() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Activity home = HospitalHomeTest.hospitalHome("1003", "贵州花溪骨科医院");
        tapRow(home, HospitalHomeTest.modules(home), "医院导航");
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertTrue(((HospitalEntity) intent.getSerializableExtra(
                "com.talvetor.plat.guizhou.extra.MAP_HOSPITAL_DETAIL")).isHasNavigation());
        Activity nav = open(HospitalNavigationActivity.class, intent);
        String address = "地址：贵州省贵阳市花溪区清溪路28号";
        waitForText(nav, address);
        idleMainUntil(() -> nav.findViewById(R.id.hospital_navigation_container).getVisibility() == View.GONE);

        clickText(nav.getWindow().getDecorView(), address);
        waitForToast("未安装百度地图，无法导航");
        PackageInfo baiduMap = new PackageInfo();
        baiduMap.packageName = "com.baidu.BaiduMap";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(baiduMap);
        clickText(nav.getWindow().getDecorView(), address);
        Intent geo = shadowOf(nav).getNextStartedActivity();
        assertEquals("geo:26.4108,106.6702?q=贵州花溪骨科医院", geo.getDataString());
    }
}
