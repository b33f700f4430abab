package com.talvetor.guahao.push;

import static com.talvetor.guahao.AppTestSupport.idleMainUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talvetor.backend.BackendServer;
import com.talvetor.guahao.AppTestSupport;
import com.talvetor.guahao.BaseActivity;
import com.talvetor.guahao.HomeActivity;
import com.talvetor.guahao.LoginActivity;
import com.talvetor.guahao.application.GuahaoApplication;
import com.talvetor.guahao.dao.BaseMessage;
import com.talvetor.guahao.push.receiver.MessageManager;
import com.talvetor.guahao.push.receiver.NotificationUtil;
import com.talvetor.guahao.push.storage.StorageManager;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.plat.xiaoshan.R;
import com.talvetor.push.AsyncXmppServer;
import com.talvetor.push.IXmppServer;
import com.talvetor.push.XMPPService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The app's start with its XMPP service, a login, and reading what notifications and screens show. */
final class PushSupport {
    private PushSupport() {
    }

    /**
     * The push singletons outlive a test in Robolectric's sandbox (they keep the previous test's
     * application and database): the old XMPP session is stopped and they are dropped.
     */
    static void reset() throws Exception {
        IXmppServer old = (IXmppServer) staticField(AsyncXmppServer.class, "mInstance").get(null);
        if (old != null) {
            old.stop();
        }
        for (Object[] f : new Object[][] {{AsyncXmppServer.class, "mInstance"},
                {MessageManager.class, "mainManager"}, {NotificationUtil.class, "instance"},
                {StorageManager.class, "storageManager"}}) {
            staticField((Class<?>) f[0], (String) f[1]).set(null, null);
        }
        BaseActivity.ISShow = false;
    }

    private static Field staticField(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Creates the service that the application's start asked for (Robolectric only records it). */
    static ServiceController<XMPPService> startXmppService() {
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(XMPPService.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveService(service, 0).serviceInfo.name);
        return Robolectric.buildService(XMPPService.class, service).create();
    }

    /** Registers the phone at the backend, logs in on LoginActivity and returns the user id. */
    static String registerAndLoginOnScreen(String phone) throws Exception {
        IGuahaoServerStub stub = AppTestSupport.stub();
        stub.getCheckCode(phone, 1);
        stub.register(phone, "secret1", BackendServer.checkCodeOf(phone));
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        ((EditText) login.get().findViewById(R.id.login_account_input)).setText(phone);
        ((EditText) login.get().findViewById(R.id.login_pwd_input)).setText("secret1");
        login.get().findViewById(R.id.login_login_btn).performClick();
        idleMainUntil(() -> login.get().isFinishing());
        // The first login's local welcome message is notified before any test push.
        awaitNotification("微医消息");
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        return ((GuahaoApplication) RuntimeEnvironment.getApplication())._getUserData().getUserId();
    }

    static List<Notification> notifications() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications();
    }

    /** Waits for the notification with this text. */
    static Notification awaitNotification(String text) {
        idleMainUntil(() -> !notifications().isEmpty() && text.equals(notifications().get(0).tickerText));
        return notifications().get(0);
    }

    /**
     * Taps the notification: its intent reopens HomeActivity, which forwards the "detail" intent;
     * returns that forwarded intent.
     */
    static Intent tap(Notification n) {
        Intent tapped = shadowOf(n.contentIntent).getSavedIntent();
        // Created only: onCreate forwards the detail (home's tabs are not needed here).
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, tapped).create().get();
        return shadowOf(home).getNextStartedActivity();
    }

    /** Builds the screen for the intent and waits until its window shows the text. */
    static <T extends Activity> T open(Class<T> cls, Intent intent, String text) {
        T screen = Robolectric.buildActivity(cls, intent).setup().get();
        try {
            idleMainUntil(() -> texts(screen).contains(text));
        } catch (AssertionError e) {
            throw new AssertionError(cls.getSimpleName() + " shows no \"" + text + "\": " + texts(screen));
        }
        return screen;
    }

    static List<String> texts(Activity screen) {
        List<String> out = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ListView && ((ListView) v).getAdapter() != null) {
            // Every row, not only those the screen's height lays out.
            ListView list = (ListView) v;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                collect(list.getAdapter().getView(i, null, list), out);
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Taps the row of the message center whose text is this. */
    static Intent tapMessage(Activity center, String text) {
        ListView list = center.findViewById(R.id.message_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(((BaseMessage) list.getAdapter().getItem(i)).getContext())) {
                shadowOf(list).performItemClick(i);
                return shadowOf(center).getNextStartedActivity();
            }
        }
        throw new AssertionError("no message " + text);
    }

    /** A push body as the server sends it: module, send time, context. */
    static String push(String module, String context) {
        return "{\"module\":\"" + module + "\",\"date\":\"" + System.currentTimeMillis()
                + "\",\"context\":" + context + "}";
    }
}
