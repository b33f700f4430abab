package com.talvetor.guahao.account;

import static com.talvetor.guahao.AppTestSupport.idleMainUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.talvetor.backend.BackendServer;
import com.talvetor.guahao.FindPassWordActivity;
import com.talvetor.guahao.LoginActivity;
import com.talvetor.guahao.ModifyPwdActivity;
import com.talvetor.guahao.ResetPwdActivity;
import com.talvetor.plat.xiaoshan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Finding a forgotten password, and the rules of changing it in account settings. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest extends AccountTest {
    private static final String PHONE = "13900000003";

    @Before
    public void anAccount() throws Exception {
        register(PHONE, "abc123");
    }

    /** Tries a login through the screen; true when it went through. */
    private static boolean logsIn(String password) throws Exception {
        Activity login = open(LoginActivity.createIntent());
        type(login, R.id.login_account_input, PHONE);
        type(login, R.id.login_pwd_input, password);
        ShadowToast.reset();
        tap(login, R.id.login_login_btn);
        idleMainUntil(() -> login.isFinishing() || ShadowToast.getLatestToast() != null);
        return login.isFinishing();
    }

    @Test
    public void findPasswordFromLoginThenOnlyTheNewOneWorks() throws Exception {
        Activity login = open(LoginActivity.createIntent());
        tap(login, R.id.login_mobile_find_pwd);
        Intent findIntent = nextForResult(login);
        Activity find = open(findIntent);
        type(find, R.id.verify_phone_number, PHONE);
        tap(find, R.id.verify_phone_get_validate_code_btn);
        View submit = find.findViewById(R.id.verify_phone_submite_btn);
        idleMainUntil(() -> submit.getVisibility() == View.VISIBLE);
        type(find, R.id.verify_phone_validate_code, BackendServer.checkCodeOf(PHONE));
        submit.performClick();

        Intent resetIntent = nextForResult(find);
        Activity reset = open(resetIntent);
        type(reset, R.id.newPwdEdittext, "new456");
        tap(reset, R.id.pwd_reset_submite_btn);
        idleMainUntil(reset::isFinishing);
        assertEquals(2000, shadowOf(reset).getResultCode());
        shadowOf(find).receiveResult(resetIntent, 2000, null);
        assertTrue(find.isFinishing());
        shadowOf(login).receiveResult(findIntent, 2000, shadowOf(find).getResultIntent());
        assertEquals(PHONE, text(login, R.id.login_account_input));

        assertFalse(logsIn("abc123"));
        assertTrue(logsIn("new456"));
    }

    @Test
    public void anUnknownPhoneAndABadNewPasswordAreRefused() throws Exception {
        Activity find = open(FindPassWordActivity.createIntent());
        type(find, R.id.verify_phone_number, "13900000888");
        tap(find, R.id.verify_phone_get_validate_code_btn);
        awaitToast("该手机号未注册");

        Activity reset = open(new Intent(find, ResetPwdActivity.class)
                .putExtra("phonenum", PHONE).putExtra("code", "000000"));
        tap(reset, R.id.pwd_reset_submite_btn);
        awaitToast("密码不能为空");
        type(reset, R.id.newPwdEdittext, "abc");
        tap(reset, R.id.pwd_reset_submite_btn);
        awaitToast("密码长度必须为6-16位数字、字母及符号");
        type(reset, R.id.newPwdEdittext, "new456");
        tap(reset, R.id.pwd_reset_submite_btn);
        awaitToast("验证码错误");
        assertFalse(reset.isFinishing());
    }

    @Test
    public void changingThePasswordChecksBothFieldsAndTheOldPassword() throws Exception {
        loginThroughApp(PHONE, "abc123");
        Activity modify = open(new Intent(host(), ModifyPwdActivity.class));
        tap(modify, R.id.modify_pwd_sure);
        awaitToast("原密码不能为空");
        type(modify, R.id.modify_pwd_original_pwd, "abc999");
        tap(modify, R.id.modify_pwd_sure);
        awaitToast("新密码不能为空");
        type(modify, R.id.modify_pwd_new_pwd, "a b");
        tap(modify, R.id.modify_pwd_sure);
        awaitToast("密码长度必须为6-16位的有效字符（字母、数字等）");
        type(modify, R.id.modify_pwd_new_pwd, "new456");
        tap(modify, R.id.modify_pwd_sure);
        awaitToast("原密码错误");
        assertFalse(modify.isFinishing());
    }
}
