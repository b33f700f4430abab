/*
 * Verifies a phone number and SMS code for password recovery on the shared verify-phone screen,
 * then moves on to password reset. The next button runs VilidataCode, which checks the code with
 * request type 2 off the main thread. On success it opens ResetPwdActivity with the trimmed phone
 * number and code. When that screen returns result code 2000, this activity returns 2000 with the
 * phone number to its own caller and closes.
 */
package com.talvetor.guahao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talvetor.guahao.util.Intents;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.plat.xiaoshan.R;

public class FindPassWordActivity extends BaseVerifyPhoneActivity {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    String title = getString(R.string.verify_actionbar_title_findpwd);
    configureActionbar(title);
    // Type 2 matches the value VilidataCode sends to verifyCheckCode.
    setRequestType(2);
    if (mFindPwdTip != null) {
    }
    verify_phone_agreement_layout.setVisibility(View.GONE);
  }

  public static Intent createIntent() {
    return new Intents.Builder("FINDPASSWORD").toIntent();
  }

  @Override
  protected void onNextButtonClick() {
    new VilidataCode(this).execute();
  }

  @Override
  public String getRightText() {
    return "";
  }

  private void toNextStep() {
    Intent it = new Intent(this, ResetPwdActivity.class);
    it.putExtra("phonenum", mPhoneNumberEditText.getText().toString().trim());
    it.putExtra("code", mValidateCodeEditText.getText().toString().trim());
    startActivityForResult(it, 1);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == 2000) {
      setResult(2000,
          new Intent().putExtra("phone", mPhoneNumberEditText.getText().toString().trim()));
      finish();
    }
  }

  private class VilidataCode extends ProgressRoboAsyncTask<String> {
    protected VilidataCode(Activity context) {
      super(context);
    }

    @Override
    public String call() throws Exception {
      mStub.verifyCheckCode(mPhoneNumberEditText.getText().toString().trim(),
          mValidateCodeEditText.getText().toString().trim(),
          2);
      // The return value is unused; only a normal return from verifyCheckCode leads on to
      // onSuccess and the reset screen.
      return null;
    }

    @Override
    protected void onSuccess(String t) throws Exception {
      super.onSuccess(t);
      toNextStep();
    }
  }
}
