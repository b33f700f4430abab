package com.talvetor.guahao.account;

import static com.talvetor.guahao.AppTestSupport.idleMainUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.talvetor.backend.BackendServer;
import com.talvetor.guahao.AccountSettingActivity;
import com.talvetor.guahao.AppTestSupport;
import com.talvetor.guahao.AttentionDoctorActivity;
import com.talvetor.guahao.HomeActivity;
import com.talvetor.guahao.ModifyPwdActivity;
import com.talvetor.guahao.MyConsultationActivity;
import com.talvetor.guahao.Security.Security;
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
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The 'Me' tab and the settings host: account settings, logout and forced logout. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest extends AccountTest {
    private static final String PHONE = "13900000005";

    @Before
    public void loggedIn() throws Exception {
        register(PHONE, "abc123");
        loginThroughApp(PHONE, "abc123");
    }

    private static Activity settings() throws Exception {
        return open(new Intent(host(), SettingActivity.class));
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
            assertEquals(screens[i].getName(), nextClass(home));
        }
        Activity account = open(new Intent(home, MyAccountInformationActivity.class));
        idleMainUntil(() -> text(account, R.id.name).equals(PHONE));
        FragmentActivity settings = (FragmentActivity) settings();
        assertTrue(settings.getSupportFragmentManager().findFragmentById(R.id.setting_fragment)
                instanceof SettingFragment);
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
        assertEquals(H5WebUrl.H5_BASE_URL + "/#!/my/binding", binding.getStringExtra(WebShareAcvtiity.EXTRA_URL));
        // The binding page answers that the mobile changed: the app logs out and opens login.
        shadowOf(account).receiveResult(binding, Activity.RESULT_OK, new Intent().putExtra("secret",
                UrlSecurityUtils.encrypt("newMobile=13900000055&isSucc=true")));
        idleMainUntil(account::isFinishing);
        assertEquals(LOGIN, next(account).getAction());
        assertEquals("13900000055", account.getSharedPreferences("setting_infos", 0).getString("setting_username", ""));
        assertFalse(AppTestSupport.stub().isLogined());
    }

    @Test
    public void logoutFromSettingsEndsTheSessionAndGoesHome() throws Exception {
        Activity settings = settings();
        tap(settings, R.id.loginOut);
        idleMainUntil(settings::isFinishing);
        assertEquals(HomeActivity.class.getName(), nextClass(settings));
        assertFalse(AppTestSupport.stub().isLogined());
    }

    /** Opens a screen that asks the server for the profile, and answers the app's logout dialog. */
    private static void forcedOut(String message) throws Exception {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        Activity account = open(AccountSettingActivity.createIntent(host(), app()._getUserData().getInfo()));
        answerDialog(message, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(AppTestSupport.stub().isLogined());
        Intent back = awaitNext(account);
        assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
        home.newIntent(back); // the home screen below comes to the front with the intent
        assertEquals(LOGIN, next(home.get()).getAction());
    }

    @Test
    public void aLoginElsewhereOrAnExpiredSessionForcesTheUserOut() throws Exception {
        // Another device logs in to the same account.
        HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + BackendServer.port()
                + "/user/account/login.json").openConnection();
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(new JSONObject().put("loginId", PHONE).put("password", Security.encryptMD5("abc123"))
                    .toString().getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, http.getResponseCode());
        forcedOut("您的账号已在其他设备登录，请重新登录");

        loginThroughApp(PHONE, "abc123");
        BackendServer.start(BackendServer.port()); // the server forgets every session
        forcedOut("登录已失效，请重新登录");
    }
}
