package com.talvetor.guahao.account;

import static com.talvetor.guahao.AppTestSupport.idleMainUntil;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import com.talvetor.backend.BackendServer;
import com.talvetor.guahao.AppTestSupport;
import com.talvetor.guahao.LoginActivity;
import com.talvetor.guahao.application.GuahaoApplication;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** What the account tests share: the backend stand-in, opening the screen an intent names, typing, tapping. */
abstract class AccountTest {
    static final String LOGIN = "com.talvetor.plat.guizhou.LOGIN";

    @Before
    public void startBackend() throws Exception {
        AppTestSupport.startBackend();
    }

    @After
    public void stopBackend() {
        BackendServer.stop();
    }

    static GuahaoApplication app() {
        return (GuahaoApplication) RuntimeEnvironment.getApplication();
    }

    /** Any activity to build an intent from. */
    static Activity host() {
        return Robolectric.buildActivity(Activity.class).get();
    }

    /** Builds and shows the activity the intent resolves to, as the system would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws Exception {
        String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
        if (name == null) {
            ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
            assertNotNull("no activity for " + intent, info);
            name = info.activityInfo.name;
        }
        // A copy: the sender's request record keeps the intent as it was sent.
        return Robolectric.buildActivity((Class<T>) Class.forName(name), new Intent(intent)).setup().get();
    }

    static Intent next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        return intent;
    }

    /** Waits until the app starts the next activity, and returns it. */
    static Intent awaitNext(Activity activity) {
        idleMainUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return next(activity);
    }

    static String nextClass(Activity activity) {
        return next(activity).getComponent().getClassName();
    }

    /** The next activity started for a result, once the app has started it. */
    static Intent nextForResult(Activity activity) {
        idleMainUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits until the app shows this toast. */
    static void awaitToast(String text) {
        try {
            idleMainUntil(() -> ShadowToast.getLatestToast() != null
                    && text.equals(ShadowToast.getTextOfLatestToast().toString()));
        } catch (AssertionError e) {
            throw new AssertionError("no toast " + text + ", last: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** Waits for the dialog with this title or message and taps its button. */
    static void answerDialog(String text, int button) {
        idleMainUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && (text.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()))
                || text.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()))));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
    }

    /** An account made through the server calls (a precondition, not the job under test). */
    static void register(String phone, String password) throws Exception {
        AppTestSupport.stub().getCheckCode(phone, 1);
        AppTestSupport.stub().register(phone, password, BackendServer.checkCodeOf(phone));
    }

    /** Logs in through the login screen, as the automatic login after sign-up does. */
    static void loginThroughApp(String phone, String password) throws Exception {
        Activity login = open(LoginActivity.createIntent(phone, password));
        idleMainUntil(login::isFinishing);
        while (shadowOf(login).getNextStartedActivity() != null) {
            // what the login opened next is not under test here
        }
    }
}
