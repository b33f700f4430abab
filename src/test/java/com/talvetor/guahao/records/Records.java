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

import com.talvetor.guahao.AppTestSupport;
import com.talvetor.guahao.casedetail.entity.GuahaoEntity;
import com.talvetor.guahao.common.util.RegexUtil;
import com.talvetor.guahao.server.entity.ContactEntity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/** What the records tests (J30-J35) share: opening screens, following them, reading what they show. */
final class Records {
    private Records() {
    }

    /** Adds a contact of the logged-in user through the app's server stub; returns its id. */
    static String addContact(String name, String idCard, String mobile) throws Exception {
        ContactEntity c = new ContactEntity();
        c.setName(name);
        c.setCardNo(idCard);
        c.setMobile(mobile);
        c.setGender(RegexUtil.getGenderByIdCard(idCard));
        return AppTestSupport.stub().addContact(c);
    }

    /** Creates a case (dossier) of the contact for a visit on the day (yyyyMMdd) through the stub. */
    static String addCase(String patientId, String date, String doctor) throws Exception {
        GuahaoEntity visit = new GuahaoEntity();
        visit.setPatientId(patientId);
        visit.setGuahaoDate(date);
        visit.setClinicApm(1);
        visit.setHospitalName("贵阳南明中心医院");
        visit.setHospDeptName("心血管内科");
        visit.setDoctorName(doctor);
        visit.setClinicType("专家门诊");
        return AppTestSupport.stub().creatCaseHistory("", "", visit);
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Waits for the next screen the activity starts, checks its class and opens it. */
    static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent next = nextStarted(from);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return open(cls, next);
    }

    static Intent nextStarted(Activity from) {
        final Intent[] next = new Intent[1];
        idleMainUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Presses the button of the latest dialog (DialogInterface.BUTTON_*) and lets its handler run. */
    static void press(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the toast, then forgets the toasts shown so far. */
    static void waitForToast(String text) {
        idleMainUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    /** The texts of the visible text views under the view, in layout order. */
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

    /** The visible view showing exactly this text, or null. */
    static View withText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static View withText(Activity a, String text) {
        return withText(a.getWindow().getDecorView(), text);
    }

    /** Waits until the activity shows the text, then clicks it (or the row holding it). */
    static void tap(Activity a, String text) {
        tap(() -> a.getWindow().getDecorView(), text);
    }

    /** The same in the latest dialog. */
    static void tapInDialog(String text) {
        tap(() -> ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    private static void tap(Supplier<View> root, String text) {
        idleMainUntil(() -> withText(root.get(), text) != null);
        View v = withText(root.get(), text);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View
                && !(v.getParent() instanceof AdapterView)) {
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
}
