package com.talvetor.guahao;

import static com.talvetor.guahao.AppTestSupport.idleMainUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.RadioButton;

import com.talvetor.backend.BackendServer;
import com.talvetor.guahao.fragment.HomeHospitalFragment;
import com.talvetor.guahao.server.entity.PersonalInfo;
import com.talvetor.plat.xiaoshan.R;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Base of the settings, emergency, web page and update tests: the stand-in, home, its tabs, dialogs. */
public abstract class HomeSteps {

    @Before
    public void startBackend() throws Exception {
        AppTestSupport.startBackend();
    }

    @After
    public void stopBackend() {
        BackendServer.stop();
    }

    public static void loginWithRealName(String phone) throws Exception {
        AppTestSupport.registerAndLogin(phone, "secret1");
        PersonalInfo info = new PersonalInfo();
        info.setUserName("张三");
        info.setIdentityCard("520102199001011234");
        AppTestSupport.stub().updatePersonalInfo(info);
    }

    public static Fragment shownTab(HomeActivity home) {
        Fragment shell = home.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        return shell == null ? null : shell.getChildFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    public static ActivityController<HomeActivity> openHome() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        idleMainUntil(() -> shownTab(home.get()) instanceof HomeHospitalFragment);
        return home;
    }

    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T openTab(HomeActivity home, int tabId, Class<T> type) {
        ((RadioButton) home.findViewById(tabId)).performClick();
        idleMainUntil(() -> type.isInstance(shownTab(home)));
        return (T) shownTab(home);
    }

    /** Waits for the activity to start another one and returns its intent. */
    public static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        idleMainUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Taps a row of the option picker shown last. */
    public static void pickInLatestDialog(int position) {
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView)).performItemClick(position);
    }

    public static void tapActionBar(com.actionbarsherlock.app.ActionBar bar, int id) {
        bar.getCustomView().findViewById(id).performClick();
    }

    public static void idleUntilToast(String text) {
        try {
            idleMainUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            throw new AssertionError("toast: " + ShadowToast.getTextOfLatestToast() + ", not " + text);
        }
    }
}
