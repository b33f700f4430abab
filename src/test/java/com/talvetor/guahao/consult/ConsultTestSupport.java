package com.talvetor.guahao.consult;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talvetor.guahao.AppTestSupport;
import com.talvetor.guahao.application.GuahaoApplication;
import com.talvetor.guahao.dao.BeforeConsultHistoryMessage;
import com.talvetor.guahao.push.storage.StorageManager;
import com.talvetor.guahao.server.entity.ContactEntity;
import com.talvetor.guahao.server.entity.Gender;
import com.talvetor.guahao.server.entity.PersonalInfo;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.plat.xiaoshan.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** What the consult tests share: a logged-in, real-name user with a default patient, and screen helpers. */
final class ConsultTestSupport {
    static final String PHONE = "13900000021";

    private ConsultTestSupport() {
    }

    /** Registers and logs in, sets the real name (as the login screen keeps it) and adds the default patient; returns its id. */
    static String loginWithPatient() throws Exception {
        AppTestSupport.registerAndLogin(PHONE, "secret1");
        IGuahaoServerStub stub = AppTestSupport.stub();
        PersonalInfo info = new PersonalInfo();
        info.setUserName("张三");
        info.setIdentityCard("520102199001011234");
        stub.updatePersonalInfo(info);
        ((GuahaoApplication) RuntimeEnvironment.getApplication()).setPersonalInfo(stub.getPersonalInfo(true));
        ContactEntity contact = new ContactEntity();
        contact.setName("张三");
        contact.setCardNo("520102199001011234");
        contact.setMobile(PHONE);
        contact.setGender(Gender.MALE);
        contact.setBirthday("1990-01-01");
        contact.setIsDefault(1);
        String patientId = stub.addContact(contact);
        freshStorage();
        return patientId;
    }

    /**
     * Opens the user's message database on the main thread, as the home screen does before any
     * consult screen; an instance left by an earlier test (same user id) is closed first.
     */
    static void freshStorage() {
        Context app = RuntimeEnvironment.getApplication();
        try {
            StorageManager.newInstance(app).closeDB();
        } catch (RuntimeException ignored) {
            // the earlier test's database is already closed
        }
        StorageManager.newInstance(app);
    }

    /** Starts the screen of the intent, as the system would after startActivity. */
    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The next screen the activity started; fails when it is not of the class. */
    static Intent next(Activity activity, Class<?> cls) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(cls.getName(), intent == null ? null : intent.getComponent().getClassName());
        return intent;
    }

    /** Clicks the action bar's right button (提问, 提交, 删除 ...). */
    static void actionBarNext(Activity activity) {
        activity.getWindow().getDecorView().findViewById(R.id.actionbar_next_step).performClick();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The visible texts of the activity's window, in layout order. */
    static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<String>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    static boolean shows(Activity activity, String text) {
        for (String t : texts(activity)) {
            if (t.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** The messages a conversation screen (before-visit consults) lists, oldest first. */
    static List<BeforeConsultHistoryMessage> chatItems(Activity chat) {
        ListView list = (ListView) chat.findViewById(R.id.up_list);
        List<BeforeConsultHistoryMessage> items = new ArrayList<BeforeConsultHistoryMessage>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof BeforeConsultHistoryMessage) {
                items.add((BeforeConsultHistoryMessage) list.getAdapter().getItem(i));
            }
        }
        return items;
    }

    /** Clicks the first visible text view showing exactly this text. */
    static void clickText(View root, String text) {
        View v = find(root, text);
        if (v == null) {
            throw new AssertionError("no view shows " + text);
        }
        v.performClick();
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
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
}
