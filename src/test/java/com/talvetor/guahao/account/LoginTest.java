package com.talvetor.guahao.account;

import static com.talvetor.guahao.AppTestSupport.idleMainUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.talvetor.guahao.AppTestSupport;
import com.talvetor.guahao.HomeActivity;
import com.talvetor.guahao.LoginActivity;
import com.talvetor.guahao.personinfo.CompletePersonActivity;
import com.talvetor.guahao.server.entity.UrlSecurityUtils;
import com.talvetor.guahao.web.WebShareAcvtiity;
import com.talvetor.plat.xiaoshan.R;
import com.talvetor.plat.xiaoshan.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.URLDecoder;

/** Login by account and password, and by WeChat or QQ (extlogin and the partner binding page). */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AccountTest {
    private static final String PHONE = "13900000002";
    /** The seeded account (seed-account.json) and a QQ account bound to it. */
    private static final String BOUND_PHONE = "13711110000";
    private static final String BOUND_QQ = "E6A1B1F2C8D94E2B8E1A6B0C5D7F9A13";

    private static Activity login(Intent intent, String name, String password) throws Exception {
        Activity login = open(intent);
        type(login, R.id.login_account_input, name);
        type(login, R.id.login_pwd_input, password);
        tap(login, R.id.login_login_btn);
        return login;
    }

    @Test
    public void loginKeepsTheProfileAsksForRealNameAndRemembersTheUser() throws Exception {
        register(PHONE, "abc123");
        Activity login = login(LoginActivity.createIntent(), PHONE, "abc123");
        idleMainUntil(login::isFinishing);
        assertEquals(CompletePersonActivity.class.getName(), nextClass(login));
        assertEquals(PHONE, app()._getUserData().getInfo().getLoginName());
        // The first login of this user is marked, so the welcome message is sent once only.
        assertEquals("true", login.getSharedPreferences("setting_infos", 0)
                .getString(app()._getUserData().getUserId(), ""));
        assertEquals(PHONE, text(open(LoginActivity.createIntent()), R.id.login_account_input));

        Activity verified = login(LoginActivity.createIntent(true), BOUND_PHONE, "wx2015");
        idleMainUntil(verified::isFinishing);
        assertEquals(HomeActivity.class.getName(), nextClass(verified));
    }

    @Test
    public void emptyFieldsWrongPasswordAndUnknownAccountAreRefused() throws Exception {
        register(PHONE, "abc123");
        Activity login = login(LoginActivity.createIntent(), "", "");
        awaitToast("用户名不能为空");
        type(login, R.id.login_account_input, PHONE);
        tap(login, R.id.login_login_btn);
        awaitToast("密码不能为空");
        type(login, R.id.login_pwd_input, "abc124");
        tap(login, R.id.login_login_btn);
        awaitToast("用户名或密码错误");
        type(login, R.id.login_account_input, "13900000999");
        tap(login, R.id.login_login_btn);
        awaitToast("该账号不存在");
        assertFalse(login.isFinishing());
        assertFalse(AppTestSupport.stub().isLogined());
    }

    @Test
    public void qqAndWechatSignInAreCancelledSoNobodyIsLoggedIn() throws Exception {
        ActivityController<LoginActivity> shown = Robolectric.buildActivity(LoginActivity.class, LoginActivity.createIntent()).setup();
        Activity login = shown.get();
        tap(login, R.id.qq_login);
        tap(login, R.id.wx_login);
        // WeChat answers into WXEntryActivity that the user cancelled; it closes and the login screen is back.
        WXEntryActivity answer = open(next(login));
        assertTrue(answer.isFinishing());
        shown.pause().resume();
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(AppTestSupport.stub().isLogined());
    }

    @Test
    public void anUnboundAccountOpensThePartnerBindingPageThenLogsInWithItsAnswer() throws Exception {
        // What the WeChat answer leaves for the login screen to pick up on resume.
        AppTestSupport.stub().setAuthorization("o6_newUserNotBoundYet");
        Activity login = open(LoginActivity.createIntent());
        Intent page = nextForResult(login);
        assertEquals(WebShareAcvtiity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra(WebShareAcvtiity.EXTRA_URL);
        assertTrue(url, url.startsWith("http://wx1.partner-login.example/partners/prevalidate?secret="));
        String secret = URLDecoder.decode(url.replaceAll(".*secret=([^&]*)&.*", "$1"), "utf-8");
        assertTrue(UrlSecurityUtils.decrypt(secret).contains("ext_user_id=o6_newUserNotBoundYet&"));
        assertFalse(AppTestSupport.stub().isLogined());

        // The partner page binds the account and answers with the bound one.
        shadowOf(login).receiveResult(page, Activity.RESULT_OK, new Intent().putExtra("secret",
                UrlSecurityUtils.encrypt("ext_user_id=" + BOUND_QQ + "&ext_app_type=qq")));
        idleMainUntil(login::isFinishing);
        assertEquals(BOUND_PHONE, app()._getUserData().getInfo().getMobile());
    }
}
