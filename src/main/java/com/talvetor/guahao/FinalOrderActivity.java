/*
 * Shows the confirmation and payment screen for a submitted appointment order, filled in onCreate
 * from five injected intent extras. isNeedPayState (server says payment is needed and mIsPaid is
 * false) picks between a "待支付" layout with a pay button and a "待就诊" layout with a disease-details
 * button. mIsPaid survives recreation through the saved-instance Bundle, and a successful result
 * from the payment screen flips it and redraws. A one-second Timer started in onCreate counts down
 * the time left to pay; at zero it opens the order detail screen and finishes, with onStart
 * handling expiry that happened while the activity was stopped. A background task resends the
 * order SMS.
 */
package com.talvetor.guahao;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.inject.Inject;
import com.talvetor.guahao.me.MyOrderActivity;
import com.talvetor.guahao.me.MyOrderDetailActivity;
import com.talvetor.guahao.server.entity.DiseaseSituationEntity;
import com.talvetor.guahao.server.entity.DoctorBriefEntity;
import com.talvetor.guahao.server.entity.OrderInfo;
import com.talvetor.guahao.server.entity.OrderSubmitEntity;
import com.talvetor.guahao.server.entity.ShiftTable;
import com.talvetor.guahao.server.entity.SubmitOrderResult;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.guahao.util.FormatUtils;
import com.talvetor.guahao.util.Intents;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.guahao.util.ToastUtils;
import com.talvetor.plat.xiaoshan.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

@ContentView(R.layout.gh_activity_final_order)
public class FinalOrderActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Bundle key under which onSaveInstanceState stores mIsPaid and initInstanceState reads it
	 * back.
	 */
	private static final String TAG_PAID = "final_order_paid";
	/**
	 * Request code for the disease-details screen, matched in onActivityResult.
	 */
	private static final int ACTIVITY_RESULT_DISEASE = 1;
	@InjectView(R.id.final_order_hint)
	private View mHite;

	@InjectView(R.id.final_order_take_people_name)
	private TextView mTakePeopleName;
	@InjectView(R.id.final_order_phone)
	private TextView mPhone;
	@InjectView(R.id.final_order_people_id)
	private TextView mPeopleId;
	@InjectView(R.id.final_order_visit_type)
	private TextView mVisitType;
	@InjectView(R.id.final_order_hosp_name)
	private TextView mHospName;
	@InjectView(R.id.final_order_number)
	private TextView mNumber;
	@InjectView(R.id.final_order_reg_time)
	private TextView mRegTime;
	@InjectView(R.id.final_order_status)
	private TextView mStatus;
	@InjectView(R.id.final_order_dept_name)
	private TextView mDeptName;
	@InjectView(R.id.final_order_doct_name)
	private TextView mDoctName;
	@InjectView(R.id.final_order_clinic_type)
	private TextView mClinicType;
	@InjectView(R.id.final_order_fee)
	private TextView mFee;
	@InjectView(R.id.final_order_take_time)
	private TextView mTakeTime;
	@InjectView(R.id.final_order_get_order_destination)
	private TextView mGetOrderDest;
	@InjectView(R.id.final_order_take_destination)
	private TextView mTakeDest;
	@InjectView(R.id.bank_card_no)
	private TextView bank_card_no;
	@InjectView(R.id.visit_card_no)
	private TextView visit_card_no;
	@Inject
	private IGuahaoServerStub mStub;
	@InjectExtra("com.talvetor.plat.guizhou.extra.ORDER_INFO")
	private OrderInfo mOrderInfo;
	@InjectExtra("com.talvetor.plat.guizhou.extra.DOCT_BRIEF_ENTITY")
	private DoctorBriefEntity mDoctorBriefEntity;
	@InjectExtra("com.talvetor.plat.guizhou.extra.SHIFT_TABLE")
	private ShiftTable mShiftTable;
	@InjectExtra("com.talvetor.plat.guizhou.extra.ORDER_SUBMIT_ENTITY")
	private OrderSubmitEntity mSubmitEntity;
	@InjectExtra("com.talvetor.plat.guizhou.extra.SUBMIT_ORDER_RESULT")
	private SubmitOrderResult mSubmitOrderResult;

	@InjectView(R.id.final_order_hint_phone)
	private TextView mHitePhone;

	@InjectView(R.id.btnPay)
	private Button mBtnPay;
	@InjectView(R.id.btnAppointment)
	private Button mBtnAppointment;
	@InjectView(R.id.btnDisease)
	private Button mBtnDisease;
	@InjectView(R.id.orderToPay)
	private TextView orderToPay;
	@InjectView(R.id.final_order_fee_layout)
	private LinearLayout final_order_fee_layout;
	@InjectView(R.id.hitePay)
	private View mHitePay;
	@InjectView(R.id.final_order_hosp_addr_layout)
	private View mHosptalAddressLayout;
	@InjectView(R.id.replacement_SMS)
	private TextView replacement_SMS;
	@InjectView(R.id.menztime)
	private TextView menztime;

	/**
	 * mTimer and mTimerTask are created in onCreate and cancelled on payment, on countdown expiry
	 * and in onDestroy, which also sets both to null.
	 */
	private Timer mTimer;
	private SendCodeTimerTask mTimerTask;
	/**
	 * Seconds left to pay, 180 * 5 = 900, which parsTime shows as "15:00". Each timer tick shows
	 * the value and then decrements it, and the tick that finds it at 0 ends the countdown.
	 */
	private int mSendValidateCodeCount = 180 * 5;
	@InjectView(R.id.left_time_to_pay_tv)
	private TextView left_time_to_pay_tv;

	@InjectView(R.id.pay_ok_ll)
	private View pay_ok_ll;

	@InjectView(R.id.pay_no_ll)
	private View pay_no_ll;
	@InjectView(R.id.no_need_to_pay_ll)
	private View no_need_to_pay_ll;

	@InjectView(R.id.need_to_pay_ll)
	private View need_to_pay_ll;

	/**
	 * Set only by a successful payment result or by restored state; once true, isNeedPayState
	 * returns false.
	 */
	private boolean mIsPaid = false;

	/**
	 * True between onStop and onStart, so an expiring countdown does not start an activity while
	 * this one is stopped.
	 */
	private boolean isStop = false;

	/**
	 * Bundles the shift, doctor, order info, submitted entity and submit result into an intent for
	 * this screen, using the "FINAL_ORDER_VIEW" action name.
	 */
	public static Intent createIntent(Context context, ShiftTable shiftTable,
			DoctorBriefEntity doctorBriefEntity, OrderInfo orderInfo,
			OrderSubmitEntity orderSubmitEntity, SubmitOrderResult result) {
		Intent intent = new Intents.Builder("FINAL_ORDER_VIEW")
				.shiftTable(shiftTable).doctorBriefEntity(doctorBriefEntity)
				.orderSubmitEntity(orderSubmitEntity).submitOrderResult(result)
				.orderInfo(orderInfo).toIntent();
		return intent;
	}

	/**
	 * Formats as year-month-day in the default locale, with a new formatter on each call.
	 */
	private String formatDate(Date date) {
		final SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd");
		return sfd.format(date);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		initInstanceState(savedInstanceState);
		// Both card-number rows are given empty text and then passed "" to setViewVisibility, so
		// their parent rows are always hidden.
		bank_card_no.setText("");
		setViewVisibility(bank_card_no.getParent(), "");
		visit_card_no.setText("");
		setViewVisibility(visit_card_no.getParent(), "");
		mNumber.setText(mSubmitOrderResult.getOrderNumber());
		mHospName.setText(mDoctorBriefEntity.getHospName());
		mRegTime.setText(mSubmitOrderResult.getOrderDate());
		mDeptName.setText(mShiftTable.getHospDeptName());
		mDoctName.setText(mShiftTable.getHospDeptName() + "  "
				+ mDoctorBriefEntity.getDoctName());
		mClinicType.setText(mShiftTable.getClinicType());
		// A zero or negative fee hides the whole fee row, but orderToPay below still shows the
		// formatted fee.
		if (mOrderInfo.getClinicFee() <= 0) {
			final_order_fee_layout.setVisibility(View.GONE);
		} else {
			mFee.setText("￥"
					+ FormatUtils.formatPrice(mOrderInfo.getClinicFee()));
		}
		orderToPay
				.setText(getString(R.string.final_order_hint_pay_value,
						FormatUtils.formatPrice(mOrderInfo.getClinicFee())));
		mTakeTime.setText(mSubmitOrderResult.getClinicDate());
		if (mSubmitOrderResult != null
				&& mSubmitOrderResult.getFetchAddress() != null
				&& mSubmitOrderResult.getFetchAddress().length() > 0) {
			mGetOrderDest.setText(mSubmitOrderResult.getFetchAddress());
		}

		if (mSubmitOrderResult != null
				&& mSubmitOrderResult.getClinicAddress() != null
				&& mSubmitOrderResult.getClinicAddress().length() > 0) {
			mTakeDest.setText(mSubmitOrderResult.getClinicAddress());
		}
		mTakePeopleName.setText(mSubmitEntity.getPatientEntity().getName());
		mPhone.setText(FormatUtils.formatSensitiveMobile(mSubmitEntity
				.getPatientEntity().getMobile()));
		mPeopleId.setText(FormatUtils.formatSensitiveCardId(mSubmitEntity
				.getPatientEntity().getCardNo()));
		mVisitType.setText(mSubmitEntity.getVisitTypeName());
		// A non-zero platform-hint flag hides the resend-SMS link. With 0, the link is shown
		// underlined and routed to onClick.
		if (mShiftTable.getHintPlatformDesc() != 0) {
			replacement_SMS.setVisibility(View.GONE);
		} else {
			replacement_SMS.setVisibility(View.VISIBLE);
			replacement_SMS.setText(Html.fromHtml("<u>补发短信</u>"));
			replacement_SMS.setOnClickListener(this);
		}

		if (mShiftTable != null) {
			menztime.setText(formatDate(mShiftTable.getDate()) + " "
					+ FormatUtils.dayForWeek(mShiftTable.getDate()) + " "
					+ mShiftTable.getApm());
		}

		mBtnAppointment.setOnClickListener(this);
		mBtnPay.setOnClickListener(this);
		mBtnDisease.setOnClickListener(this);

		// Runs after initInstanceState, so a restored paid flag already decides which layout is
		// shown.
		configureController 
		();
		mHosptalAddressLayout.setVisibility(View.GONE);
		mHitePhone.setText(FormatUtils.formatSensitiveMobile(getHitePhone()));

		// The countdown starts whatever the payment state, with delay 0, so the first tick shows
		// the full time at once.
		mTimer = new Timer();

		mTimerTask = new SendCodeTimerTask();
		mTimer.schedule(mTimerTask, 0, 1000); // 每秒执行一次

	}
	
	

	private void initActionBar() {
		ActionBar bar = ActionBarUtils.wrapCustomActionBar(this,
				getSupportActionBar(), "支付");
		bar.setHomeButtonEnabled(true);
		bar.setIcon(R.drawable.back);
		updateActionBarTitle();
	}

	/**
	 * When no payment is pending, the custom action bar is wrapped again with the success title
	 * and return-home text. Otherwise the "支付" bar from initActionBar stays.
	 */
	private void updateActionBarTitle() {
		if (!isNeedPayState()) {
			ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(),
					null, "预约成功", "返回首页", null);
		}
	}

	/**
	 * Does nothing if the custom action bar view has no R.id.title child.
	 */
	private void setTitle(String title) {
		TextView tv;
		if ((tv = (TextView) getSupportActionBar().getCustomView().findViewById(
				R.id.title)) != null) {
			tv.setText(title);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(TAG_PAID, mIsPaid);
	}

	private void initInstanceState(Bundle outState) {
		if (outState != null) {
			mIsPaid = outState.getBoolean(TAG_PAID);
		}
	}

	/**
	 * Each branch sets the visibility of the same group of views, so calling it again after
	 * payment fully switches the layout. Only the paid branch touches no_need_to_pay_ll and the
	 * need_to_pay_ll background.
	 */
	private void configureController() {
		if (isNeedPayState()) {
			mHitePay.setVisibility(View.VISIBLE);
			mBtnPay.setVisibility(View.VISIBLE);
			mBtnAppointment.setVisibility(View.GONE);
			mBtnDisease.setVisibility(View.GONE);
			mStatus.setText("待支付");
			pay_ok_ll.setVisibility(View.GONE);
			pay_no_ll.setVisibility(View.VISIBLE);
		} else {
			mHitePay.setVisibility(View.GONE);
			mBtnPay.setVisibility(View.GONE);
			mBtnAppointment.setVisibility(View.GONE);
			mBtnDisease.setVisibility(View.VISIBLE);
			mStatus.setText("待就诊");
			pay_ok_ll.setVisibility(View.VISIBLE);
			pay_no_ll.setVisibility(View.GONE);
			no_need_to_pay_ll.setVisibility(View.VISIBLE);
			need_to_pay_ll.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_order_two));
		}
	}

	private boolean isNeedPayState() {
		return mSubmitOrderResult.isNeedPay() && !mIsPaid;
	}

	/**
	 * Uses request code 65025, which onActivityResult matches to call onPayResult.
	 */
	private void doPayment() {
		Intent i = AppointmentPayChannelActivity.createIntent(this,
				mSubmitEntity.getHospId(), mSubmitOrderResult.getOrderNumber(),
				mOrderInfo.getClinicFee(), mDoctorBriefEntity.getDoctName());
		startActivityForResult(i, 65025);
	}

	/**
	 * A failed or cancelled payment changes nothing, so the countdown and the pay layout stay.
	 */
	private void onPayResult(boolean success) {
		if (success) {
			mIsPaid = true;
			// A paid order no longer needs the payment countdown.
			mTimerTask.cancel();
			mTimer.cancel();
			configureController();
			updateActionBarTitle();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item, handled or not, returns true. The home arrow asks for confirmation, while
		// the go-home menu item opens HomeActivity directly without finishing this one.
		switch (item.getItemId()) {
		case android.R.id.home:
			dialog();
			break;
		case R.id.doct_home_menu_go_home:
			gotoHomeActivity();
			break;
		}
		return true;
	}

	private void gotoHomeActivity() {
		Intent intent = new Intent(this, HomeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Clears the task back to an existing HomeActivity without recreating it, then finishes
		// this screen.
		case R.id.actionbar_next_step:
			Intent intent = new Intent(this, HomeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
			break;
		case R.id.btnPay:
			// Checked again so a click after payment, before the layout updates, cannot start a
			// second payment.
			if (isNeedPayState()) {
				doPayment();
			}
			break;
		case R.id.btnAppointment:
			gotoAppointmentActivty();
			break;
		case R.id.btnDisease:
			gotoDiseaseActivty(mSubmitOrderResult.getOrderNumber());
			break;
		case R.id.replacement_SMS:
			// The link is greyed and disabled right away, before the task finishes, so repeated
			// taps cannot send several requests.
			new sendOrderNotice(this, mSubmitOrderResult.getOrderNumber())
					.execute();
			replacement_SMS.setTextColor(getResources().getColor(
					tb.confclient.R.color.light_gray));
			replacement_SMS.setEnabled(false);
			break;
		}
	}

	private void gotoDiseaseActivty(String orderNo) {
		DiseaseSituationEntity entity = new DiseaseSituationEntity();
		entity.setOrderNo(orderNo);
		entity.setPatientId(mSubmitEntity.getPatientEntity().getId());
		entity.setPatientName(mSubmitEntity.getPatientEntity().getName());
		// Only the gender id is copied, not the gender object.
		entity.setSex(mSubmitEntity.getPatientEntity().getGender().getId());
		int age;
		// getAge can throw ParseException, and in that case the age is sent as 0.
		try {
			age = mSubmitEntity.getPatientEntity().getAge();
		} catch (ParseException e) {
			age = 0;
			e.printStackTrace();
		}
		entity.setPatientAge(age);
		startActivityForResult(
				DiseaseSituationDetailActivity.createIntent(this, entity),
				ACTIVITY_RESULT_DISEASE);
	}

	private void gotoAppointmentActivty() {
		Intent i = new Intent(this, MyOrderActivity.class);
		startActivity(i);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case ACTIVITY_RESULT_DISEASE:
			if (resultCode == Activity.RESULT_OK) {
				// Once disease details are saved, the button is hidden so the details cannot be
				// entered twice.
				mBtnDisease.setVisibility(View.GONE);
			}
			break;
		// This case has no break, so after onPayResult it also reaches the default branch, and
		// super.onActivityResult receives the payment result too.
		case 65025:
			if (resultCode == Activity.RESULT_OK) {
				onPayResult(true);
			}
		default:
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Confirming clears back to HomeActivity and finishes, and cancelling only closes the dialog.
	 */
	private void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(FinalOrderActivity.this);
		builder.setMessage("确定要返回首页吗?");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent(FinalOrderActivity.this, HomeActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The back key always brings up the confirmation dialog instead of leaving at once.
		// Returning false leaves the event to other handlers.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dialog();
		}
		return false;
	}

	private String getHitePhone() {
		return mSubmitEntity.getPatientEntity().getMobile();
	}

	/*
	 * 添加补发短信任务
	 */
	private class sendOrderNotice extends ProgressRoboAsyncTask<String> {
		private String orderNo;
		private Activity context;

		protected sendOrderNotice(final Activity context, String orderNo) {
			super(context);
			this.orderNo = orderNo;
			this.context = context;
		}

		/**
		 * Runs off the main thread and returns null, since only success matters. onSuccess then
		 * posts a toast and replaces the link text.
		 */
		@Override
		public String call() throws Exception {
			mStub.sendOrderNotice(orderNo);
			return null;
		}

		@Override
		protected void onSuccess(String t) throws Exception {
			super.onSuccess(t);
			ToastUtils.show(context, "重发信息成功");
			replacement_SMS.setText(Html.fromHtml("已补发短信"));
		}

	}

	/**
	 * Splits seconds into zero-padded minutes and seconds, for example 125 gives minutes 2 and
	 * seconds 5, which makes "02:05". Minutes are not capped, so 6000 gives "100:00".
	 */
	public static String parsTime(int i) {
		int minutes = i / 60;
		String m = String.valueOf(minutes);
		if (minutes < 10) {
			m = "0" + String.valueOf(minutes);
		}
		int seconds = i % 60;
		String s = String.valueOf(seconds);
		if (seconds < 10) {
			s = "0" + String.valueOf(seconds);
		}
		return m + ":" + s;
	}

	/**
	 * Expects a yyyy-MM-dd string and returns its Chinese weekday name. Calendar's DAY_OF_WEEK
	 * runs from 1 (Sunday) to 7 (Saturday), so index 0 of weekNames is an unused blank.
	 */
	public String getWeek(String date) {
		String week = "";
		if (date != null && date.length() > 0) {
			String year = "";
			String month = "";
			String day = "";
			try {
				// Without a "-", year, month and day stay empty and parseInt throws. With fewer
				// than three parts, the indexing throws. Both are caught and give "".
				if (date.contains("-")) {
					String s[] = date.split("-");
					year = s[0];
					month = s[1];
					day = s[2];
				}
				Calendar calendar = Calendar.getInstance();
				calendar.set(Integer.parseInt(year),
						Integer.parseInt(month) - 1, Integer.parseInt(day));
				int number = calendar.get(Calendar.DAY_OF_WEEK);
				final String[] weekNames = { "", "周日", "周一", "周二", "周三", "周四",
						"周五", "周六" };
				week = weekNames[number];
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return week;
	}

	/**
	 * Hides the parent for null or empty text and shows it otherwise. The parent must be a View or
	 * the cast fails.
	 */
	private void setViewVisibility(ViewParent viewParent, String text) {
		if (text == null || "".equals(text)) {
			((View) viewParent).setVisibility(View.GONE);
		} else {
			((View) viewParent).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 支付剩余时间倒计时，超时后跳转到订单详情
	 */
	private class SendCodeTimerTask extends TimerTask {
		/**
		 * Runs on the Timer thread and posts each tick to the UI thread, so the counter and the
		 * views are only touched on the main thread.
		 */
		@Override
		public void run() {
			runOnUiThread(new Runnable() { // UI thread
				@Override
				public void run() {
					if (mSendValidateCodeCount == 0) {
						// While stopped, no activity is started, but the timer is still cancelled
						// below. The counter stays at 0 for onStart to act on.
						if (!isStop) {
							Intent intent = MyOrderDetailActivity
									.createIntentForFinalOrder(
											FinalOrderActivity.this,
											mSubmitOrderResult.getOrderNumber());
							intent.putExtra("isTimeOut", true);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
									| Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(intent);
							finish();
						}
						if (mTimerTask != null) {
							mTimerTask.cancel();
						}
						if (mTimer != null) {
							mTimer.cancel();
						}
					} else {
						left_time_to_pay_tv
								.setText(parsTime(mSendValidateCodeCount));
						mSendValidateCodeCount--;
					}
				}
			});
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		isStop = false;
		// Handles a countdown that reached zero while stopped: it opens the order detail without
		// the isTimeOut extra and finishes.
		if (mSendValidateCodeCount <= 0) {
			Intent intent = MyOrderDetailActivity.createIntentForFinalOrder(
					FinalOrderActivity.this,
					mSubmitOrderResult.getOrderNumber());
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		isStop = true;
	}

	/**
	 * Cancels the countdown so no tick runs after destruction. Nulling both fields makes the null
	 * checks in the timer task skip them.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mTimerTask.cancel();
		mTimer.cancel();
		mTimerTask = null;
		mTimer = null;
	}
}
