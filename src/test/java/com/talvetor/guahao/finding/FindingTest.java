package com.talvetor.guahao.finding;

import static com.talvetor.guahao.AppTestSupport.idleMainUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.*;
import android.view.*;
import android.widget.*;
import com.talvetor.backend.BackendServer;
import com.talvetor.guahao.*;
import com.talvetor.guahao.fragment.*;
import com.talvetor.guahao.server.entity.*;
import com.talvetor.plat.xiaoshan.R;
import java.util.*;
import java.util.function.*;
import org.junit.*;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

/** What the finding-care tests share: the stand-in, screens opened from intents, what they show, taps. */
public abstract class FindingTest {

    @Before
    public void startBackend() throws Exception {
        AppTestSupport.startBackend();
    }

    @After
    public void stopBackend() {
        BackendServer.stop();
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, new Intent(intent)).setup().get();
    }

    static Activity openStarted(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return open(classOf(i), i);
    }

    @SuppressWarnings("unchecked")
    static Class<? extends Activity> classOf(Intent i) {
        try {
            return (Class<? extends Activity>) Class.forName(i.getComponent() != null ? i.getComponent().getClassName()
                    : RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(i, 0).activityInfo.name);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the picker the activity started, runs the pick and hands its result back. */
    static void pickWith(Activity caller, Consumer<FragmentActivity> pick) {
        Intent request = shadowOf(caller).getNextStartedActivity();
        FragmentActivity picker = (FragmentActivity) open(classOf(request), request);
        pick.accept(picker);
        shadowOf(caller).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    static HomeActivity home() {
        HomeActivity home = open(HomeActivity.class, new Intent());
        idleMainUntil(() -> shownTab(home) instanceof HomeHospitalFragment);
        return home;
    }

    /** Tab 0 switched to nationwide mode, once the located city shows. */
    static HomeActivity nationwideHome() {
        HomeActivity home = home();
        home.findViewById(R.id.next).performClick();
        idleMainUntil(() -> shownTab(home) instanceof HomeAppointmentFragment_A);
        waitForText(home, "贵阳市");
        return home;
    }

    /** The fragment of the home shell's current tab. */
    static Fragment shownTab(FragmentActivity home) {
        Fragment shell = home.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        return shell == null ? null : shell.getChildFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    static void setDefaultCity(String areaId, String areaName) {
        CityEntity city = new CityEntity();
        city.setAreaId(areaId);
        city.setAreaName(areaName);
        city.setDistrict("");
        AppTestSupport.stub().setDefaultCity(city);
    }

    /** The first visible view under v that matches. */
    static View find(View v, Predicate<View> match) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (match.test(v)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        find(v, t -> {
            if (t instanceof TextView && ((TextView) t).getText().length() > 0) {
                out.add(((TextView) t).getText().toString());
            }
            return false;
        });
        return out;
    }

    static List<String> texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    static void waitForText(Activity a, String text) {
        idleMainUntil(() -> texts(a).contains(text));
    }

    /** ToastUtils posts its toasts. */
    static void waitForToast(String text) {
        idleMainUntil(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    /** Taps the clickable view around the shown text. */
    static void clickText(View root, String text) {
        View v = find(root, t -> t instanceof TextView && text.equals(((TextView) t).getText().toString()));
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** Waits for the row that shows the text, then taps it. */
    static void tapRow(AbsListView list, String text) {
        idleMainUntil(() -> rowOf(list, text) >= 0);
        int p = rowOf(list, text);
        list.performItemClick(list.getAdapter().getView(p, null, list), p, list.getAdapter().getItemId(p));
    }

    private static int rowOf(AbsListView list, String text) {
        for (int p = 0; list.getAdapter() != null && p < list.getAdapter().getCount(); p++) {
            if (texts(list.getAdapter().getView(p, null, list)).contains(text)) {
                return p;
            }
        }
        return -1;
    }

    static ListView list(Activity a) {
        return (ListView) a.findViewById(android.R.id.list);
    }

    /** The list of the fragment held under the id. */
    static ListView list(FragmentActivity a, int fragmentId) {
        return (ListView) a.getSupportFragmentManager().findFragmentById(fragmentId).getView()
                .findViewById(android.R.id.list);
    }

    static void login(String phone, boolean realName) throws Exception {
        AppTestSupport.registerAndLogin(phone, "secret1");
        if (realName) {
            PersonalInfo info = new PersonalInfo();
            info.setUserName("张三");
            info.setIdentityCard("520102199001011234");
            AppTestSupport.stub().updatePersonalInfo(info);
        }
    }
}
