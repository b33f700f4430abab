package com.talvetor.guahao;

import static com.talvetor.guahao.AppTestSupport.idleMainUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talvetor.backend.BackendServer;
import com.talvetor.guahao.fragment.HomeMeFragment;
import com.talvetor.guahao.guide.GuideActivity;
import com.talvetor.guahao.consult.ConsultHomeFragment2;
import com.talvetor.guahao.fragment.HomeHospitalFragment;
import com.talvetor.guahao.fragment.HomeRescueFragment;
import com.talvetor.guahao.server.entity.PersonalInfo;
import com.talvetor.plat.xiaoshan.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.talvetor.guahao.server.entity.CityEntity;
import com.talvetor.guahao.server.moduleImpl.GuahaoServerStubImpl;

/**
 * The start: the launcher screen, the guide on the first run, and the home screen with
 * its four tabs. The README's "start the app" command runs this class; it prints what home shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    /** Runs the splash to its end and returns the activities it started. */
    private List<Intent> launch() {
        ActivityController<WelcomeActivity> splash = Robolectric.buildActivity(WelcomeActivity.class).setup();
        idleMainUntil(() -> splash.get().isFinishing());
        List<Intent> started = new ArrayList<>();
        for (Intent i; (i = shadowOf(splash.get()).getNextStartedActivity()) != null; ) {
            started.add(0, i); // the newest comes first
        }
        return started;
    }

    private static String className(Intent i) {
        return i.getComponent() == null ? i.getAction() : i.getComponent().getClassName();
    }

    private static Fragment shownTab(FragmentActivity home) {
        Fragment shell = home.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        return shell.getChildFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    private static void collectTexts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectTexts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    @Test
    public void launchOpensHomeWithItsFourTabs() throws Exception {
        List<Intent> started = launch();
        assertEquals(HomeActivity.class.getName(), className(started.get(0)));

        AppTestSupport.registerAndLogin("13800000011", "secret1");
        PersonalInfo info = new PersonalInfo();
        info.setUserName("张三");
        info.setIdentityCard("520102199001011234");
        AppTestSupport.stub().updatePersonalInfo(info);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, started.get(0)).setup();
        idleMainUntil(() -> shownTab(home.get()) instanceof HomeHospitalFragment);

        List<String> texts = new ArrayList<>();
        collectTexts(home.get().getWindow().getDecorView(), texts);
        System.out.println("Home shows: " + texts);
        HomeHospitalFragment hospitalTab = (HomeHospitalFragment) shownTab(home.get());
        idleMainUntil(() -> ReflectionHelpers.<List<?>>getField(hospitalTab, "mBannerList").size() == 2);

        int[] tabs = {R.id.tabYiSheng, R.id.tabDiscovery, R.id.tabMe, R.id.tabGuahao};
        Class<?>[] fragments = {ConsultHomeFragment2.class, HomeRescueFragment.class, HomeMeFragment.class,
                HomeHospitalFragment.class};
        for (int t = 0; t < tabs.length; t++) {
            ((RadioButton) home.get().findViewById(tabs[t])).performClick();
            Class<?> expected = fragments[t];
            idleMainUntil(() -> expected.isInstance(shownTab(home.get())));
        }
        // The first hospital tab was replaced when the tab changed: its banner carousel stopped.
        Handler carousel = ReflectionHelpers.getField(hospitalTab, "mHandler");
        assertFalse(carousel.hasCallbacks(ReflectionHelpers.getField(hospitalTab, "mRunnable")));
    }

    @Test
    public void tabsThatNeedLoginOpenLoginWhenLoggedOut() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        idleMainUntil(() -> shownTab(home.get()) instanceof HomeHospitalFragment);
        ((RadioButton) home.get().findViewById(R.id.tabMe)).performClick();
        Intent login = shadowOf(home.get()).getNextStartedActivity();
        assertEquals("com.talvetor.plat.guizhou.LOGIN", login.getAction());
        assertTrue(shownTab(home.get()) instanceof HomeHospitalFragment);
    }

    @Test
    public void guideShowsOnTheFirstRunOnly() {
        List<Intent> first = launch();
        assertEquals(GuideActivity.class.getName(), className(first.get(first.size() - 1)));
        List<Intent> second = launch();
        assertEquals(1, second.size());
        assertEquals(HomeActivity.class.getName(), className(second.get(0)));
    }

    /** A stub whose city list cannot be read, as when the splash's load fails. */
    public static class UnreadableCityListStub extends GuahaoServerStubImpl {
        @Override
        public ArrayList<CityEntity> getCityList(Activity activity) throws IOException {
            throw new IOException("city list unreadable");
        }
    }

    @Test
    public void splashShowsTheErrorAndClosesWhenTheCityListFails() {
        AppTestSupport.bindServerStub(UnreadableCityListStub.class);
        assertTrue(launch().isEmpty());
        assertTrue(ShadowToast.getTextOfLatestToast().toString().length() > 0);
    }
}
