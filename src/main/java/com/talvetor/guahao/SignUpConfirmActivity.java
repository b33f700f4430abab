/*
 * Final sign-up step: sets the password for a mobile number whose SMS check code was taken in an
 * earlier step. The mobile and check code arrive as intent extras, which createIntent builds.
 * Tapping confirm checks the password locally, and only then does SignupTask register the account
 * on a background thread. On success the login screen opens with the new credentials and this
 * screen closes. getChannelName reads a channel name from application meta-data.
 */
package com.talvetor.guahao;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.google.inject.Inject;
import com.talvetor.guahao.application.GuahaoApplication;
import com.talvetor.guahao.common.util.RegexUtil;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.guahao.util.Intents;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.guahao.util.ToastUtils;
import com.talvetor.guahao.web.WebShareAcvtiity;
import com.talvetor.plat.xiaoshan.R;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

/**
 * 注册密码确认
 * 
 */
@ContentView(R.layout.gh_activity_sign_up_confirm_pwd)
public class SignUpConfirmActivity extends BaseActivity implements
		View.OnClickListener {

	@InjectView(R.id.sign_up_confirm_pwd)
	private EditText mPwdEditText;
	@InjectView(R.id.sign_up_confirm_pwd_activity_confirm_btn)
	private Button mConfirmButton;
	/**
	 * Mobile and check code both come from the intent and are passed unchanged to the server in
	 * SignupTask.
	 */
	@InjectExtra("com.talvetor.plat.guizhou.extra.MOBILE")
	private String mPhone;
	@InjectExtra("com.talvetor.plat.guizhou.extra.CHECK_CODE")
	private String mCheckCode;

	@Inject
	private IGuahaoServerStub mStub;
	private GuahaoApplication application;

	/**
	 * Packs the phone and check code as the extras this activity reads back into mPhone and
	 * mCheckCode.
	 */
	public static Intent createIntent(Activity context, String phone, String checkCode) {
		return new Intents.Builder(context,
				SignUpConfirmActivity.class).checkCode(checkCode)
				.mobile(phone).toIntent();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (GuahaoApplication) getApplication();

		mConfirmButton.setOnClickListener(this);

		ActionBar actionBar = ActionBarUtils.wrapCustomActionBar(this,
				getSupportActionBar(), "设置密码");
		actionBar.setHomeButtonEnabled(true);
		actionBar.setIcon(R.drawable.ic_back);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		// Always reports the menu event as handled, so the superclass never sees it; home just
		// closes the screen.
		return true;
	}

	@Override
	public void onClick(View v) {
		String pwdString = mPwdEditText.getText().toString().trim();

		switch (v.getId()) {
		case R.id.sign_up_confirm_pwd_activity_confirm_btn:
			// The password must pass RegexUtil.isPassword. On failure a toast states the 6-16
			// character rule and no request is sent.
			if (!RegexUtil.isPassword(mPwdEditText.getText().toString().trim())) {
				ToastUtils.show(this, "密码长度必须为6-16位数字、字母及符号");
				return;
			} else {
				new SignupTask(this, pwdString).execute();
			}
			break;
		case R.id.sign_up_confirm_pwd_activity_agreement:
			Intent viewIntent = WebShareAcvtiity.createIntent(this,
					"/#!/activity?step=reg-agreement", false,
					0);
			startActivity(viewIntent);
			break;
		}
	}

	/**
	 * Runs registration off the UI thread with a progress indicator; the String result type
	 * carries nothing, because call returns null.
	 */
	private class SignupTask extends ProgressRoboAsyncTask<String> {
		private String aPassword;

		public SignupTask(Activity context, String pwd) {
			super(context);
			this.aPassword = pwd;
		}

		/**
		 * 注册接口
		 */
		@Override
		public String call() throws Exception {
			// Success here means only that register returned without throwing; an exception skips
			// onSuccess.
			mStub.register(mPhone, aPassword, mCheckCode);
			return null;
		}

		@Override
		protected void onSuccess(String t) throws Exception {
			super.onSuccess(t);
			ToastUtils.show(getActivityContext(), "注册成功");
			// The login screen gets the new phone and password so the user can sign in at once,
			// and finish removes this step from the back stack.
			startActivity(LoginActivity.createIntent(mPhone, aPassword));
			finish();
		}

	}

	@Override
	public String getChannelName() {
		// Returns null when the component lookup fails, when there is no meta-data bundle, or when
		// the key is absent.
		try {
			PackageManager pm = this.getPackageManager();
			ActivityInfo info = pm.getActivityInfo(this.getComponentName(), PackageManager.GET_META_DATA);
			if (info.applicationInfo != null && info.applicationInfo.metaData != null) {
				return info.applicationInfo.metaData.getString("UMENG_CHANNEL");
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

}
