/*
 * Verifies a contact's mobile number by SMS code. On a fresh start it asks the server to send a
 * code, and a countdown keeps the resend link disabled; then it checks the code the user types. A
 * java.util.Timer runs a BaseTimerTask whose onTimerBegin, onTimerRemainTime and onTimerFinish
 * callbacks redraw the resend link, and each successful send swaps in a fresh task on the same
 * Timer. Verification runs in VerifyTask, and only a successful server call sets RESULT_OK and
 * closes the page. The typed code survives recreation through the saved bundle, and onDestroy
 * cancels the Timer.
 */
package com.talvetor.guahao.me.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.google.inject.Inject;
import com.talvetor.guahao.BaseFragmentActivity;
import com.talvetor.guahao.BaseTimerTask;
import com.talvetor.guahao.server.entity.ContactEntity;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.task.SendValidateCodeTask;
import com.talvetor.guahao.task.VerifyCheckCodeTask;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.guahao.util.Intents;
import com.talvetor.guahao.util.ToastUtils;
import com.talvetor.plat.xiaoshan.R;

import java.util.Timer;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

/**
 * 
 * @Description：常用就诊人手机号认证页
 */
@ContentView(R.layout.contact_verify_phone_activity)
public class ContactVerifyPhoneActivity extends BaseFragmentActivity
		implements View.OnClickListener, BaseTimerTask.TimerTaskCallback,
		SendValidateCodeTask.ISendValidateCodeTaskResult<Boolean>,
		VerifyCheckCodeTask.ICheckValidateCodeTaskResult<Boolean> {

	/**
	 * Bundle key under which the typed code is saved and restored across recreation.
	 */
	private static final String KEY_CHECKCODE = "check_code";
	/**
	 * Contact to verify, read from the launching intent; its id and mobile go to the server, and
	 * the mobile is shown masked.
	 */
	@InjectExtra("com.talvetor.plat.guizhou.extra.CONTACT_ENTITY")
	private ContactEntity mContact;
	@InjectView(R.id.resend_verify_code_btn)
	protected TextView mResendVerifyCodeBtn;
	@InjectView(R.id.resendCheckcodeAera)
	private View mBtnResend;
	@InjectView(R.id.verify_phone_get_validate_code_btn)
	private Button mBtnVerify;
	@InjectView(R.id.verify_phone_validate_code)
	private EditText mEditCheckCode;
	@InjectView(R.id.verify_phone_phone)
	private TextView mPhoneHint;
	@Inject
	private IGuahaoServerStub mStub;
	// 短信验证码时间
	private final int TIME_LENGTH = 60; // 1分钟
	/**
	 * Period in milliseconds used to schedule each BaseTimerTask, which is built with TIME_LENGTH
	 * as its length.
	 */
	private final int TIME_INTERVAL = 1000;
	/**
	 * Single Timer created in onCreate and nulled only in onDestroy, so onSendSuccess treats a
	 * null Timer as a page that is gone.
	 */
	protected Timer mTimer = null;
	/**
	 * Countdown task currently scheduled, kept so onSendSuccess can cancel it before scheduling a
	 * replacement.
	 */
	protected BaseTimerTask myTimerTask = null;

	/**
	 * Builds the launching intent carrying the contact to verify.
	 */
	public static Intent createIntentForVerifyIntent(Activity context,
			ContactEntity contact) {
		return new Intents.Builder(context, ContactVerifyPhoneActivity.class)
				.contactEntity(contact).toIntent();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts the countdown on every creation, restores included, so the resend link begins
		// disabled even when no new code is sent below.
		initTimer();
		configureActionBar();
		configureController();

		// Only a fresh start sends a code; after recreation the saved input is restored instead,
		// so rotating the screen does not trigger another SMS.
		if (savedInstanceState != null) {
			mEditCheckCode.setText(savedInstanceState.getString(KEY_CHECKCODE));
		} else {
			startSendValidatCodeTask();
		}
	}

	private void initView(){
		setContentView(R.layout.contact_verify_phone_activity);
		mEditCheckCode = (EditText)findViewById(R.id.verify_phone_validate_code);
		mBtnVerify = (Button)findViewById(R.id.verify_phone_get_validate_code_btn);
		mBtnResend = findViewById(R.id.resendCheckcodeAera);
		mPhoneHint = (TextView)findViewById(R.id.verify_phone_phone);
		mResendVerifyCodeBtn = (TextView)findViewById(R.id.resend_verify_code_btn); 
	}
	
	/** 配置actionbar */
	private void configureActionBar() {
		ActionBar bar = ActionBarUtils.wrapCustomActionBar(this,
				getSupportActionBar(), R.string.contact_verify_title);
		bar.setHomeButtonEnabled(true);
		bar.setIcon(R.drawable.ic_back);
	}

	/** 显示打码后的手机号并注册按钮点击事件 */
	private void configureController() {
		// The mobile must have at least 11 characters or subSequence throws; for example
		// 13812345678 is shown as 138****5678.
		String phone = mContact.getMobile();

		String hint = ContactVerifyPhoneActivity.this.getString(
				R.string.contact_verify_phone_hint, phone.subSequence(0, 3)
						+ "****" + phone.subSequence(7, 11));
		mPhoneHint.setText(hint);
		mResendVerifyCodeBtn.setOnClickListener(this);
		mBtnVerify.setOnClickListener(this);
	}

	private void initTimer() {
		// 定时器
		mTimer = new Timer();
		mTimer.schedule(getTimerTask(), 0, TIME_INTERVAL);
	}

	/**
	 * Each call creates a new task and stores it in myTimerTask, because a TimerTask can be
	 * scheduled only once and a restart needs a new instance.
	 */
	private BaseTimerTask getTimerTask(){
		myTimerTask = new BaseTimerTask(this, TIME_LENGTH);
		myTimerTask.setTimerCallback(this);
		return myTimerTask;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The home icon, set to a back arrow, closes the page without setting a result.
		case android.R.id.home:
			finish();
			return true;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops pending ticks so the task stops calling back into the destroyed
		// activity.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Stores the current input so onCreate can restore it instead of requesting a new code.
		outState.putString(KEY_CHECKCODE, mEditCheckCode.getEditableText()
				.toString());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.verify_phone_get_validate_code_btn: {
			onBtnVerifyClick();
			break;
		}
		case R.id.resend_verify_code_btn: {
			onBtnResendClick();
			break;
		}
		default:
			break;
		}
	}


	/**
	 * 重新发送验证码。
	 */
	private void onBtnResendClick() {
		startSendValidatCodeTask();
		
	}

	/**
	 * Requests an SMS code for the contact's mobile; a successful send arrives in onSendSuccess.
	 */
	private void startSendValidatCodeTask(){
		SendValidateCodeTask<Boolean> task = new SendValidateCodeTask<Boolean>(this, mContact.getMobile(),11);
		task.setTaskResultListner(this);
		task.execute();
	}
	
	/**
	 * “确定”按钮点击事件处理。
	 */
	private void onBtnVerifyClick() {
		String checkCode = mEditCheckCode.getEditableText().toString();

		// Empty input only shows a toast; nothing is sent to the server.
		if (checkCode.length() == 0) {
			String info = this.getResources().getString(
					R.string.contact_verify_alert_title_authcode);
			ToastUtils.show(this, info);
			return;
		}

		// Registers this activity as result listener, while VerifyTask's own overrides route the
		// outcome to onVerify.
		VerifyTask task = new VerifyTask(this, mContact, checkCode);
		task.setTaskResultListner(this);
		task.execute();
	}

	/**
	 * 就诊人认证task
	 */
	private class VerifyTask extends VerifyCheckCodeTask<Boolean> {

		private String aCheckCode;
		private ContactEntity aContactEntity;
		protected VerifyTask(Activity context, ContactEntity contactEntity,
				String verifyCode) {
			super(context);
			aCheckCode = verifyCode;
			aContactEntity = contactEntity;
		}

		@Override
		public Boolean call() throws Exception {
			// Any value the stub returns is not used; only whether it throws decides the outcome.
			mStub.verifyContactVerifyCode(aContactEntity.getId(),
					aContactEntity.getMobile(), aCheckCode);
			return true;
		}

		@Override
		public void onSuccess(Boolean result) throws Exception {
			super.onSuccess(result);
			onVerify(true);
		}

		@Override
		public void onException(Exception e) {
			super.onException(e);
			e.printStackTrace();
			// A failed check leaves the page open so the user can retype the code or resend it.
			onVerify(false);
		}
	}

	/** 验证结果，成功时返回并关闭页面 */
	private void onVerify(final boolean verified) {

		// Only success sets RESULT_OK and finishes; false does nothing, so the page stays open.
		if (verified) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onTimerFinish() {
		// Countdown over: the resend link is enabled again and drawn underlined in a different
		// colour.
		mResendVerifyCodeBtn.setEnabled(true);
		String info = this.getResources().getString(
				R.string.contact_verify_authcode_resend_again);

		mResendVerifyCodeBtn.setText(Html.fromHtml("<u>" + info + "</u>"));
		mResendVerifyCodeBtn.setTextColor(this.getResources().getColor(R.color.disease_situation_item02));
	}

	@Override
	public void onTimerBegin() {
		// Disables resend and shows the wait message with the starting number in green; that
		// number comes from a string resource, not from TIME_LENGTH.
		mResendVerifyCodeBtn.setEnabled(false);
		String sixty = this.getResources().getString(
				R.string.contact_verify_send_time_sixty);

		String info = this.getResources().getString(
				R.string.contact_verify_send_authcode_after);
		String s = String.format(info,
				"<font color=" + "#71BF45" + ">" + sixty + "</font>");

		mResendVerifyCodeBtn.setText(Html.fromHtml(s));
		mResendVerifyCodeBtn.setTextColor(this.getResources().getColor(R.color.report_list_gray));
	}

	@Override
	public void onTimerRemainTime(int remainTime) {
		// Redraws the wait message on each tick, with the remaining count in green inside the
		// formatted resource string.
		String info = this.getResources().getString(
				R.string.contact_verify_send_authcode_after);
		String s = String.format(info,
				"<font color=" + "#71BF45" + ">" + remainTime + "</font>");

		mResendVerifyCodeBtn.setText(Html.fromHtml(s));
		mResendVerifyCodeBtn.setTextColor(this.getResources().getColor(R.color.report_list_gray));
	}

	@Override
	public void onCheckSuccess(Boolean t) {
		// Cancels the whole Timer, not just the task, and re-enables resend with the same look as
		// onTimerFinish.
		if(mTimer!=null){
			mTimer.cancel();
			mResendVerifyCodeBtn.setEnabled(true);
			String info = this.getResources().getString(
					R.string.contact_verify_authcode_resend_again);

			mResendVerifyCodeBtn.setText(Html.fromHtml("<u>" + info + "</u>"));
			mResendVerifyCodeBtn.setTextColor(this.getResources().getColor(R.color.disease_situation_item02));
		}
	}

	@Override
	public void onSendSuccess(Boolean t) {
		// Schedules a fresh countdown task on the existing timer after each successful send,
		// replacing the one that is running.
		if (mTimer == null) {
			return;
		}
		// Cancelling the old task first keeps two countdowns from updating the link at once.
		if (myTimerTask != null) {
			myTimerTask.cancel();
		}
		mTimer.schedule(getTimerTask(), 0, TIME_INTERVAL);	
	}
}
