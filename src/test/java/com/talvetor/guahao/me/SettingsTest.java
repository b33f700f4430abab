package com.talvetor.guahao.me;

import static com.talvetor.guahao.AppTestSupport.idleMainUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.widget.*;

import com.talvetor.backend.BackendServer;
import com.talvetor.guahao.*;
import com.talvetor.guahao.fragment.HomeMeFragment;
import com.talvetor.guahao.guide.GuideActivity;
import com.talvetor.guahao.push.receiver.NotificationUtil;
import com.talvetor.guahao.view.Switch;
import com.talvetor.guahao.web.WebShareAcvtiity;
import com.talvetor.plat.xiaoshan.R;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

/** Settings (from the 'Me' tab) and feedback. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends HomeSteps {

    @Before
    public void login() throws Exception {
        AppTestSupport.registerAndLogin("13800000041", "secret1");
    }

    /** The 'Me' tab's settings row, then the settings screen once its silent version check is done. */
    private static SettingActivity openSettings() {
        HomeActivity home = openHome().get();
        openTab(home, R.id.tabMe, HomeMeFragment.class).getView().findViewById(R.id.me_setting).performClick();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, nextStarted(home)).setup().get();
        idleMainUntil(() -> settings.findViewById(R.id.versionIcon).getVisibility()
                != settings.findViewById(R.id.versionText).getVisibility());
        return settings;
    }

    private static Intent tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        return nextStarted(screen);
    }

    @Test
    public void settingsRowsOpenTheirScreensAndLogoutSignsOut() {
        Activity settings = openSettings();
        assertTrue(((TextView) settings.findViewById(R.id.version_info_tv)).getText().toString().contains("V1.0"));
        int[] rows = {R.id.noviceNavigation, R.id.aboutUs, R.id.feedback, R.id.notificationSetting, R.id.accountSetting};
        Class<?>[] screens = {GuideActivity.class, WebShareAcvtiity.class, FeedbackActivity.class,
                NotifactionSettingActivity.class, AccountSettingActivity.class};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(screens[i].getName(), tap(settings, rows[i]).getComponent().getClassName());
        }
        settings.findViewById(R.id.checkUpdate).performClick();
        idleUntilToast("未发现新版本，无需升级.");

        assertEquals(HomeActivity.class.getName(), tap(settings, R.id.loginOut).getComponent().getClassName());
        assertTrue(settings.isFinishing());
        assertFalse(AppTestSupport.stub().isLogined());
    }

    @Test
    public void notificationSwitchesAreSavedAndUsedByNotifications() {
        Intent toSwitches = tap(openSettings(), R.id.notificationSetting);
        Activity switches = Robolectric.buildActivity(NotifactionSettingActivity.class, toSwitches).setup().get();
        Switch audio = (Switch) switches.findViewById(R.id.checkAudioEnabled);
        assertTrue(audio.isChecked());
        audio.performClick();

        Context app = RuntimeEnvironment.getApplication();
        NotificationUtil.getInstance(app).showNotify("您有一条新消息", new Intent(app, HomeActivity.class));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        int defaults = shadowOf(manager).getNotification(1).defaults;
        assertEquals(Notification.DEFAULT_VIBRATE, defaults & (Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE));
        switches = Robolectric.buildActivity(NotifactionSettingActivity.class, toSwitches).setup().get();
        assertFalse(((Switch) switches.findViewById(R.id.checkAudioEnabled)).isChecked());
    }

    @Test
    public void feedbackIsCheckedThenSentAndStored() throws Exception {
        Activity feedback = Robolectric.buildActivity(FeedbackActivity.class, tap(openSettings(), R.id.feedback))
                .setup().get();
        String[][] steps = {{"", "", "", "请输入反馈内容"}, {" 挂号后能否提醒就诊时间？ ", "1380000", "", "手机号码格式不正确"},
                {null, "13800000041", "", "请输入邮箱地址"}, {null, null, "zhang@example", "Email地址格式不正确"},
                {null, null, "zhang@example.com", "发送反馈成功"}};
        int[] fields = {R.id.feedback_content, R.id.feedback_phone, R.id.feedback_email};
        for (String[] step : steps) {
            for (int i = 0; i < fields.length; i++) {
                if (step[i] != null) {
                    ((EditText) feedback.findViewById(fields[i])).setText(step[i]);
                }
            }
            feedback.findViewById(R.id.submit_tv).performClick();
            idleUntilToast(step[3]);
        }
        assertTrue(feedback.isFinishing());
        JSONObject stored = BackendServer.feedbacks().getJSONObject(0);
        assertEquals("挂号后能否提醒就诊时间？ 13800000041 zhang@example.com", stored.getString("content") + " "
                + stored.getString("mobile") + " " + stored.getString("email"));
    }
}
