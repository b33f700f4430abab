/*
 * Verification screen for changing the account's mobile number, built on the shared
 * phone-verification base. The number arrives as an extra, is shown read-only, and a code is
 * requested as soon as the screen opens. Pressing next sends the number and the typed code through
 * UpdateMobileTask, and on success the screen returns RESULT_OK to its caller.
 */
package com.talvetor.guahao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talvetor.guahao.util.Intents;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.plat.xiaoshan.R;

import roboguice.inject.InjectExtra;

public class UpdateMobileVerifyActivity extends BaseVerifyPhoneActivity {
    private static final int REQUEST_TYPE = 3;
    @InjectExtra("com.talvetor.plat.guizhou.extra.MOBILE")
    private String mMobile;

    public static Intent createIntent(Activity context, String mobile) {
        return new Intents.Builder(context, UpdateMobileVerifyActivity.class)
                .mobile(mobile)
                .toIntent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getString(R.string.verify_actionbar_title_default);
        configureActionbar(title);
        setRequestType(REQUEST_TYPE);

        // The number is prefilled and made non-focusable, so the code is always sent to the number
        // passed in.
        mPhoneNumberEditText.setText(mMobile);
        mPhoneNumberEditText.setFocusable(false);

        getSupportActionBar().setTitle(title);

        verify_phone_agreement_layout.setVisibility(View.GONE);
        // Calls the click handler directly with the get-code button, so the code is sent on open
        // without a tap.
        onClick(getValidateCodeBtn());
    }

    @Override
    protected void onNextButtonClick() {
        String checkCode = mValidateCodeEditText.getText().toString().trim();
        // The code is trimmed before sending, so stray spaces typed around it are dropped.
        new UpdateMobileTask(this, mMobile, checkCode).execute();
    }

    @Override
    public String getRightText() {
        return "完成";
    }

    private class UpdateMobileTask extends ProgressRoboAsyncTask<String> {
        private String aMobile;
        private String aCheckCode;

        public UpdateMobileTask(Activity context, String mobile, String checkCode) {
            super(context);
            this.aMobile = mobile;
            this.aCheckCode = checkCode;
        }

        @Override
        public String call() throws Exception {
            // Success means only that modifyMobile returned without throwing; the String result is
            // always null.
            mStub.modifyMobile(aMobile, aCheckCode);
            return null;
        }

        @Override
        protected void onSuccess(String t) throws Exception {
            super.onSuccess(t);
            // RESULT_OK tells the caller the change went through. If the call throws, onSuccess is
            // skipped and the screen stays open.
            setResult(RESULT_OK);
            finish();
        }
    }
}
