package com.talvetor.guahao.finding;

import static com.talvetor.guahao.AppTestSupport.idleMainUntil;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talvetor.guahao.AppTestSupport;
import com.talvetor.guahao.server.entity.PersonalInfo;
import com.talvetor.plat.xiaoshan.R;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** What the finding-care tests share: screens opened from intents, visible texts, list taps. */
final class FindingSupport {
    private FindingSupport() {
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, new Intent(intent)).setup();
        return c.get();
    }

    /** The fragment the home shell shows in its tab container. */
    static Fragment shownTab(FragmentActivity home) {
        Fragment shell = home.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        return shell == null ? null : shell.getChildFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    static List<String> texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Waits until the latest toast (ToastUtils posts them) shows the text. */
    static void waitForToast(String text) {
        idleMainUntil(() -> text.equals(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
    }

    static void waitForText(Activity a, String text) {
        idleMainUntil(() -> texts(a).contains(text));
    }

    /** Waits until the list holds the row whose view shows the text, then taps it as a person would. */
    static void tapRow(Activity a, android.widget.AbsListView list, String text) {
        idleMainUntil(() -> rowOf(list, text) >= 0);
        int p = rowOf(list, text);
        list.performItemClick(list.getAdapter().getView(p, null, list), p, list.getAdapter().getItemId(p));
    }

    static int rowOf(android.widget.AbsListView list, String text) {
        if (list.getAdapter() == null) {
            return -1;
        }
        for (int p = 0; p < list.getAdapter().getCount(); p++) {
            if (texts(list.getAdapter().getView(p, null, list)).contains(text)) {
                return p;
            }
        }
        return -1;
    }

    /** Taps the clickable view around the text shown under root. */
    static void clickText(View root, String text) {
        TextView found = find(root, text);
        if (found == null) {
            throw new AssertionError("no view shows " + text + " in " + texts(root));
        }
        View v = found;
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    private static TextView find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** The list of the fragment the activity holds under the id. */
    static ListView listOf(FragmentActivity a, int fragmentId) {
        return (ListView) a.getSupportFragmentManager().findFragmentById(fragmentId).getView()
                .findViewById(android.R.id.list);
    }

    /** Opens the picker the activity started, runs the pick and hands its result back. */
    static Intent pickWith(FragmentActivity caller, Intent request, java.util.function.Consumer<Activity> pick) {
        Activity picker = open(classOf(request), request);
        pick.accept(picker);
        Intent result = shadowOf(picker).getResultIntent();
        shadowOf(caller).receiveResult(request, Activity.RESULT_OK, result);
        return result;
    }

    @SuppressWarnings("unchecked")
    static Class<? extends Activity> classOf(Intent intent) {
        android.content.pm.ResolveInfo info = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0);
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent() != null
                    ? intent.getComponent().getClassName() : info.activityInfo.name);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static ListView listIn(Activity a) {
        return (ListView) a.findViewById(android.R.id.list);
    }

    /** Registers, logs in and, when asked, completes the real name. */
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
