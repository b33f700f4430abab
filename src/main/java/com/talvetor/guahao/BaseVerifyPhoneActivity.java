/*
 * Drives SMS verification of a phone number: the user enters a number and accepts the agreement, a
 * background task asks the server stub for a code, and then the layout switches to code entry with
 * a resend countdown. Tapping submit checks the code's length and hands off to the subclass
 * through onNextButtonClick. The timer, its task and the seconds counter are static, so every
 * instance shares them, and a recreated activity resumes a countdown that is already running. The
 * sent flag and request parameters go into the saved-instance bundle so the right layout is
 * restored.
 */
package com.talvetor.guahao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.inject.Inject;
import com.talvetor.guahao.common.util.RegexUtil;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.guahao.util.ToastUtils;
import com.talvetor.guahao.util.ViewUtils;
import com.talvetor.guahao.web.H5WebUrl;
import com.talvetor.guahao.web.WebShareAcvtiity;
import com.talvetor.plat.xiaoshan.R;

import java.util.Timer;
import java.util.TimerTask;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * 手机号验证页面.
 *
 */
@ContentView(R.layout.gh_activity_base_verify_phone)
@SuppressLint("NewApi")
public abstract class BaseVerifyPhoneActivity extends BaseActivity implements
		View.OnClickListener {

	@InjectView(R.id.verify_phone_agreement_layout)
	protected LinearLayout verify_phone_agreement_layout;

	/**
	 * Server stub used by SendValidateCodeTask.call to request the verification code.
	 */
	@Inject
	protected IGuahaoServerStub mStub;

	@InjectView(R.id.verify_phone_number)
	protected EditText mPhoneNumberEditText;

	@InjectView(R.id.verify_phone_validate_code)
	protected EditText mValidateCodeEditText;

	@InjectView(R.id.verify_phone_get_validate_code_btn)
	protected Button mGetValidateCodeBtn;

	@InjectView(R.id.sign_up_confirm_pwd_activity_agree_checkbox)
	private CheckBox mAgreeCheckBox;

	@InjectView(R.id.sign_up_confirm_pwd_activity_agreement)
	private TextView mAgreementTextView;

	@InjectView(R.id.verify_phone_hite_text)
	protected TextView mPatientPhone;

	@InjectView(R.id.verify_phone_hint)
	protected View mHint;

	@InjectView(R.id.phone_number_re)
	protected RelativeLayout mPhoneNumberRe;

	@InjectView(R.id.find_pwd_tip)
	protected TextView mFindPwdTip;

	@InjectView(R.id.verify_phone_time_left)
	protected TextView verify_phone_time_left;

	@InjectView(R.id.verify_phone_resend_messages)
	protected TextView resend_messages;

	@InjectView(R.id.verify_phone_submite_btn)
	protected Button mSubmiteBtn;

	/**
	 * Bundle keys shared by onSaveInstanceState and onCreate; changing one side without the other
	 * loses that value on recreation.
	 */
	private static final String HAS_SEND_VALIDATE_CODE = "hasSendValidateCode";
	private static final String REQUEST_TYPE = "requestType";
	private static final String HOSPITAL_ID = "hospitalId";
	private static final String SHIFT_CASE_ID = "shiftCaseId";

	private SendValidateCodeTask mSendValidateCodeTask;

	// 定时器
	private static Timer mTimer;
	// 定时任务
	private static SendCodeTimerTask mTimerTask;

	/**
	 * Chooses which layout configureView builds; set true only in SendValidateCodeTask.onSuccess
	 * and kept across recreation through the bundle.
	 */
	private boolean hasSendValidateCode = false;
	/**
	 * Seconds left in the resend countdown, shared across instances. The value 60 means no tick
	 * has run yet, so onCreate restarts the timer only when the count is below 60.
	 */
	private static int mSendValidateCodeCount = 60;
	/**
	 * Value -1 requests the code by patient, hospital and shift-case ids instead of by phone;
	 * value 3 skips the masked-phone hint in setHite.
	 */
	private int requestType = 1;
	/**
	 * Unlike hospitalId and shiftCaseId, this is not written to the bundle, so after recreation it
	 * keeps this empty default until the setter is called again.
	 */
	private String patientId = "";
	private String hospitalId = "";
	private String shiftCaseId = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		mGetValidateCodeBtn.setOnClickListener(this);

		resend_messages.setOnClickListener(this);

		mAgreementTextView.setOnClickListener(this);

		String title = getString(R.string.verify_actionbar_title_regist);
		configureActionbar(title);

		mSubmiteBtn.setOnClickListener(this);

		// These values are read before configureView runs, so the first layout matches the
		// restored state.
		if (savedInstanceState != null) {
			hasSendValidateCode = savedInstanceState
					.getBoolean(HAS_SEND_VALIDATE_CODE);
			requestType = savedInstanceState.getInt(REQUEST_TYPE);
			hospitalId = savedInstanceState.getString(HOSPITAL_ID);
			shiftCaseId = savedInstanceState.getString(SHIFT_CASE_ID);
		}

		configureView();

		// Resumes an interrupted countdown: a new timer starts from the shared count with no
		// delay, so the display continues from the number it had reached.
		if (hasSendValidateCode && mSendValidateCodeCount < 60) {
			resend_messages.setEnabled(false);
			BaseVerifyPhoneActivity.mTimer = new Timer();
			BaseVerifyPhoneActivity.mTimerTask = new SendCodeTimerTask();
			BaseVerifyPhoneActivity.mTimer.schedule(mTimerTask, 0, 1000);
		}
	}

	/**
	 * Builds one of two layouts. When sent, the submit button and masked phone text are shown, and
	 * the input row, get-code button, agreement and tip are hidden. When not sent, the input row
	 * and get-code button come back. Each branch ends with doInChild so subclasses can adjust.
	 */
	private void configureView() {

		if (hasSendValidateCode) {

			mSubmiteBtn.setVisibility(View.VISIBLE);

			mGetValidateCodeBtn.setVisibility(View.GONE);

			verify_phone_agreement_layout.setVisibility(View.GONE);

			mFindPwdTip.setVisibility(View.GONE);

			mHint.setVisibility(View.VISIBLE);

			String title = getString(R.string.verify_actionbar_title_default);
			configureActionbar(title);

			mPhoneNumberRe.setVisibility(View.GONE);

			mPatientPhone.setVisibility(View.VISIBLE);

			doInChild(true);

		} else {
			mSubmiteBtn.setVisibility(View.GONE);

			mGetValidateCodeBtn.setVisibility(View.VISIBLE);

			mHint.setVisibility(View.VISIBLE);

			mPhoneNumberRe.setVisibility(View.VISIBLE);

			mPatientPhone.setVisibility(View.GONE);

			doInChild(false);
		}
	}

	/**
	 * Hook for subclasses; runs at the end of every configureView with the current sent state and
	 * does nothing by default.
	 */
	protected void doInChild(boolean isSend) {
	}

	protected void configureActionbar(String title) {
		ActionBar bar = getSupportActionBar();
		ActionBarUtils.wrapCustomActionBar(this, bar, title);
		bar.setHomeButtonEnabled(true);
		bar.setIcon(R.drawable.ic_back);
	}

	@Override
	public void onClick(View v) {
		// The get-code button and the resend link share one check order: agreement checkbox first,
		// then an empty number, then RegexUtil.isMobile. A request is sent only if all three pass.
		switch (v.getId()) {
		case R.id.verify_phone_get_validate_code_btn:
		case R.id.verify_phone_resend_messages:

			String phone = mPhoneNumberEditText.getText().toString().trim();
			if (!this.mAgreeCheckBox.isChecked()) {
				ToastUtils.show(this, "请先同意协议才能注册");
				return;
			}

			if (phone.length() <= 0) {
				ToastUtils.show(this, "手机号码不能为空");
			} else {
				if (RegexUtil.isMobile(phone)) {
					doSendValidateCode();
				} else {
					ToastUtils.show(this, "手机号码格式不正确");
				}
			}
			break;
		case R.id.actionbar_home_btn:
			finish();
			break;
		case R.id.sign_up_confirm_pwd_activity_agreement:
			Intent viewIntent = null;
			viewIntent = WebShareAcvtiity.createIntent(this, H5WebUrl
					.getFullPath("/#!/activity?step=reg-agreement"), false, 0);

			startActivity(viewIntent);
			break;
		case R.id.verify_phone_submite_btn:
			onNext();
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		if (hasSendValidateCode) {
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for every item, including unhandled ones, so none reach the superclass
		// handler.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;

		case R.id.menu_base_verify_phone:
			onNext();
			break;

		default:
			break;
		}

		return true;
	}

	/**
	 * The trimmed code must be 1 to 6 characters; for example "1234567" gets the format toast,
	 * while "123456" goes on to onNextButtonClick. Content is not checked here.
	 */
	private void onNext() {

		if (mValidateCodeEditText.getText().toString().trim().length() == 0) {
			ToastUtils.show(this, "请填写验证码");
		} else if (mValidateCodeEditText.getText().toString().trim().length() > 6) {
			ToastUtils.show(this, "验证码格式不正确");
		} else {
			onNextButtonClick();
		}
	}

	public abstract String getRightText();

	protected abstract void onNextButtonClick();

	/**
	 * The hint is set before the task runs, so it shows the number typed at the moment of the tap.
	 */
	protected void doSendValidateCode() {
		mSendValidateCodeTask = new SendValidateCodeTask(this,
				mPhoneNumberEditText.getText().toString().trim());

		setHite();

		mSendValidateCodeTask.execute();
	}

	/**
	 * Masks the fourth to seventh characters: "13812345678" becomes "138****5678". The hint is not
	 * updated when the request type is 3.
	 */
	private void setHite() {

		if (requestType != 3) {
			int id = R.string.verify_phone_hite;
			String phone = mPhoneNumberEditText.getText().toString().trim();
			String hite = getString(id,
					phone.substring(0, 3) + "****" + phone.substring(7));
			mPatientPhone.setText(hite);
		}
	}

	/**
	 * 设置请求类型，默认是1
	 * 
	 * @param requestType
	 *            请求类型
	 */
	public void setRequestType(int requestType) {
		// Read when the request is sent and by setHite, so it must be set before the user taps
		// get-code.
		this.requestType = requestType;
	}

	public void setPatientId(String patientId) {
		this.patientId = patientId;
	}

	public void setHospitalId(String hId) {
		this.hospitalId = hId;
	}

	public void setShiftCaseId(String sId) {
		this.shiftCaseId = sId;
	}

	/**
	 * Runs the code request off the UI thread with a progress message. On success it switches the
	 * layout and starts the countdown; on failure it stops the countdown.
	 */
	protected class SendValidateCodeTask extends
			ProgressRoboAsyncTask<String> {

		private String aPhone;

		protected SendValidateCodeTask(Activity context, String phone) {
			super(context);
			this.aPhone = phone;
		}

		@Override
		public void onPreExecute() throws Exception {
			super.onPreExecute();
			setMessage("正在获取验证码...");
		}

		@Override
		public String call() throws Exception {

			// Returns null; the result is only passed on to the superclass onSuccess.
			if (requestType == -1) {
				mStub.getCheckCode(patientId, hospitalId, shiftCaseId);
			} else {
				mStub.getCheckCode(aPhone, requestType);
			}
			return null;
		}

		@Override
		public void onSuccess(String result) throws Exception {
			super.onSuccess(result);
			ToastUtils.show(getActivityContext(),
					R.string.send_validate_code_success);

			// The flag is set before configureView so that the sent layout is chosen.
			hasSendValidateCode = true;// 发送成功

			ShowValidateCodeArea();

			invalidateOptionsMenu();

			String title = getString(R.string.verify_actionbar_title_default);
			configureActionbar(title);

			configureView();

			// 每隔一秒执行
			if (BaseVerifyPhoneActivity.mTimer != null) {
				BaseVerifyPhoneActivity.mTimer.cancel();
				BaseVerifyPhoneActivity.mTimer = null;
			}
			if (BaseVerifyPhoneActivity.mTimerTask != null) {
				BaseVerifyPhoneActivity.mTimerTask = null;
			}

			mSendValidateCodeCount = 60;
			BaseVerifyPhoneActivity.mTimer = new Timer();
			BaseVerifyPhoneActivity.mTimerTask = new SendCodeTimerTask();
			BaseVerifyPhoneActivity.mTimer.schedule(mTimerTask, 0, 1000);
		}

		@Override
		protected void onException(Exception e) throws RuntimeException {
			// Failure goes through the activity's onSendValidateCodeException so a subclass can
			// intercept it; by default that calls onParentException.
			onSendValidateCodeException(this, e);
		}

		/**
		 * Stops and clears the shared timer, lets the subclass update its view, then applies the
		 * base task's exception handling.
		 */
		public void onParentException(Exception e) throws RuntimeException {
			if (BaseVerifyPhoneActivity.mTimer != null) {
				BaseVerifyPhoneActivity.mTimer.cancel();
			}

			BaseVerifyPhoneActivity.mTimer = null;
			BaseVerifyPhoneActivity.mTimerTask = null;
			setExceptionView(e);
			super.onException(e);
		}
	}

	public void onSendValidateCodeException(SendValidateCodeTask sendValidateCodeTask , Exception e){
		sendValidateCodeTask.onParentException(e);
	}

	protected void setExceptionView(Exception e) {

	}

	/**
	 * Animates the code field into view, focuses it and toggles the soft keyboard.
	 */
	public void ShowValidateCodeArea() {

		ViewUtils.animateToShow(mValidateCodeEditText);

		mValidateCodeEditText.requestFocus();
		InputMethodManager imm = (InputMethodManager) mValidateCodeEditText
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 60 秒倒计时任务
	 */
	private class SendCodeTimerTask extends TimerTask {

		/**
		 * Lets onDestroy tell whether the shared task belongs to the activity being destroyed,
		 * since another instance may have replaced it.
		 */
		private boolean isFor(Activity activity) {
			return activity == BaseVerifyPhoneActivity.this;
		}

		@Override
		public void run() {

			// The timer fires on its own thread, so view changes are posted to the UI thread.
			runOnUiThread(new Runnable() { // UI thread
				@Override
				public void run() {
					resend_messages.setVisibility(View.VISIBLE);

					// One tick per second. At 60 it disables resend and shows the count; from 59
					// to 1 it shows the count and decrements; at 0 it restores resend, resets to
					// 60 and cancels. The first tick shows 60, and the 61st, about 60 s later,
					// ends the countdown.
					if (mSendValidateCodeCount == 0) {

						verify_phone_time_left.setVisibility(View.GONE);

						// The get-code button is visible only in the not-sent layout; then the
						// resend link is hidden and the button becomes usable again.
						if (mGetValidateCodeBtn.getVisibility() == View.VISIBLE) {
							resend_messages.setVisibility(View.GONE);

							mGetValidateCodeBtn.setClickable(true);
							mGetValidateCodeBtn.setBackgroundDrawable(
									getResources().getDrawable(
											R.drawable.common_blue_long_btn_selector));
						}

						resend_messages.setText(Html
								.fromHtml("<u>重发短信</u>"));

						resend_messages.setTextColor(getResources().getColor(
								R.color.disease_situation_item02));

						resend_messages.setEnabled(true);

						mSendValidateCodeCount = 60;
						mTimer.cancel();
					} else if (mSendValidateCodeCount == 60) {
						resend_messages.setEnabled(false);
						verify_phone_time_left.setVisibility(View.VISIBLE);
						mGetValidateCodeBtn.setClickable(false);
						mGetValidateCodeBtn
								.setBackgroundDrawable(
										getResources()
												.getDrawable(
														R.drawable.common_blue_long_btn_disabled));
						verify_phone_time_left.setText(String
								.valueOf(mSendValidateCodeCount));
						resend_messages.setText("秒后重新发送");
						resend_messages.setTextColor(getResources().getColor(
								R.color.report_list_gray));

						mSendValidateCodeCount--;

					} else {

						mGetValidateCodeBtn.setClickable(false);
						mGetValidateCodeBtn
								.setBackgroundDrawable(
										getResources()
												.getDrawable(
														R.drawable.common_blue_long_btn_disabled));

						verify_phone_time_left.setVisibility(View.VISIBLE);

						verify_phone_time_left.setText(String
								.valueOf(mSendValidateCodeCount));
						resend_messages.setText("秒后重新发送");

						resend_messages.setTextColor(getResources().getColor(
								R.color.report_list_gray));

						mSendValidateCodeCount--;
					}

				}
			});

		}
	}

	protected Button getValidateCodeBtn() {
		return mGetValidateCodeBtn;
	}

	@Override
	protected void onDestroy() {
		// Tears down the shared timer only when its task was created by this instance; a task
		// owned by another instance keeps running.
		if (mTimerTask != null && mTimerTask.isFor(this)) {
			if (mTimer != null) {
				mTimer.cancel();
			}
			mTimer = null;
			mTimerTask = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The countdown is not saved because its counter is static; patientId is not saved either.
		super.onSaveInstanceState(outState);
		outState.putBoolean(HAS_SEND_VALIDATE_CODE, hasSendValidateCode);
		outState.putInt(REQUEST_TYPE, requestType);
		outState.putString(HOSPITAL_ID, hospitalId);
		outState.putString(SHIFT_CASE_ID, shiftCaseId);
	}

}
