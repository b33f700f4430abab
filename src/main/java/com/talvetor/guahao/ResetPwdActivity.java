/*
 * Sets a new password after verification. The phone number and code come from the launching
 * intent's "phonenum" and "code" extras, and the typed password is checked locally first. ResetPwd
 * then sends all three to the server in the background, and on success the activity finishes with
 * result code 2000 for its caller.
 */
package com.talvetor.guahao;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.google.inject.Inject;
import com.talvetor.guahao.common.util.RegexUtil;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.guahao.util.ToastUtils;
import com.talvetor.plat.xiaoshan.R;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.gh_pwd_reset)
public class ResetPwdActivity extends BaseActivity implements View.OnClickListener {

	@InjectView(R.id.pwd_reset_submite_btn)
	private Button sendBtn;
	@InjectView(R.id.newPwdEdittext)
	private EditText pwd;
	@Inject
	private IGuahaoServerStub mStub;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		configerActionbar();
		sendBtn.setOnClickListener(this);
	}

	private void configerActionbar() {
		ActionBar actionbar = ActionBarUtils.wrapCustomActionBar(this,
				getSupportActionBar(), "重置密码");
		actionbar.setHomeButtonEnabled(true);
		actionbar.setIcon(R.drawable.ic_back);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}

		// Home finishes the activity and still passes the item to the superclass, so any handling
		// there also runs.
		return super.onOptionsItemSelected(item);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_home_btn:
			finish();
			break;
		case R.id.pwd_reset_submite_btn:
			resetPwd();
			break;
		default:
			break;
		}

	}

	private void resetPwd() {
		String sPassword = pwd.getText().toString().trim();
		// The password is trimmed first, so input of only spaces counts as empty. RegexUtil then
		// enforces the length and character rule stated in the next toast.
		if (sPassword.length() <= 0) {
			ToastUtils.show(this, "密码不能为空");
			return;
		}
		if (!RegexUtil.isPassword(sPassword)) {
			ToastUtils.show(this, "密码长度必须为6-16位数字、字母及符号");
			return;
		}
		
		new ResetPwd(this, getIntent().getStringExtra("phonenum"),
				sPassword, getIntent().getStringExtra("code")).execute();
	}

	private class ResetPwd extends ProgressRoboAsyncTask<String> {
		private final String aPhone;
		private final String aPwd;
		private final String aCode;

		protected ResetPwd(Activity context, String phone, String password,
				String code) {
			super(context);
			aPhone = phone;
			aPwd = password;
			aCode = code;
		}

		@Override
		public String call() throws Exception {
			// The stub takes phone, code, password, which is a different order from this
			// constructor's phone, password, code. No value is needed, so null is returned.
			mStub.resetPwd(aPhone, aCode, aPwd);
			return null;
		}

		@Override
		protected void onSuccess(String t) throws Exception {
			super.onSuccess(t);
			toCom();
		}

	}

	private void toCom() {
		setResult(2000);
		finish();
	}
}
