package com.talvetor.guahao.account;

import static com.talvetor.guahao.AppTestSupport.idleMainUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;

import com.talvetor.backend.BackendServer;
import com.talvetor.guahao.LoginActivity;
import com.talvetor.guahao.SignUpActivity;
import com.talvetor.guahao.SignUpComplaintActivity;
import com.talvetor.guahao.personinfo.CompletePersonActivity;
import com.talvetor.plat.xiaoshan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sign up with phone, check code and password, then the automatic login. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest extends AccountTest {
    private static final String PHONE = "13900000001";

    /** Asks a check code for the phone on the sign-up screen. */
    private static void askCode(Activity signUp, String phone) {
        type(signUp, R.id.verify_phone_number, phone);
        tap(signUp, R.id.verify_phone_get_validate_code_btn);
    }

    /** Waits until the code is sent and the screen asks for it. */
    private static View codeAsked(Activity signUp) {
        View submit = signUp.findViewById(R.id.verify_phone_submite_btn);
        idleMainUntil(() -> submit.getVisibility() == View.VISIBLE);
        return submit;
    }

    @Test
    public void signUpFromLoginThenLogsInAutomatically() throws Exception {
        Activity login = open(LoginActivity.createIntent());
        tap(login, R.id.register_a_new_account);
        Activity signUp = open(next(login));
        askCode(signUp, PHONE);
        View submit = codeAsked(signUp);
        type(signUp, R.id.verify_phone_validate_code, BackendServer.checkCodeOf(PHONE));
        submit.performClick();
        idleMainUntil(signUp::isFinishing);

        Activity confirm = open(next(signUp));
        type(confirm, R.id.sign_up_confirm_pwd, "abc123");
        tap(confirm, R.id.sign_up_confirm_pwd_activity_confirm_btn);
        idleMainUntil(confirm::isFinishing);

        Activity autoLogin = open(next(confirm));
        idleMainUntil(autoLogin::isFinishing);
        assertEquals(CompletePersonActivity.class.getName(), nextClass(autoLogin));
        assertEquals(PHONE, app()._getUserData().getInfo().getLoginName());
    }

    @Test
    public void aPhoneThatIsAlreadyAnAccountLeadsToTheComplaint() throws Exception {
        register(PHONE, "abc123");
        Activity signUp = open(SignUpActivity.createIntent());
        askCode(signUp, PHONE);
        answerDialog("提示", DialogInterface.BUTTON_POSITIVE);
        Activity complaint = open(awaitNext(signUp));
        assertEquals(SignUpComplaintActivity.class, complaint.getClass());
        tap(complaint, R.id.btnLogin);
        assertEquals(LOGIN, next(complaint).getAction());
    }

    @Test
    public void phoneAgreementCodeAndPasswordAreChecked() throws Exception {
        Activity signUp = open(SignUpActivity.createIntent());
        askCode(signUp, "");
        awaitToast("手机号码不能为空");
        askCode(signUp, "1390000");
        awaitToast("手机号码格式不正确");
        ((CheckBox) signUp.findViewById(R.id.sign_up_confirm_pwd_activity_agree_checkbox)).setChecked(false);
        askCode(signUp, PHONE);
        awaitToast("请先同意协议才能注册");
        assertNull(BackendServer.checkCodeOf(PHONE));

        ((CheckBox) signUp.findViewById(R.id.sign_up_confirm_pwd_activity_agree_checkbox)).setChecked(true);
        askCode(signUp, PHONE);
        View submit = codeAsked(signUp);
        submit.performClick();
        awaitToast("请填写验证码");
        type(signUp, R.id.verify_phone_validate_code, BackendServer.checkCodeOf(PHONE).equals("000000") ? "1" : "0");
        submit.performClick();
        awaitToast("验证码错误");

        type(signUp, R.id.verify_phone_validate_code, BackendServer.checkCodeOf(PHONE));
        submit.performClick();
        Activity confirm = open(awaitNext(signUp));
        type(confirm, R.id.sign_up_confirm_pwd, "abc12");
        tap(confirm, R.id.sign_up_confirm_pwd_activity_confirm_btn);
        awaitToast("密码长度必须为6-16位数字、字母及符号");
        assertNull(BackendServer.accountOf(PHONE));
    }
}
