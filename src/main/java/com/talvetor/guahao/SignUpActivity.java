/*
 * First step of user registration, built on BaseVerifyPhoneActivity: the user enters a phone
 * number, requests a code, types it in and presses next. onNextButtonClick runs
 * VerifyCheckCodeTask, which on success opens SignUpConfirmActivity with the phone and the code
 * and closes this screen. A clear button is shown while the phone field has text. A send-code
 * failure marked as a mobile complaint replaces the default error handling with a dialog that
 * leads to SignUpComplaintActivity.
 */
package com.talvetor.guahao;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.talvetor.guahao.server.exception.UserRegOperationFailedException;
import com.talvetor.guahao.util.Intents;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.plat.xiaoshan.R;

import roboguice.inject.InjectView;

public class SignUpActivity extends BaseVerifyPhoneActivity {

	@InjectView(R.id.edit_clear_btn)
	private View editClearBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle("用户注册");
		// Type 1 matches the third argument that VerifyCheckCodeTask passes to verifyCheckCode.
		setRequestType(1);
		editClearBtn.setOnClickListener(this);
		mPhoneNumberEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Trimmed, so input made only of spaces hides the clear button.
				String q = s.toString().trim();
				if (q.length() > 0) {
					editClearBtn.setVisibility(View.VISIBLE);
				} else {
					editClearBtn.setVisibility(View.GONE);
				}

			}
		});
	}

	public static Intent createIntent() {
		return new Intents.Builder("SIGNUP").toIntent();
	}

	@Override
	protected void onNextButtonClick() {
		// Phone and code are trimmed before being sent.
		new VerifyCheckCodeTask(this, mPhoneNumberEditText.getText()
				.toString().trim(), mValidateCodeEditText.getText().toString()
				.trim()).execute();
	}

	@Override
	public void onSendValidateCodeException(
			SendValidateCodeTask sendValidateCodeTask, Exception e) {
		// For the complaint case the task's dialog is dismissed if present, the complaint dialog
		// is shown, and the method returns without the base handler; every other exception goes to
		// the base handler.
		if (e instanceof UserRegOperationFailedException) {
			UserRegOperationFailedException oe = (UserRegOperationFailedException) e;
			if (oe.isMobileComplaintForLoginId()) {
				if (sendValidateCodeTask.getDialog() != null) {
					sendValidateCodeTask.getDialog().dismiss();
				}
				showComplaintDialog(oe.getMessage());
				return;
			}
		}
		super.onSendValidateCodeException(sendValidateCodeTask, e);
	}

	@Override
	public String getRightText() {
		return "下一步";
	}

	/**
	 * The positive button opens the complaint screen; the negative button only closes the dialog.
	 */
	protected void showComplaintDialog(String message) {
		AlertDialog.Builder bd = new AlertDialog.Builder(this);
		bd.setTitle("提示")
				.setMessage(message)
				.setPositiveButton(R.string.usr_reg_complaint_positive,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								gotoUserRegComplaintActivity();
							}
						})
				.setNegativeButton(R.string.usr_reg_complaint_negative,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
		bd.show();
	}

	private void gotoUserRegComplaintActivity() {
		Intent i = new Intent(this, SignUpComplaintActivity.class);
		startActivity(i);
	}

	private class VerifyCheckCodeTask extends ProgressRoboAsyncTask<String> {

		private String phone;
		private String checkCode;

		protected VerifyCheckCodeTask(Activity context, String phone,
				String checkCode) {
			super(context);
			this.phone = phone;
			this.checkCode = checkCode;
		}

		@Override
		public String call() throws Exception {
			// The return value is ignored; only reaching onSuccess matters.
			mStub.verifyCheckCode(phone, checkCode, 1);
			return null;
		}

		@Override
		protected void onSuccess(String t) throws Exception {
			super.onSuccess(t);
			// Hands both values to the confirm screen, then finishes so the back button skips this
			// step.
			startActivity(SignUpConfirmActivity.createIntent(
					SignUpActivity.this, phone, checkCode));
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		// super runs first so the base class handles its own buttons; clearing the field also
		// fires the watcher, which hides the clear button.
		super.onClick(v);
		if (v.getId() == R.id.edit_clear_btn) {
			mPhoneNumberEditText.setText("");
		}
	}

	@Override
	protected void doInChild(boolean isSend) {
		// After the base step, the clear button shows only when isSend is false and the untrimmed
		// phone text is not empty; unlike the watcher, "  " counts as text here.
		super.doInChild(isSend);
		String phone = mPhoneNumberEditText.getText().toString();
		if (!isSend && !phone.equals("")) {
			editClearBtn.setVisibility(View.VISIBLE);
		} else {
			editClearBtn.setVisibility(View.GONE);
		}
	}
}
