package com.talvetor.guahao.doctor;

import static com.talvetor.guahao.AppTestSupport.idleMainUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talvetor.backend.BackendServer;
import com.talvetor.guahao.AppTestSupport;
import com.talvetor.guahao.push.storage.StorageManager;
import com.talvetor.plat.xiaoshan.R;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import zxing.client.barcode.CaptureActivity;

/** The doctors-area tests' set-up (a fresh backend stand-in) and their ways of reading and driving screens. */
abstract class DoctorTestBase {

    @Before
    public void startBackend() throws Exception {
        AppTestSupport.startBackend();
    }

    @After
    public void stopBackend() {
        BackendServer.stop();
        // The app keeps its per-user database open in a static; the next test has a new data folder.
        StorageManager.newInstance(RuntimeEnvironment.getApplication()).closeDB();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The doctor's home page as the doctor list opens it, once loaded. */
    static DoctorHomeActivity openHome(String doctorId, String name) {
        DoctorHomeActivity home = open(DoctorHomeActivity.class, DoctorHomeActivity.createIntent("1001", doctorId, name));
        TextView shown = (TextView) home.findViewById(R.id.doct_brief_hospital_name);
        idleMainUntil(() -> name.contentEquals(shown.getText()));
        return home;
    }

    /** All text shown under the view, depth first, each followed by "|". */
    static String text(View v) {
        String s = v.getVisibility() != View.VISIBLE ? "" : v instanceof TextView ? ((TextView) v).getText() + "|" : "";
        for (int i = 0; v.getVisibility() == View.VISIBLE && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s += text(((ViewGroup) v).getChildAt(i));
        }
        return s;
    }

    /** The text of each item row of the list (not headers or footers), as its adapter draws them. */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        Adapter adapter = list.getAdapter();
        int end = adapter == null ? 0 : adapter.getCount() - list.getFooterViewsCount();
        for (int i = list.getHeaderViewsCount(); i < end; i++) {
            rows.add(text(adapter.getView(i, null, list)));
        }
        return rows;
    }

    /** Waits until a shown list of the activity has a row with the text, and returns that list. */
    static ListView listWith(Activity activity, String text) {
        ListView[] found = new ListView[1];
        idleMainUntil(() -> (found[0] = findList(activity.getWindow().getDecorView(), text)) != null);
        return found[0];
    }

    private static ListView findList(View v, String text) {
        if (v instanceof ListView && v.isShown() && rows((ListView) v).toString().contains(text)) {
            return (ListView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = findList(((ViewGroup) v).getChildAt(i), text);
            if (l != null) {
                return l;
            }
        }
        return null;
    }

    /** Clicks the row (item or footer) with the text, the one on screen when it is laid out. */
    static void clickRow(ListView list, String text) {
        for (int p = 0; p < list.getAdapter().getCount(); p++) {
            if (text(list.getAdapter().getView(p, null, list)).contains(text)) {
                View shown = list.getChildAt(p - list.getFirstVisiblePosition());
                list.performItemClick(shown != null ? shown : list.getAdapter().getView(p, null, list), p, p);
                return;
            }
        }
        throw new AssertionError("no row with " + text);
    }

    /** Taps the entry of the bottom menu that is showing. */
    static void menu(String entry) {
        clickRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView), entry);
    }

    static void awaitToast(String text) {
        idleMainUntil(() -> ShadowToast.showedToast(text));
    }

    /** The next activity the given one starts. */
    static Intent awaitStarted(Activity activity) {
        Intent[] next = new Intent[1];
        idleMainUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Taps the view that starts the scanner; its stand-in answers with the text (cancels for null). */
    static void scan(Activity activity, int button, String text) {
        if (text != null) {
            System.setProperty("barcode.scan.text", text);
        }
        activity.findViewById(button).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).getNextStartedActivity(); // the same start, also kept among the plain ones
        assertEquals(CaptureActivity.class.getName(), request.intent.getComponent().getClassName());
        Activity scanner = open(CaptureActivity.class, request.intent);
        shadowOf(activity).receiveResult(request.intent, shadowOf(scanner).getResultCode(),
                shadowOf(scanner).getResultIntent());
        System.clearProperty("barcode.scan.text");
    }
}
