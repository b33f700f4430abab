package com.talvetor.guahao.consult;

import static com.talvetor.guahao.AppTestSupport.idleMainUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talvetor.guahao.AppTestSupport;
import com.talvetor.guahao.application.GuahaoApplication;
import com.talvetor.guahao.consult.before.ConsultParams;
import com.talvetor.guahao.dao.BeforeConsultHistoryMessage;
import com.talvetor.guahao.push.storage.StorageManager;
import com.talvetor.guahao.server.entity.ContactEntity;
import com.talvetor.guahao.server.entity.Gender;
import com.talvetor.guahao.server.entity.PersonalInfo;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.plat.xiaoshan.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** What the consult tests share: a logged-in, real-name user with a default patient, and screen helpers. */
final class ConsultTestSupport {
    static final String PHONE = "13900000021";
    static final String QUESTION = "最近三天头痛发热，体温三十八度，还有咳嗽";
    private static int tasksBefore;
    private static final List<ActivityController<?>> OPENED = new ArrayList<ActivityController<?>>();

    private ConsultTestSupport() {
    }

    /** Logs in a real-name user (kept as the login screen keeps it) with a default patient; returns its id. */
    static String loginWithPatient() throws Exception {
        tasksBefore = waitingTasks();
        AppTestSupport.registerAndLogin(PHONE, "secret1");
        IGuahaoServerStub stub = AppTestSupport.stub();
        PersonalInfo info = new PersonalInfo();
        info.setUserName("张三");
        info.setIdentityCard("520102199001011234");
        stub.updatePersonalInfo(info);
        Context app = RuntimeEnvironment.getApplication();
        ((GuahaoApplication) app).setPersonalInfo(stub.getPersonalInfo(true));
        ContactEntity contact = new ContactEntity();
        contact.setName("张三");
        contact.setCardNo("520102199001011234");
        contact.setGender(Gender.MALE);
        String patientId = stub.addContact(contact);
        // The user's message database opens on the main thread, as the home screen opens it; the
        // one an earlier test left open under the same user id is closed first.
        try {
            StorageManager.newInstance(app).closeDB();
        } catch (RuntimeException alreadyClosed) {
            // nothing to close
        }
        StorageManager.newInstance(app);
        return patientId;
    }

    /** The consult as the forms send it (expertId null for a general practitioner's). */
    static ConsultParams params(String expertId, String patientId) {
        ConsultParams p = new ConsultParams();
        p.setExpertId(expertId);
        p.setPatientId(patientId);
        p.setConsultContent(QUESTION);
        p.setImagePath("");
        return p;
    }

    /** The texts of a before-visit conversation as the server keeps them. */
    static List<String> serverTexts(String consultId) {
        List<String> texts = new ArrayList<String>();
        try {
            for (BeforeConsultHistoryMessage m : AppTestSupport.stub().getConsultDetail(consultId, -1, 1, 50).getItems()) {
                texts.add(m.get_userType() + ":" + m.get_text());
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return texts;
    }

    /** A small JPEG picture at the file. */
    static File picture(File file) throws Exception {
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(cls, intent).setup();
        OPENED.add(screen);
        return screen.get();
    }

    /**
     * Closes the screens the test opened (or only this one), so their fragments leave the app's
     * static senders and listeners (SendManager, MessageManager) before the next test.
     */
    /** Background threads of RoboAsyncTasks waiting for the main looper (the app has 25 of them). */
    private static int waitingTasks() {
        int n = 0;
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getMethodName().equals("postToUiThreadAndWait")) {
                    n++;
                    break;
                }
            }
        }
        return n;
    }

    static void close(Activity only) {
        for (ActivityController<?> screen : new ArrayList<ActivityController<?>>(OPENED)) {
            if (only == null || screen.get() == only) {
                OPENED.remove(screen);
                try {
                    screen.pause().stop().destroy();
                } catch (RuntimeException alreadyGone) {
                    // finished by the app itself
                }
            }
        }
        // The tasks still running finish, so none keeps one of the app's task threads waiting for
        // a main looper that the next test resets.
        long end = System.currentTimeMillis() + 5000;
        for (long calm = 0; only == null && calm < 10 && System.currentTimeMillis() < end; ) {
            calm = waitingTasks() > tasksBefore ? 0 : calm + 1;
            for (int i = 0; i < 200 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The next screen the activity started (waiting for it); fails when it is not of the class. */
    static Intent next(Activity activity, Class<?> cls) {
        idleMainUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The result the finished screen left, handed back to the screen that started it. */
    static void returnResult(Activity from, Activity to, Intent started) {
        shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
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

    /** The messages a before-visit conversation screen lists, oldest first. */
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

    static boolean shows(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text, false) != null;
    }

    /** Clicks the visible text view showing exactly this text. */
    static void clickText(Activity activity, String text) {
        find(activity.getWindow().getDecorView(), text, true).performClick();
    }

    /** The first visible view under v that is a ListView (text null) or shows the text. */
    static View find(View v, String text, boolean exact) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (text == null ? v instanceof ListView : v instanceof TextView
                && (exact ? ((TextView) v).getText().toString().equals(text)
                        : ((TextView) v).getText().toString().contains(text))) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text, exact);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
