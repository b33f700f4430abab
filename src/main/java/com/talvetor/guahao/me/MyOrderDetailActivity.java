/*
 * Shows one appointment order's details and only the actions its state allows. The order number
 * arrives in the launching Intent's "data" extra. GetOrderDetailTask fetches the full
 * AppointmentOrder through mStub, or saved state supplies it, and it is kept in mDetailOrder.
 * showData then fills the fields and calls updateOperateButton to choose the action buttons from
 * the order's action code. Payment, cancelling and commenting each end by rerunning
 * GetOrderDetailTask and setting RESULT_OK with the order id for the caller, while the "isTimeOut"
 * extra makes leaving ask before going to HomeActivity.
 */
package com.talvetor.guahao.me;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.google.inject.Inject;
import com.talvetor.guahao.AddOrderCommentActivity;
import com.talvetor.guahao.AddOrderCommentConfirmActivity;
import com.talvetor.guahao.AppointmentPayChannelActivity;
import com.talvetor.guahao.BaseActivity;
import com.talvetor.guahao.DoctListActivity;
import com.talvetor.guahao.HomeActivity;
import com.talvetor.guahao.doctor.DoctorHomeActivity;
import com.talvetor.guahao.push.storage.StorageManager;
import com.talvetor.guahao.server.entity.AppointmentOrder;
import com.talvetor.guahao.server.entity.Department;
import com.talvetor.guahao.server.entity.DoctorBriefEntity;
import com.talvetor.guahao.server.entity.HospitalBriefEntity;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.FormatUtils;
import com.talvetor.guahao.util.Intents;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.guahao.util.ToastUtils;
import com.talvetor.guahao.util.ViewUtils;
import com.talvetor.guahao.view.PopWindowDialog;
import com.talvetor.plat.xiaoshan.R;

import java.util.Timer;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;
import roboguice.util.RoboAsyncTask;

@ContentView(R.layout.gh_activity_order_detail)
public class MyOrderDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request code passed to startActivityForResult by onAddComment; a RESULT_OK reply makes
	 * onActivityResult set this screen's result and reload the order.
	 */
	public static final int REQ_CODE_COMMENT = 1;

	@InjectView(R.id.final_order_status)
	private TextView mStatus;

	@InjectView(R.id.final_order_hosp_name)
	private TextView mHospName;

	@InjectView(R.id.final_order_dept_name)
	private TextView mDeptName;

	@InjectView(R.id.final_order_doct_name)
	private TextView mDoctName;

	@InjectView(R.id.final_order_visit_type)
	private TextView mVisitType;

	@InjectView(R.id.final_order_clinic_type)
	private TextView mClinicType;

	@InjectView(R.id.final_order_paytype_layout)
	private LinearLayout mPayTypeContainer;

	@InjectView(R.id.final_order_pay_type)
	private TextView mPayType;

	@InjectView(R.id.final_order_reg_time)
	private TextView mRegTime;

	@InjectView(R.id.final_order_take_time)
	private TextView mTakeTime;

	@InjectView(R.id.final_order_number)
	private TextView mNumber;

	@InjectView(R.id.final_order_take_destination)
	private TextView mTakeDest;

	@InjectView(R.id.final_order_get_order_destination)
	private TextView mGetOrderDest;

	@InjectView(R.id.final_order_take_people_name)
	private TextView mTakePeopleName;

	@InjectView(R.id.final_order_phone)
	private TextView mPhone;

	@InjectView(R.id.final_order_people_id)
	private TextView mPeopleId;

	@InjectView(R.id.final_order_fee_layout)
	private View feeLayout;

	@InjectView(R.id.topay_num)
	private TextView topay_num;

	@InjectView(R.id.final_order_fee)
	private TextView mFee;

	@InjectView(R.id.order_detail_comment)
	private Button mBtnComment;

	@InjectView(R.id.order_detail_reg_again)
	private Button mRegAgain;

	@InjectView(R.id.order_detail_action_container)
	private View mBtnContainer;

	@InjectView(R.id.final_order_doct_name_layout)
	private View mDoctNameLayout;

	@InjectView(R.id.final_order_dept_name_layout)
	private View mDeptNameLayout;
	@InjectView(R.id.final_order_hosp_name_layout)
	private View mHospNameLayout;

	@InjectView(R.id.final_order_clinic_type_layout)
	private View mClinicTypeLayout;

	@InjectView(R.id.final_order_phone_layout)
	private View mPhoneLayout;

	@InjectView(R.id.final_order_people_id_layout)
	private View mPeopleIdLayout;

	@InjectView(R.id.final_order_get_order_destination_layout)
	private View mGetOrderDestLayout;

	/** 我的预约详细信息 **/
	private AppointmentOrder mDetailOrder;

	/**
	 * Only carries the order number taken from the Intent; every other order field is read from
	 * mDetailOrder once loaded.
	 */
	private OrderEntity mOrder;

	@InjectView(R.id.bottom_re) private RelativeLayout mBottomRe;
	@InjectView(R.id.left_time_to_pay) private TextView left_time_to_pay;
	@InjectView(R.id.order_detail_pay_ll) private View order_detail_pay_ll;
	@InjectView(R.id.order_detail_pay) private Button mPayBtn;
	@InjectView(R.id.cancel_button) private Button mCancelButton;
	@InjectView(R.id.replacement_SMS)private TextView replacement_SMS;
	@InjectView(R.id.hospOrderNo)
	private TextView hospOrderNo;
	@InjectView(R.id.visit_card_no)
	private TextView visit_card_no;
	private Timer mTimer;	

	/**
	 * Each server call on this stub runs inside a task's call() method, off the UI thread.
	 */
	@Inject
	private IGuahaoServerStub mStub;

	/**
	 * Wraps the id in an OrderEntity under "data" and sets "isTimeOut" to false, so the back key
	 * and home button simply finish this screen.
	 */
	public static Intent createIntent(Context context, String orderId) {

		Intent i = new Intents.Builder(context, MyOrderDetailActivity.class).toIntent();
		OrderEntity order = new OrderEntity();
		order.setOrderNo(orderId);
		i.putExtra("data", order);
		i.putExtra("isTimeOut", false);

		return i;
	}
	
	/**
	 * Same as createIntent except that "isTimeOut" is true, so leaving goes through dialog() and
	 * lands on HomeActivity instead of the previous screen.
	 */
	public static Intent createIntentForFinalOrder(Context context, String orderId) {

		Intent i = new Intents.Builder(context, MyOrderDetailActivity.class).toIntent();
		OrderEntity order = new OrderEntity();
		order.setOrderNo(orderId);
		i.putExtra("data", order);
		i.putExtra("isTimeOut", true);

		return i;
	}

	/**
	 * Only the order number is passed on; the rest of the order is reloaded from the server by
	 * GetOrderDetailTask.
	 */
	public static Intent createIntent(Context context, AppointmentOrder order) {
		return createIntent(context, order.getOrderNo());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Listeners are attached after super.onCreate because the injected buttons are only bound
		// from that point.
		mRegAgain.setOnClickListener(this);
		mPayBtn.setOnClickListener(this);
		mBtnComment.setOnClickListener(this);
		mCancelButton.setOnClickListener(this);
		// 获取自定义的ActionBar
		View mActionBarView = getLayoutInflater().inflate(
				R.layout.gh_actionbar_order_detail, null);
		TextView title = (TextView) mActionBarView
				.findViewById(R.id.actionbar_title_layout);
		title.setText("预约单详情");
		ActionBar mActionBar = getSupportActionBar();
		// 左侧图标是否显示
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setCustomView(mActionBarView);
		mActionBar.setDisplayShowTitleEnabled(false);
		mActionBar.setDisplayShowCustomEnabled(true);
		replacement_SMS.setText(Html.fromHtml("<u>补发短信</u>"));
		replacement_SMS.setOnClickListener(this);
		// mOrder must be set before fillingData and updateOrderNotifyReadFalg, since both read its
		// order number.
		mOrder = (OrderEntity) getIntent().getSerializableExtra("data");
		fillingData(savedInstanceState);
		updateOrderNotifyReadFalg();
	}

	private void fillingData(Bundle savedInstanceState) {
		// A fresh start, or a recreation with no saved detail, fetches the order; otherwise the
		// detail saved in onSaveInstanceState is reused and no network call is made.
		if (savedInstanceState == null
				|| savedInstanceState.getSerializable("mDetailOrder") == null) {
			new GetOrderDetailTask(this, mOrder.getOrderNo()).execute();
		} else {
			AppointmentOrder outOrder = (AppointmentOrder) savedInstanceState
					.getSerializable("mDetailOrder");
			mDetailOrder = outOrder;
			showData(outOrder);
		}
	}
	
	/**
	 * Callers assign mDetailOrder before calling, because the resend check and updateOperateButton
	 * read the field rather than the order argument.
	 */
	private void showData(AppointmentOrder order) {
		String statu = order.getOrderStatus();
		// The bottom bar with the countdown is only ever made visible here; the one place that
		// hides it again is CancelOrderTask.onSuccess.
		if("待支付".equals(statu)||"待就医".equals(statu)){
			left_time_to_pay.setText(parsTime(order.getTimeDiff()));
			mBottomRe.setVisibility(View.VISIBLE);
		}
		// A resendSMS of 0 hides the resend link whatever the status; any other value shows it
		// only for the status "待就医".
		if(mDetailOrder!=null&&mDetailOrder.getResendSMS()==0){//不可补发
			replacement_SMS.setVisibility(View.GONE);
		}else{
			if("待就医".equals(statu)){
				replacement_SMS.setVisibility(View.VISIBLE);
			}else{
				replacement_SMS.setVisibility(View.GONE);
			}
		}
		mNumber.setText(order.getOrderNo());
		// Each text view's direct parent is treated as its row, so a null or empty value hides the
		// whole row through setViewVisibility.
		setViewVisibility(mNumber.getParent(), order.getOrderNo());
		mHospName.setText(order.getHospName());
		setViewVisibility(mHospName.getParent(), order.getHospName());
		mRegTime.setText(order.getCreatedTime());
		setViewVisibility(mRegTime.getParent(), order.getCreatedTime());
		mDeptName.setText(order.getDeptName());
		setViewVisibility(mDeptName.getParent(), order.getDeptName());
		mDoctName.setText(order.getExpertName());
		setViewVisibility(mDoctName.getParent(), order.getExpertName());
		mClinicType.setText(order.getClinicType());
		setViewVisibility(mClinicType.getParent(), order.getClinicType());

		// A fee of zero hides the fee row and left-aligns the pay-type row; any other fee shows it
		// twice, once in the row and once with "元" in the bottom bar.
		if (order.getClinicFee() == 0) {
			feeLayout.setVisibility(View.GONE);
			mPayTypeContainer.setGravity(Gravity.LEFT);
		} else {
			feeLayout.setVisibility(View.VISIBLE);
			mPayTypeContainer.setGravity(Gravity.RIGHT);
			mFee.setText("￥" + FormatUtils.formatPrice(order.getClinicFee()));
			topay_num.setText("￥"+FormatUtils.formatPrice(order.getClinicFee())+"元");
			setViewVisibility(mFee.getParent(),
					FormatUtils.formatPrice(order.getClinicFee()));
		}

		if (order.isPayOnline()) {
			mPayType.setText(R.string.appointment_info_choose_paytype_online);
		} else {
			mPayType.setText(R.string.appointment_info_choose_paytype_underline);
		}

		mTakeTime.setText(FormatUtils.formatDateTime(order.getClinicDate()));
		// Whether the row shows is judged on the string built with clinic_date_fmt, not on the
		// formatted date placed in the view.
		setViewVisibility(mTakeTime.getParent(),
				getString(R.string.clinic_date_fmt, FormatUtils.formatDateTime(order.getClinicDate())));

		mGetOrderDest.setText(order.getFetchAddress());
		setViewVisibility(mGetOrderDest.getParent(), order.getFetchAddress());

		mTakeDest.setText(order.getClinicAddress());
		setViewVisibility(mTakeDest.getParent(), order.getClinicAddress());

		mTakePeopleName.setText(order.getName());
		setViewVisibility(mTakePeopleName.getParent(), order.getName());

		// The masked form of the mobile number is both shown and used to decide whether the row is
		// visible.
		mPhone.setText(FormatUtils.formatSensitiveString(order.getMobile(), 3, 3));
		setViewVisibility(mPhone.getParent(),
				FormatUtils.formatSensitiveString(order.getMobile(), 3, 3));

		mPeopleId.setText(FormatUtils.formatSensitiveString(order.getCardNo(),
				4, 4));
		setViewVisibility(mPeopleId.getParent(),
				FormatUtils.formatSensitiveString(order.getCardNo(), 4, 4));
		
		mVisitType.setText(order.getVisitType());
		setViewVisibility(mVisitType.getParent(), order.getVisitType());

		mStatus.setText(statu);
		setViewVisibility(mStatus.getParent(), order.getOrderStatus());
		
		hospOrderNo.setText(order.getHospOrderNo());
		setViewVisibility(hospOrderNo.getParent(), order.getHospOrderNo());
		
		visit_card_no.setText(order.getClinicNo());
		setViewVisibility(visit_card_no.getParent(), order.getClinicNo());
		
		// Must run after mDetailOrder holds this order, since it switches on that field's action
		// code.
		updateOperateButton();
		// The content container is revealed only after every field and button has been set.
		ViewUtils.setGone(findViewById(R.id.container), false);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saving the loaded order lets fillingData rebuild the screen without a network call; if
		// the fetch had not finished, null is saved and the order is fetched again.
		outState.putSerializable("mDetailOrder", mDetailOrder);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Runs updateMessageByOrderId with this order's number on a background task; the returned 0 is
	 * not used.
	 */
	private void updateOrderNotifyReadFalg() {
		final StorageManager mgr = StorageManager.newInstance(MyOrderDetailActivity.this);
		RoboAsyncTask<Integer> task = new RoboAsyncTask<Integer>(this) {
			@Override
			public Integer call() throws Exception {
				mgr.updateMessageByOrderId(mOrder.getOrderNo());
				return 0;
			}
		};
		task.execute();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		// Returns true for every item, so any item other than home is consumed without effect.
		return true;
	}

	@Override
	public void onClick(View v) {
		// Every click is ignored until GetOrderDetailTask has stored the order, because each
		// branch reads mDetailOrder.
		if (mDetailOrder == null) {
			return;
		}
		// Built for every click but only the department branch uses it.
		final HospitalBriefEntity entity = new HospitalBriefEntity();
		entity.setHospName(mDetailOrder.getHospName());
		entity.setHospId(mDetailOrder.getHospId());
		entity.setHospAddr(mDetailOrder.getHospitalAddress());
		
		switch (v.getId()) {
		case R.id.actionbar_home_btn:
			if(getIntent().getBooleanExtra("isTimeOut",false)){
				dialog();
			}else{
				finish();
			}
			break;
		case R.id.order_detail_pay:
			doPayment();
			break;
		case R.id.cancel_button:
		case R.id.order_detail_cancel:
			// Cancelling is offered only for action codes 1 and 2; any other code just shows a
			// toast.
			if (mDetailOrder.getAction() == 1
					|| mDetailOrder.getAction() == 2) {
				showConfirmCancelDialog();
			} else {
				ToastUtils.show(this, "当前订单状态不允许取消操作");
			}
			break;
		case R.id.order_detail_comment:
			onAddComment();
			break;
		case R.id.order_detail_reg_again:
			// Re-registering is allowed only for action codes 4 and 10, the same codes for which
			// updateOperateButton shows mRegAgain.
			if (mDetailOrder.getAction() == 4
					|| mDetailOrder.getAction() == 10) {
				goToDoctHomeActivity();
			} else {
				ToastUtils.show(this, "当前订单状态不允许复诊预约");
			}
			break;
		case R.id.final_order_doct_name_layout:
			final DoctorBriefEntity doctorEntity = new DoctorBriefEntity();
			doctorEntity.setHospId(mDetailOrder.getHospId());
			doctorEntity.setDoctId(mDetailOrder.getExpertId());
			doctorEntity.setDoctName(mDetailOrder.getExpertName());
			
			Intent intent = DoctorHomeActivity.createIntent(
					doctorEntity, DoctorHomeActivity.DOCTOR_PAGE);
			startActivity(intent);
			break;
		case R.id.final_order_dept_name_layout:
			final Department department = new Department();
			department.setDepartmentId(mDetailOrder.getDeptId());
			department.setDepartmentName(mDetailOrder.getDeptName());
			intent = DoctListActivity.createIntent(entity, department);
			startActivity(intent);
			break;
		case R.id.actionbar_next_step:
			// Only the two pending statuses open the popup menu; other statuses ignore this
			// button.
			if(mDetailOrder.getOrderStatus().equals("待支付")||mDetailOrder.getOrderStatus().equals("待就医")){
				onCommentOrder();
			}
			break;
			
		case R.id.replacement_SMS:
			// The request runs asynchronously; the lines below grey out and disable the link at
			// once, before the reply, and sendOrderNotice later changes its text.
			new sendOrderNotice(MyOrderDetailActivity.this,mDetailOrder.getOrderNo()).execute();
			//执行后点击,顺序补发短信 and 修改button显示
			if(mDetailOrder!=null&&mDetailOrder.getResendSMS()==0){//不可补发
				replacement_SMS.setVisibility(View.GONE);
			}else{
				replacement_SMS.setVisibility(View.VISIBLE);
				replacement_SMS.setTextColor(getResources().getColor(tb.confclient.R.color.light_gray));
				replacement_SMS.setEnabled(false);
			}
		}
	}

	/**
	 * Confirming dismisses the dialog and runs CancelOrderTask with mOrder's number; the negative
	 * button only dismisses.
	 */
	public void showConfirmCancelDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setMessage(R.string.cancel_order_info);
		builder.setTitle("确定取消订单？");
		builder.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(android.content.DialogInterface dialog,
							int which) {
						dialog.dismiss();
						new CancelOrderTask(MyOrderDetailActivity.this,
								mOrder.getOrderNo()).execute();
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(android.content.DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * Builds the doctor and department from the loaded order so the doctor page can open without
	 * another lookup.
	 */
	private void goToDoctHomeActivity() {
		DoctorBriefEntity briefEntity = new DoctorBriefEntity();
		briefEntity.setDoctId(mDetailOrder.getExpertId());
		briefEntity.setDoctName(mDetailOrder.getExpertName());
		briefEntity.setDoctPhotoAddr(mDetailOrder.getExpertPhoto());
		briefEntity.setDoctAcademicTitle(mDetailOrder.getExpertAcademicTitle());
		briefEntity.setDoctTechnicalTitle(mDetailOrder.getExpertTechicalTitle());

		briefEntity.setHospDeptId(mDetailOrder.getDeptId());
		briefEntity.setHospDeptName(mDetailOrder.getDeptName());

		briefEntity.setHospId(mDetailOrder.getHospId());
		briefEntity.setHospName(mDetailOrder.getHospName());

		final Department department = new Department();
		department.setDepartmentId(mDetailOrder.getDeptId());
		department.setDepartmentName(mDetailOrder.getDeptName());

		startActivity(DoctorHomeActivity.createIntent(briefEntity, department, DoctorHomeActivity.DOCTOR_PAGE));
	}

	/**
	 * Each known action code shows one control group: code 1 the pay area with its countdown, 3
	 * the comment button, 4 and 10 the re-register button, 2 none. Any other code hides the whole
	 * container and returns before the check below.
	 */
	private void updateOperateButton() {
		switch (mDetailOrder.getAction()) {
		case 1:
			left_time_to_pay.setText(parsTime(mDetailOrder.getTimeDiff()));
			ViewUtils.setGone(order_detail_pay_ll, false);
			ViewUtils.setGone(mRegAgain, true);
			ViewUtils.setGone(mBtnComment, true);
			break;
		case 2:
			ViewUtils.setGone(order_detail_pay_ll, true);
			ViewUtils.setGone(mRegAgain, true);
			ViewUtils.setGone(mBtnComment, true);
			break;
		case 3:
			ViewUtils.setGone(order_detail_pay_ll, true);
			ViewUtils.setGone(mRegAgain, true);
			ViewUtils.setGone(mBtnComment, false);
			break;
		case 4:
			ViewUtils.setGone(order_detail_pay_ll, true);
			ViewUtils.setGone(mRegAgain, false);
			ViewUtils.setGone(mBtnComment, true);
			break;
		case 10:
			ViewUtils.setGone(order_detail_pay_ll, true);
			ViewUtils.setGone(mRegAgain, false);
			ViewUtils.setGone(mBtnComment, true);
			break;
		default:
			ViewUtils.setGone(mBtnContainer, true);
			return;
		}
		// The container is hidden when all three controls are gone; for example code 2 hides pay,
		// re-register and comment, so the container goes as well.
		if (mBtnComment.getVisibility() == View.GONE
				&& mRegAgain.getVisibility() == View.GONE
				&& order_detail_pay_ll.getVisibility() == View.GONE) {
			ViewUtils.setGone(mBtnContainer, true);
		} else {
			ViewUtils.setGone(mBtnContainer, false);
		}

	}

	/**
	 * The request code 65025 is matched in onActivityResult, where a RESULT_OK reply leads to
	 * onPayResult(true).
	 */
	private void doPayment() {
		Intent intent = AppointmentPayChannelActivity.createIntent(this,
				mDetailOrder.getHospId(), mDetailOrder.getOrderNo(),
				mDetailOrder.getClinicFee(), mDetailOrder.getExpertName());
		startActivityForResult(intent, 65025);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 65025:
			if (RESULT_OK == resultCode) {
				onPayResult(true);
			}
			break;

		case REQ_CODE_COMMENT:
			if (RESULT_OK == resultCode) {
				// Reports the order id back to the caller and reloads the detail so the new status
				// and buttons appear.
				String id = mDetailOrder.getOrderNo();
				setResult(RESULT_OK,
						new Intent().putExtra("com.talvetor.plat.guizhou.extra.ORDER_ID", id));
				new GetOrderDetailTask(this, id).execute();
			}
			break;
		}

	}

	/**
	 * Only called with true in this class; a false value has no effect.
	 */
	private void onPayResult(boolean result) {
		if (result) {
			Intent data = new Intent().putExtra("com.talvetor.plat.guizhou.extra.ORDER_ID",
					mOrder.getOrderNo());
			setResult(RESULT_OK, data);
			new GetOrderDetailTask(this, mOrder.getOrderNo()).execute();
		}
	}

	// 如果信息为空隐藏整个栏目
	private void setViewVisibility(ViewParent viewParent, String data) {
		// Null and the empty string both count as missing and hide the row.
		if (data != null && !"".equals(data))
			((View) viewParent).setVisibility(View.VISIBLE);
		else
			((View) viewParent).setVisibility(View.GONE);
	}

	/**
	 * call() fetches the order off the UI thread; onSuccess stores it in mDetailOrder before
	 * showData, because updateOperateButton reads that field.
	 */
	private class GetOrderDetailTask extends
			ProgressRoboAsyncTask<AppointmentOrder> {

		public GetOrderDetailTask(Activity context, String orderId) {
			super(context);
			this.orderId = orderId;
		}
		private String orderId;
		@Override
		public AppointmentOrder call() throws Exception {
			return mStub.getAppointmentOrderDetail(orderId);
		}

		@Override
		protected void onSuccess(AppointmentOrder result) throws Exception {
			super.onSuccess(result);
			mDetailOrder = result;
			showData(result);
		}
	}
	
	/**
	 * Splits seconds into two-digit minutes and seconds: 125 gives 2 and 5, shown as "02:05".
	 * Minutes are not capped at 60, so 3725 gives "62:05".
	 */
	public static String parsTime(int timeDiff){
		int minute = timeDiff/60;
		String minStr = String.valueOf(minute);
		if(minute<10){
			minStr="0"+String.valueOf(minute);
		}
		int second = timeDiff%60;
		String secondStr = String.valueOf(second);
		if(second<10){
			secondStr="0"+String.valueOf(second);
		}
		return minStr+":"+secondStr;
		
	} 
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mTimer != null) {
			mTimer.cancel();
		}
	}
	
	/**
	 * Position 0 opens the cancel confirmation; the last entry does nothing further. The popup is
	 * dismissed after either choice.
	 */
	private void onCommentOrder() {
		String[] arr = new String[] { "取消订单", "取消" };
		final PopWindowDialog dialog = new PopWindowDialog(this, new NewsMenuAdapter(arr));
		dialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				switch(position){
				case 0:
					showConfirmCancelDialog();
					break;
				}
				dialog.disMiss();
			}
		});
	}
	
	/**
	 * Feeds the popup's list from a fixed string array, using the item position as its id.
	 */
	private class NewsMenuAdapter extends BaseAdapter {
		private String[] arr;

		public NewsMenuAdapter(String[] array) {
			this.arr = array;
		}

		@Override
		public int getCount() {
			return arr.length;
		}

		@Override
		public Object getItem(int position) {
			return arr[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call, and its text view is styled according to its
			// position.
			View view = LayoutInflater.from(MyOrderDetailActivity.this).inflate(R.layout.popwindows_listitem, null);
			TextView tv = (TextView) view.findViewById(R.id.textView);
			if (position == arr.length - 1) {// 最后一个文本为取消操作，需特殊处理
				tv.setBackgroundResource(R.drawable.pop_item_bg_black_selector);
				tv.setTextColor(getResources().getColor(tb.confclient.R.color.white));
				tv.setText(arr[position]);
			} else {
				tv.setText(arr[position]);
				tv.setBackgroundResource(R.drawable.pop_item_bg_white_selector);
			}
			return view;
		}
	}
	
	/**
	 * FLAG_ACTIVITY_NO_HISTORY keeps the confirmation screen off the back stack, and its result
	 * returns under REQ_CODE_COMMENT.
	 */
	private void onAddComment() {
		Intent intent = AddOrderCommentConfirmActivity.createIntent(this,
				mDetailOrder).addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivityForResult(intent, REQ_CODE_COMMENT);
	}
	
	/**
	 * Asks the server whether the order needs completing; a reply containing "2" opens the
	 * confirmation screen through onAddComment, any other reply opens the comment screen directly.
	 */
	private class CheckNeedComplete extends ProgressRoboAsyncTask<String> {
		private String orderNo;	
		
		protected CheckNeedComplete(Activity context,String orderNo) {
			super(context);
			this.orderNo = orderNo;
			this.context=context;
		}
		@Override
		public String call() throws Exception {	
			return mStub.checkNeedComplete(orderNo);
		}
		@Override
		protected void onSuccess(String result) throws Exception {
			super.onSuccess(result);
			if(result.contains("2")){
				onAddComment();
			}else{
				onAddCommentYes();
			}
		} 			
	}
	
	/**
	 * Started without a request code, so this screen gets no result callback from it.
	 */
	private void onAddCommentYes() {
		Intent intent = AddOrderCommentActivity.createIntent(mDetailOrder).addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		startActivity(intent);
	}
	
		/**
		 * With "isTimeOut" set, the back key opens the home dialog, and super.onKeyUp is skipped
		 * so the default back handling does not finish the screen.
		 */
		@Override  
	    public boolean onKeyUp(int keyCode, KeyEvent event) {  
		       boolean result = false;  
		        if (keyCode == KeyEvent.KEYCODE_BACK&&getIntent().getBooleanExtra("isTimeOut",false)) {  
		        	dialog();
		        } else {  
		            result = super.onKeyUp(keyCode, event);  
		        }  
		        return result;  
		    }

	
	/**
	 * On confirm, CLEAR_TOP with SINGLE_TOP removes the activities above an existing HomeActivity
	 * and reuses it, then this screen finishes; cancel only dismisses.
	 */
	private void dialog() {
		android.app.AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定要返回首页吗?");
		builder.setTitle("提示");
		builder.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(android.content.DialogInterface dialog,
							int which) {
						dialog.dismiss();
						Intent intent = new Intent(MyOrderDetailActivity.this,HomeActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
						finish();
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(android.content.DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	
	
	/**
	 * The reply body is ignored. onSuccess toasts, then relabels the link that onClick already
	 * disabled, or hides it if the order has resendSMS 0.
	 */
	private class sendOrderNotice extends ProgressRoboAsyncTask<String> {
		private String orderNo;		
		private Activity context;
		protected sendOrderNotice(Activity context,String orderNo) {
			super(context);
			this.orderNo = orderNo;
			this.context=context;
		}
		@Override
		public String call() throws Exception {	
			mStub.sendOrderNotice(orderNo);
			return null;
		}
		@Override
		protected void onSuccess(String result) throws Exception {
			super.onSuccess(result);
			ToastUtils.show(context, "重发信息成功");
			if(mDetailOrder!=null&&mDetailOrder.getResendSMS()==0){//不可补发
				replacement_SMS.setVisibility(View.GONE);
			}else{
				replacement_SMS.setVisibility(View.VISIBLE);
				replacement_SMS.setText(Html.fromHtml("已补发短信"));
			}
		} 		
	}
	
	/**
	 * On success the bottom bar is hidden, RESULT_OK with the order id is set, and the detail is
	 * fetched again so the new action code redraws the buttons.
	 */
	private class CancelOrderTask extends ProgressRoboAsyncTask<String> {
		
		private String orderNo;		
		
		protected CancelOrderTask(Activity context,String orderNo) {
			super(context);
			this.orderNo = orderNo;
		}

		@Override
		public String call() throws Exception {
			mStub.cancelOrder(orderNo);
			return null;
		}
		
		@Override
		protected void onSuccess(String t) throws Exception {
			super.onSuccess( t);
			ToastUtils.show(getActivityContext(), "订单取消成功");
			mBottomRe.setVisibility(View.GONE);
			setResult(RESULT_OK, new Intent().putExtra("com.talvetor.plat.guizhou.extra.ORDER_ID",
					orderNo));
			new GetOrderDetailTask(getActivityContext(), orderNo).execute();
							
		}
	}

}
