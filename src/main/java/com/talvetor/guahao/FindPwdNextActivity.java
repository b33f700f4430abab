/*
 * Second step of password recovery: shows which phone the SMS code was sent to, then checks the
 * code the user types before opening the password reset screen. The action-bar next button first
 * checks the input length locally. VilidataCode then verifies the phone and code with type 2 off
 * the main thread, and on success toNextStep starts ResetPwdActivity with both values. The phone
 * number always comes from the launching intent's phonenum extra, and a result code of 2 from the
 * reset screen is passed back to the caller as this activity finishes.
 */
package com.talvetor.guahao;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.inject.Inject;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.guahao.util.ToastUtils;
import com.talvetor.plat.xiaoshan.R;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * 找回密码下一步activity
 */
@ContentView(R.layout.fg_find_pwd)
public class FindPwdNextActivity extends BaseActivity implements View.OnClickListener {
  @InjectView(R.id.code_edittext)
  private EditText code;
  @InjectView(R.id.findpwd_textview)
  private TextView text;
  @Inject
  private IGuahaoServerStub mStub;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Drawable back = getResources().getDrawable(R.drawable.ic_back);
    ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(), back, "验证", "下一步", null);

    String phoneNum = getIntent().getStringExtra("phonenum");
    // Masks characters four to seven of the number; for example, 13812345678 becomes 138****5678.
    // The number needs at least seven characters for substring(7).
    text.setText("已向手机"
        + phoneNum.substring(0, 3).concat("****").concat(phoneNum.substring(7)) + "发送短信验证码");

  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.actionbar_home_btn:
        finish();
        break;
      case R.id.actionbar_next_step:
        // Blank input and codes longer than six characters are rejected before any server call;
        // any shorter code is sent to the server as typed.
        if (code.getText().toString().trim().length() == 0) {
          ToastUtils.show(this, "请输入验证码");
        } else if (code.getText().toString().trim().length() > 6) {
          ToastUtils.show(this, "验证码格式不正确");
        } else {
          nextbtn();
        }
        break;
    }
  }

  private void nextbtn() {
    new VilidataCode(this).execute();
  }

  private class VilidataCode extends ProgressRoboAsyncTask<String> {
    protected VilidataCode(Activity context) {
      super(context);
    }

    @Override
    public String call() throws Exception {
      // The phone number is read again from the launching intent, not from the masked label.
      mStub.verifyCheckCode(getIntent().getStringExtra("phonenum"),
          code.getText().toString().trim(), 2);
      return null;
    }

    @Override
    protected void onSuccess(String t) throws Exception {
      super.onSuccess(t);
      toNextStep();
    }
  }

  private void toNextStep() {
    Intent it = new Intent(this, ResetPwdActivity.class);
    it.putExtra("phonenum", getIntent().getStringExtra("phonenum"));
    it.putExtra("code", code.getText().toString().trim());
    startActivityForResult(it, 1);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == 2) {
      setResult(2);
      finish();
    }
  }
}
