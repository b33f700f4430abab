package com.talvetor.guahao.records;

import static com.talvetor.guahao.AppTestSupport.idleMainUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.talvetor.backend.BackendServer;
import com.talvetor.guahao.AppTestSupport;
import com.talvetor.guahao.casedetail.entity.GuahaoEntity;
import com.talvetor.guahao.server.entity.ContactEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the records tests: a fresh backend stand-in per test, and opening screens,
 * following them, reading and tapping what they show.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Records {

    @Before
    public void startBackend() throws Exception {
        AppTestSupport.startBackend();
    }

    @After
    public void stopBackend() {
        BackendServer.stop();
    }

    static void login(String phone) throws Exception {
        AppTestSupport.registerAndLogin(phone, "secret1");
    }

    /** Adds a contact of the logged-in user through the app's stub; returns its id. */
    static String addContact(String name, String idCard) throws Exception {
        ContactEntity c = new ContactEntity();
        c.setName(name);
        c.setCardNo(idCard);
        return AppTestSupport.stub().addContact(c);
    }

    /** Creates a case of the contact for a morning visit to 王建国 on 2024-03-06 through the stub. */
    static String addCase(String patientId) throws Exception {
        GuahaoEntity visit = new GuahaoEntity();
        visit.setPatientId(patientId);
        visit.setGuahaoDate("20240306");
        visit.setClinicApm(1);
        visit.setHospitalName("贵阳南明中心医院");
        visit.setHospDeptName("心血管内科");
        visit.setDoctorName("王建国");
        return AppTestSupport.stub().creatCaseHistory("", "", visit);
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Waits for the next screen the activity starts, checks its class and opens it. */
    static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent[] next = new Intent[1];
        idleMainUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(cls.getName(), next[0].getComponent().getClassName());
        return open(cls, next[0]);
    }

    static void fill(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Presses the button (DialogInterface.BUTTON_*) of the latest dialog and lets its handler run. */
    static void press(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the toast, then forgets the toasts shown so far. */
    static void waitForToast(String text) {
        idleMainUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    static void waitFor(Activity a, String text) {
        idleMainUntil(() -> texts(a).contains(text));
    }

    /** The texts the activity and its latest dialog show. */
    static List<String> texts(Activity a) {
        List<String> out = new ArrayList<>();
        for (TextView v : shownWithDialog(a)) {
            out.add(v.getText().toString());
        }
        return out;
    }

    private static List<TextView> shownWithDialog(Activity a) {
        List<TextView> all = shown(a.getWindow().getDecorView(), new ArrayList<>());
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), all);
        }
        return all;
    }

    /** The visible text views under the view, in layout order. */
    private static List<TextView> shown(View v, List<TextView> out) {
        if (v.getVisibility() == View.VISIBLE) {
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                out.add((TextView) v);
            }
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                shown(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    /** Waits until the activity (or its latest dialog) shows the text, then clicks it or the row holding it. */
    static void tap(Activity a, String text) {
        View[] found = new View[1];
        idleMainUntil(() -> (found[0] = withText(a, text)) != null);
        View v = found[0];
        while (!v.hasOnClickListeners() && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        if (v.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int pos = list.getPositionForView(v);
            list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
        } else {
            v.performClick();
        }
    }

    private static View withText(Activity a, String text) {
        for (TextView v : shownWithDialog(a)) {
            if (text.equals(v.getText().toString())) {
                return v;
            }
        }
        return null;
    }
}
