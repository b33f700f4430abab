package com.talvetor.guahao.account;

import static com.talvetor.guahao.AppTestSupport.idleMainUntil;
import static com.talvetor.guahao.account.Screens.awaitToast;
import static com.talvetor.guahao.account.Screens.next;
import static com.talvetor.guahao.account.Screens.open;
import static com.talvetor.guahao.account.Screens.tap;
import static com.talvetor.guahao.account.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.talvetor.backend.BackendServer;
import com.talvetor.guahao.AppTestSupport;
import com.talvetor.guahao.LoginActivity;
import com.talvetor.guahao.SignUpActivity;
import com.talvetor.guahao.SignUpComplaintActivity;
import com.talvetor.guahao.SignUpConfirmActivity;
import com.talvetor.guahao.application.GuahaoApplication;
import com.talvetor.guahao.personinfo.CompletePersonActivity;
import com.talvetor.plat.xiaoshan.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** J6: sign up with phone, check code and password, then the automatic login. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {
    private static final String PHONE = "13900000001";

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    /** Opens sign-up and asks a check code for the phone; returns the screen once the code is sent. */
    private Activity askCode(String phone) throws Exception {
        Activity signUp = open(SignUpActivity.createIntent());
        type(signUp, R.id.verify_phone_number, phone);
        tap(signUp, R.id.verify_phone_get_validate_code_btn);
        return signUp;
    }

    @Test
    public void signUpFromLoginThenLogsInAutomatically() throws Exception {
        Activity login = open(LoginActivity.createIntent());
        tap(login, R.id.register_a_new_account);
        Activity signUp = open(next(login));
        type(signUp, R.id.verify_phone_number, PHONE);
        tap(signUp, R.id.verify_phone_get_validate_code_btn);
        View submit = signUp.findViewById(R.id.verify_phone_submite_btn);
        idleMainUntil(() -> submit.getVisibility() == View.VISIBLE);
        type(signUp, R.id.verify_phone_validate_code, BackendServer.checkCodeOf(PHONE));
        submit.performClick();
        idleMainUntil(signUp::isFinishing);

        Activity confirm = open(next(signUp));
        type(confirm, R.id.sign_up_confirm_pwd, "abc123");
        tap(confirm, R.id.sign_up_confirm_pwd_activity_confirm_btn);
        idleMainUntil(confirm::isFinishing);

        Activity autoLogin = open(next(confirm));
        idleMainUntil(autoLogin::isFinishing);
        Intent verify = next(autoLogin);
        assertEquals(CompletePersonActivity.class.getName(), verify.getComponent().getClassName());
        GuahaoApplication app = (GuahaoApplication) RuntimeEnvironment.getApplication();
        assertEquals(PHONE, app._getUserData().getInfo().getLoginName());
    }

    @Test
    public void aPhoneThatIsAlreadyAnAccountLeadsToTheComplaint() throws Exception {
        Screens.register(PHONE, "abc123");
        Activity signUp = askCode(PHONE);
        idleMainUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "提示".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleMainUntil(() -> shadowOf(signUp).peekNextStartedActivity() != null);
        Activity complaint = open(next(signUp));
        assertEquals(SignUpComplaintActivity.class, complaint.getClass());
        tap(complaint, R.id.btnLogin);
        assertEquals("com.talvetor.plat.guizhou.LOGIN", next(complaint).getAction());
    }

    @Test
    public void phoneAgreementAndCodeAreCheckedBeforeGoingOn() throws Exception {
        Activity signUp = askCode("");
        awaitToast("手机号码不能为空");
        type(signUp, R.id.verify_phone_number, "1390000");
        tap(signUp, R.id.verify_phone_get_validate_code_btn);
        awaitToast("手机号码格式不正确");
        ((CheckBox) signUp.findViewById(R.id.sign_up_confirm_pwd_activity_agree_checkbox)).setChecked(false);
        tap(signUp, R.id.verify_phone_get_validate_code_btn);
        awaitToast("请先同意协议才能注册");
        assertNull(BackendServer.checkCodeOf("1390000"));

        Activity withCode = askCode(PHONE);
        View submit = withCode.findViewById(R.id.verify_phone_submite_btn);
        idleMainUntil(() -> submit.getVisibility() == View.VISIBLE);
        submit.performClick();
        awaitToast("请填写验证码");
        String code = BackendServer.checkCodeOf(PHONE);
        type(withCode, R.id.verify_phone_validate_code, code.equals("000000") ? "111111" : "000000");
        submit.performClick();
        awaitToast("验证码错误");
        assertNull(shadowOf(withCode).getNextStartedActivity());
    }

    @Test
    public void thePasswordMustKeepTheRule() throws Exception {
        AppTestSupport.stub().getCheckCode(PHONE, 1);
        Activity confirm = open(SignUpConfirmActivity.createIntent(
                host(), PHONE, BackendServer.checkCodeOf(PHONE)));
        type(confirm, R.id.sign_up_confirm_pwd, "abc12");
        tap(confirm, R.id.sign_up_confirm_pwd_activity_confirm_btn);
        awaitToast("密码长度必须为6-16位数字、字母及符号");
        assertNull(BackendServer.accountOf(PHONE));
        assertTrue(!confirm.isFinishing());
    }

    /** Any activity to build an intent from. */
    private static Activity host() {
        return org.robolectric.Robolectric.buildActivity(Activity.class).get();
    }
}
