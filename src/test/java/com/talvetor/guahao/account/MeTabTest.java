package com.talvetor.guahao.account;

import static com.talvetor.guahao.AppTestSupport.idleMainUntil;
import static com.talvetor.guahao.account.Screens.awaitToast;
import static com.talvetor.guahao.account.Screens.next;
import static com.talvetor.guahao.account.Screens.nextForResult;
import static com.talvetor.guahao.account.Screens.open;
import static com.talvetor.guahao.account.Screens.tap;
import static com.talvetor.guahao.account.Screens.text;
import static com.talvetor.guahao.account.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.talvetor.backend.BackendServer;
import com.talvetor.guahao.AccountSettingActivity;
import com.talvetor.guahao.AppTestSupport;
import com.talvetor.guahao.AttentionDoctorActivity;
import com.talvetor.guahao.HomeActivity;
import com.talvetor.guahao.ModifyPwdActivity;
import com.talvetor.guahao.MyConsultationActivity;
import com.talvetor.guahao.application.GuahaoApplication;
import com.talvetor.guahao.fragment.HomeMeFragment;
import com.talvetor.guahao.fragment.MyCaseActivity;
import com.talvetor.guahao.me.MyAccountInformationActivity;
import com.talvetor.guahao.me.MyOrderActivity;
import com.talvetor.guahao.me.MyProfileActivity;
import com.talvetor.guahao.me.SettingActivity;
import com.talvetor.guahao.me.SettingFragment;
import com.talvetor.guahao.me.contact.MyContactActivity;
import com.talvetor.guahao.message.MessageListActivity;
import com.talvetor.guahao.server.entity.UrlSecurityUtils;
import com.talvetor.guahao.web.H5WebUrl;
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

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** The 'Me' tab and the settings host, J9 (account settings) and J11 (logout and forced logout). */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {
    private static final String PHONE = "13900000005";

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
        Screens.register(PHONE, "abc123");
        Screens.loginThroughApp(PHONE, "abc123");
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    private static String token() {
        return ((GuahaoApplication) RuntimeEnvironment.getApplication())._getUserData().getAuthentication();
    }

    /** A call from another device, straight to the server; returns the reply's code. */
    private static int call(String path, JSONObject body, String token) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + BackendServer.port() + path)
                .openConnection();
        http.setDoOutput(true);
        if (token != null) {
            http.setRequestProperty("authentication", token);
        }
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).optInt("code");
    }

    private static Activity settings() throws Exception {
        return open(new Intent(Robolectric.buildActivity(Activity.class).get(), SettingActivity.class));
    }

    @Test
    public void meTabShowsTheUserAndLeadsToThePersonalScreens() throws Exception {
        FragmentActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tap(home, R.id.tabMe);
        idleMainUntil(() -> home.findViewById(R.id.me_name) != null && text(home, R.id.me_name).equals(PHONE));
        assertEquals("139*****005", text(home, R.id.me_mobile));
        int[] rows = {R.id.me_profile, R.id.me_account, R.id.me_order, R.id.me_contact, R.id.me_case,
                R.id.me_attention, R.id.me_consult, R.id.me_message, R.id.me_setting};
        Class<?>[] screens = {MyProfileActivity.class, MyAccountInformationActivity.class, MyOrderActivity.class,
                MyContactActivity.class, MyCaseActivity.class, AttentionDoctorActivity.class,
                MyConsultationActivity.class, MessageListActivity.class, SettingActivity.class};
        for (int i = 0; i < rows.length; i++) {
            tap(home, rows[i]);
            assertEquals(screens[i].getName(), next(home).getComponent().getClassName());
        }
        FragmentActivity settings = (FragmentActivity) settings();
        Fragment hosted = settings.getSupportFragmentManager().findFragmentById(R.id.setting_fragment);
        assertTrue(hosted instanceof SettingFragment);
    }

    @Test
    public void accountSettingsChangeThePasswordAndOpenTheMobileBindingPage() throws Exception {
        Activity settings = settings();
        tap(settings, R.id.accountSetting);
        Activity account = open(next(settings));
        assertEquals(AccountSettingActivity.class, account.getClass());
        idleMainUntil(() -> text(account, R.id.account_num).equals(PHONE));
        tap(account, R.id.modify_password);
        Activity modify = open(next(account));
        assertEquals(ModifyPwdActivity.class, modify.getClass());
        type(modify, R.id.modify_pwd_original_pwd, "abc123");
        type(modify, R.id.modify_pwd_new_pwd, "new456");
        tap(modify, R.id.modify_pwd_sure);
        awaitToast("修改密码成功");
        assertTrue(modify.isFinishing());
        AppTestSupport.stub().login(PHONE, "new456", null);

        tap(account, R.id.modify_moblie);
        Intent binding = nextForResult(account);
        assertEquals(WebShareAcvtiity.class.getName(), binding.getComponent().getClassName());
        assertEquals(H5WebUrl.H5_BASE_URL + "/#!/my/binding", binding.getStringExtra(WebShareAcvtiity.EXTRA_URL));
        // The binding page answers that the mobile changed: the app logs out and opens login.
        shadowOf(account).receiveResult(binding, Activity.RESULT_OK, new Intent().putExtra("secret",
                UrlSecurityUtils.encrypt("newMobile=13900000055&isSucc=true")));
        idleMainUntil(account::isFinishing);
        assertEquals("com.talvetor.plat.guizhou.LOGIN", next(account).getAction());
        assertEquals("13900000055", account.getSharedPreferences("setting_infos", 0).getString("setting_username", ""));
        assertFalse(AppTestSupport.stub().isLogined());
    }

    @Test
    public void logoutFromSettingsEndsTheSessionAndGoesHome() throws Exception {
        String token = token();
        Activity settings = settings();
        tap(settings, R.id.loginOut);
        idleMainUntil(settings::isFinishing);
        assertEquals(HomeActivity.class.getName(), next(settings).getComponent().getClassName());
        assertFalse(AppTestSupport.stub().isLogined());
        assertEquals(-2, call("/user/profile/getinfo.json", new JSONObject(), token));
    }

    /** Opens a screen that asks the server for the profile, and answers the app's logout dialog. */
    private static void forcedOut(String message) throws Exception {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        Activity account = open(AccountSettingActivity.createIntent(RuntimeEnvironment.getApplication(),
                ((GuahaoApplication) RuntimeEnvironment.getApplication())._getUserData().getInfo()));
        idleMainUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        assertFalse(AppTestSupport.stub().isLogined());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleMainUntil(() -> shadowOf(account).peekNextStartedActivity() != null);
        Intent back = next(account);
        assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
        home.newIntent(back); // the home screen below comes to the front with the intent
        assertEquals("com.talvetor.plat.guizhou.LOGIN", next(home.get()).getAction());
    }

    @Test
    public void aLoginElsewhereOrAnExpiredSessionForcesTheUserOut() throws Exception {
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest("abc123".getBytes(StandardCharsets.UTF_8))) {
            md5.append(String.format("%02x", b));
        }
        assertEquals(0, call("/user/account/login.json",
                new JSONObject().put("loginId", PHONE).put("password", md5), null));
        forcedOut("您的账号已在其他设备登录，请重新登录");

        Screens.loginThroughApp(PHONE, "abc123");
        BackendServer.start(BackendServer.port()); // the server forgets every session
        forcedOut("登录已失效，请重新登录");
    }
}
