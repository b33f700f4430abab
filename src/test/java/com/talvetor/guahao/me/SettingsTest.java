package com.talvetor.guahao.me;

import static com.talvetor.guahao.AppTestSupport.idleMainUntil;
import static com.talvetor.guahao.HomeSteps.idleUntilToast;
import static com.talvetor.guahao.HomeSteps.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talvetor.backend.BackendServer;
import com.talvetor.guahao.AccountSettingActivity;
import com.talvetor.guahao.AppTestSupport;
import com.talvetor.guahao.HomeActivity;
import com.talvetor.guahao.HomeSteps;
import com.talvetor.guahao.fragment.HomeMeFragment;
import com.talvetor.guahao.guide.GuideActivity;
import com.talvetor.guahao.push.receiver.NotificationUtil;
import com.talvetor.guahao.updateVersion.DownloadAPKFragment;
import com.talvetor.guahao.view.Switch;
import com.talvetor.guahao.web.WebShareAcvtiity;
import com.talvetor.plat.xiaoshan.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** J47 settings (from the 'Me' tab) and J46 feedback. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
        AppTestSupport.registerAndLogin("13800000041", "secret1");
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    /** The 'Me' tab's settings row, then the settings screen once its silent version check is done. */
    private static ActivityController<SettingActivity> openSettings() {
        ActivityController<HomeActivity> home = HomeSteps.openHome();
        HomeMeFragment me = HomeSteps.openTab(home.get(), R.id.tabMe, HomeMeFragment.class);
        me.getView().findViewById(R.id.me_setting).performClick();
        ActivityController<SettingActivity> settings =
                Robolectric.buildActivity(SettingActivity.class, nextStarted(home.get())).setup();
        idleMainUntil(() -> settings.get().findViewById(R.id.versionIcon).getVisibility()
                != settings.get().findViewById(R.id.versionText).getVisibility());
        return settings;
    }

    private static String opens(Activity settings, int row) {
        settings.findViewById(row).performClick();
        return nextStarted(settings).getComponent().getClassName();
    }

    @Test
    public void settingsRowsOpenTheirScreensAndLogoutSignsOut() {
        Activity settings = openSettings().get();
        assertEquals("V1.0", ((TextView) settings.findViewById(R.id.version_info_tv)).getText().toString()
                .replaceAll(".*(V1\\.0).*", "$1"));
        assertEquals(GuideActivity.class.getName(), opens(settings, R.id.noviceNavigation));
        assertEquals(WebShareAcvtiity.class.getName(), opens(settings, R.id.aboutUs));
        assertEquals(FeedbackActivity.class.getName(), opens(settings, R.id.feedback));
        assertEquals(NotifactionSettingActivity.class.getName(), opens(settings, R.id.notificationSetting));
        assertEquals(AccountSettingActivity.class.getName(), opens(settings, R.id.accountSetting));
        settings.findViewById(R.id.checkUpdate).performClick();
        idleUntilToast("未发现新版本，无需升级.");

        settings.findViewById(R.id.loginOut).performClick();
        assertEquals(HomeActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
        assertTrue(settings.isFinishing());
        assertFalse(AppTestSupport.stub().isLogined());
    }

    @Test
    public void aNewerVersionIsMarkedAndItsDownloadOffered() throws Exception {
        BackendServer.publishVersion("1.1", 2, 1.0);
        ActivityController<SettingActivity> settings = openSettings();
        assertEquals(View.VISIBLE, settings.get().findViewById(R.id.versionIcon).getVisibility());
        settings.get().findViewById(R.id.checkUpdate).performClick();
        // Home has suggested the update too; the settings' dialog offers "下载".
        idleMainUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "下载".equals(
                ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).getText()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleMainUntil(() -> settings.get().getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof DownloadAPKFragment));
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("/download/patient-1.1.apk", download.getStringExtra("url"));
    }

    @Test
    public void notificationSwitchesAreSavedAndUsedByNotifications() {
        Activity settings = openSettings().get();
        settings.findViewById(R.id.notificationSetting).performClick();
        Intent toSwitches = nextStarted(settings);
        Activity switches = Robolectric.buildActivity(NotifactionSettingActivity.class, toSwitches).setup().get();
        Switch audio = (Switch) switches.findViewById(R.id.checkAudioEnabled);
        assertTrue(audio.isChecked());
        audio.performClick();

        Context app = RuntimeEnvironment.getApplication();
        NotificationUtil.getInstance(app).showNotify("您有一条新消息", new Intent(app, HomeActivity.class));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getNotification(1);
        assertEquals(0, shown.defaults & Notification.DEFAULT_SOUND);
        assertEquals(Notification.DEFAULT_VIBRATE, shown.defaults & Notification.DEFAULT_VIBRATE);
        switches = Robolectric.buildActivity(NotifactionSettingActivity.class, toSwitches).setup().get();
        assertFalse(((Switch) switches.findViewById(R.id.checkAudioEnabled)).isChecked());
    }

    @Test
    public void feedbackIsCheckedThenSentAndStored() throws Exception {
        Activity settings = openSettings().get();
        settings.findViewById(R.id.feedback).performClick();
        Activity feedback = Robolectric.buildActivity(FeedbackActivity.class, nextStarted(settings)).setup().get();
        View submit = feedback.findViewById(R.id.submit_tv);
        submit.performClick();
        idleUntilToast("请输入反馈内容");
        ((EditText) feedback.findViewById(R.id.feedback_content)).setText("  挂号后能否提醒就诊时间？ ");
        ((EditText) feedback.findViewById(R.id.feedback_phone)).setText("1380000");
        submit.performClick();
        idleUntilToast("手机号码格式不正确");
        ((EditText) feedback.findViewById(R.id.feedback_phone)).setText("13800000041");
        submit.performClick();
        idleUntilToast("请输入邮箱地址");
        ((EditText) feedback.findViewById(R.id.feedback_email)).setText("zhang@example");
        submit.performClick();
        idleUntilToast("Email地址格式不正确");
        ((EditText) feedback.findViewById(R.id.feedback_email)).setText("zhang@example.com");
        submit.performClick();
        idleUntilToast("发送反馈成功");
        assertTrue(feedback.isFinishing());
        JSONObject stored = BackendServer.feedbacks().getJSONObject(0);
        assertEquals("挂号后能否提醒就诊时间？ 13800000041 zhang@example.com", stored.getString("content") + " "
                + stored.getString("mobile") + " " + stored.getString("email"));
    }
}
