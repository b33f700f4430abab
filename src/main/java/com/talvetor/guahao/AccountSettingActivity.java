/*
 * Shows the signed-in user's account details and routes to the screens that change them. The
 * PersonalInfo passed in the intent fills the view in onCreate. A server fetch in every onStart
 * replaces that object, copies it to the application object and redraws the view. Clicks open the
 * verification, password and mobile-binding screens. The mobile-binding web page reports back
 * through an encrypted string. When that string says the change succeeded, the new number is saved
 * as the stored username and a logout task sends the user to the login screen.
 */
package com.talvetor.guahao;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.inject.Inject;
import com.talvetor.guahao.application.GuahaoApplication;
import com.talvetor.guahao.personinfo.CompletePersonActivity;
import com.talvetor.guahao.push.receiver.MessageManager;
import com.talvetor.guahao.server.entity.PersonalInfo;
import com.talvetor.guahao.server.entity.UrlSecurityUtils;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.guahao.web.H5WebUrl;
import com.talvetor.guahao.web.WebShareAcvtiity;
import com.talvetor.plat.xiaoshan.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;
import roboguice.util.RoboAsyncTask;

@ContentView(R.layout.account_setting_activity)
public class AccountSettingActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Extra key shared by createIntent and the injected personalInfo field, so the object put into
	 * the intent is the one the activity receives.
	 */
	private static final String PERSONAL_INFO = "personalInfo";
	@InjectView(R.id.modify_vaild)
	private View modifyVaild;
	@InjectView(R.id.modify_password)
	private View modifyPassword;
	@InjectView(R.id.modify_moblie)
	private View modifyMoblie;

	@InjectView(R.id.modify_account)
	private View modifyAccount;
	@InjectView(R.id.account_num)
	private TextView accountNum;
	@InjectView(R.id.phone_num)
	private TextView phoneNum;
	@InjectView(R.id.register_time)
	private TextView registerTime;
	@InjectView(R.id.is_vaild)
	private TextView isVaild;
	@Inject
	private IGuahaoServerStub mStub;

	@InjectExtra(PERSONAL_INFO)
	private PersonalInfo personalInfo;
	private MessageManager messageManager;
	@Inject
	private Application application;
	/**
	 * Request code for the mobile-binding web page; onActivityResult acts only on results tagged
	 * with it.
	 */
	private static final int WEB_ACTIVITY = 1;
	private static final String SETTING_USERNAME = "setting_username";

	public static Intent createIntent(Context context, PersonalInfo personalInfo) {
		Intent intent = new Intent(context, AccountSettingActivity.class);
		intent.putExtra(PERSONAL_INFO, personalInfo);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		configerActionBar();
		initView();
		// Set here so the logout task, which can only start after the web page returns, finds it
		// ready.
		messageManager = MessageManager.newInstance(this, mStub);

	}

	@Override
	protected void onStart() {
		super.onStart();
		/**
		 * 获取用户信息
		 */
		new GetProfile(this).execute();
	}

	private void initView() {

		modifyMoblie.setOnClickListener(this);
		modifyAccount.setOnClickListener(this);
		modifyPassword.setOnClickListener(this);
		modifyVaild.setOnClickListener(this);
		// Runs from onCreate and again after each profile fetch. With no info, only the click
		// listeners are set. A label not touched here keeps its earlier text, so a zero verify
		// flag leaves it as the layout or an earlier call left it.
		if (personalInfo != null) {
			accountNum.setText(personalInfo.getLoginName());
			phoneNum.setText(personalInfo.getMobile());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date parse;
			try {
				// DateFormat.parse reads from the start and ignores text after the date, so a
				// value with a trailing time still prints as yyyy-MM-dd. A string that does not
				// start with a date throws, and the label is left unchanged.
				parse = sdf.parse(personalInfo.getGmtCreated());
				registerTime.setText("注册时间：" + sdf.format(parse));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if (personalInfo.getIsRealNameVerify() != 0) {
				isVaild.setText("已认证");
			}
		}

	}

	private void configerActionBar() {

		ActionBarUtils.wrapCustomActionBar(
				this,
				getSupportActionBar(),
				getResources().getDrawable(R.drawable.ic_back),
				"账号设置",
				null, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == WEB_ACTIVITY) {
			if (resultCode == RESULT_OK && data != null) {
				String secret = data.getStringExtra("secret");
				decryptUrl(secret);
			}
		}
	}

	private void decryptUrl(String secret) {
		String url = UrlSecurityUtils.decrypt(secret);
		// The decrypted text is a query string split on '&'. For example,
		// newMobile=abc&isSucc=true gives newMobile abc and isSucc true, and any key that is
		// absent stays empty.
		String[] split = url.split("&");
		String newMobile = "";
		String isSucc = "";
		for (String string : split) {
			if (string.startsWith("newMobile=")) {
				newMobile = string.replace("newMobile=", "");
			}
			if (string.startsWith("isSucc=")) {
				isSucc = string.replace("isSucc=", "");
			}
		}
		// Only the exact string true saves the number and forces a logout; any other value, or a
		// missing key, does nothing.
		if ("true".equals(isSucc)) {
			storageUsername(newMobile);
			new LogoutBtn(this).execute();
		}
	}
	/**
	 * 存储新的用户名 (手机号)
	 * @param newMobile
	 */
	private void storageUsername(String newMobile) {
		SharedPreferences settings = getSharedPreferences("setting_infos", Context.MODE_PRIVATE);
		// commit writes synchronously, so the new username is stored before the logout task
		// starts.
		settings.edit().putString(SETTING_USERNAME, newMobile).commit();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.modify_vaild:
			startActivity(CompletePersonActivity.createIntent(this));
			break;
		case R.id.modify_password:
			startActivity(new Intent(this, ModifyPwdActivity.class));
			break;
		case R.id.modify_moblie:
			// Opened for a result, so the page's encrypted outcome comes back through
			// onActivityResult.
			startActivityForResult(WebShareAcvtiity.createIntent(this,
					H5WebUrl.getFullPath("/#!/my/binding"), false, 0),
					WEB_ACTIVITY);
			break;
		case R.id.actionbar_home_btn:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * call runs in the background. onSuccess runs on the UI thread, replaces the field, shares the
	 * profile with the application object and redraws the view.
	 */
	private class GetProfile extends RoboAsyncTask<PersonalInfo> {
		protected GetProfile(Activity context) {
			super(context);
		}

		@Override
		public PersonalInfo call() throws Exception {
			return mStub.getPersonalInfo(true);
		}

		@Override
		protected void onSuccess(PersonalInfo t) throws Exception {
			super.onSuccess(t);
			personalInfo = t;
			((GuahaoApplication) application).setPersonalInfo(t);
			initView();
		}

	}

	/**
	 * Logs out of the server first, then the message manager. An exception from either goes to
	 * onException, which still opens the login screen, but without FLAG_ACTIVITY_CLEAR_TOP.
	 */
	private class LogoutBtn extends ProgressRoboAsyncTask<String> {
		protected LogoutBtn(Activity context) {
			super(context);
		}

		@Override
		public String call() throws Exception {
			mStub.logout();
			messageManager.logout();
			return null;
		}

		@Override
		protected void onSuccess(String t) throws Exception {
			super.onSuccess(t);
			Intent intent = LoginActivity.createIntent(true);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}

		@Override
		protected void onException(Exception e) throws RuntimeException {
			super.onException(e);
			startActivity(LoginActivity.createIntent(true));
			finish();
		}
	}
}
