/*
 * Confirmation dialog for booking one doctor's shift, showing the doctor, the shift's time, clinic
 * type, department and fee. The factories put the doctor, the shift and an optional department
 * into the arguments, and onCreate unpacks them before onViewCreated fills the views. A shift with
 * no price that is still available starts a background task that fetches the order info and writes
 * the fee when the task finishes. An unavailable shift disables the confirm button and shows the
 * status name on it. Confirming sends the user to appointment entry if logged in, otherwise to
 * login.
 */
package com.talvetor.guahao.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageLoader;
import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockDialogFragment;
import com.google.inject.Inject;
import com.talvetor.guahao.AppointmentInfoActivity;
import com.talvetor.guahao.LoginActivity;
import com.talvetor.guahao.server.entity.Department;
import com.talvetor.guahao.server.entity.DoctorBriefEntity;
import com.talvetor.guahao.server.entity.OrderInfo;
import com.talvetor.guahao.server.entity.ShiftTable;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ExceptionUtils;
import com.talvetor.guahao.util.FormatUtils;
import com.talvetor.guahao.util.ThumbnailUtils;
import com.talvetor.guahao.util.ViewUtils;
import com.talvetor.plat.xiaoshan.R;

import roboguice.inject.InjectView;
import roboguice.util.RoboAsyncTask;

public class InitOrderDialogFragment extends RoboSherlockDialogFragment implements View.OnClickListener {

	private static final String BRIEF_ENTITY = "briefEntity";
	private static final String SHIFT_TABLE ="shiftTable";
	private static final String DEPARTMENT = "department";

	private volatile DoctorBriefEntity mBriefEntity;
	private ShiftTable mShiftTable;
	/**
	 * Null when the two-argument factory is used; onSureClick then builds a department from the
	 * doctor's own department id and name.
	 */
	private Department mDepartment;
	@InjectView(R.id.init_order_avatar)
	private ImageView mImageView;
	@InjectView(R.id.init_order_name)
	private TextView mName;
	@InjectView(R.id.init_order_aca_name)
	private TextView mAcaName;
	@InjectView(R.id.init_order_tech_name)
	private TextView mTechName;
	@InjectView(R.id.init_order_clinic_type)
	private TextView mClinicType;
	@InjectView(R.id.init_order_department)
	private TextView mDepartmentTextView;
	@InjectView(R.id.init_order_cancel)
	private Button mCancelBtn;
	@InjectView(R.id.init_order_sure)
	private Button mSureBtn;
	@InjectView(R.id.init_order_time)
	private TextView mTime;
	@InjectView(R.id.init_order_fee)
	private TextView mFee;
	@InjectView(R.id.init_order_multi_dept_hint)
	private TextView mMultiDeptHint;

	@Inject
	private IGuahaoServerStub mStub;

	/**
	 * The three-argument form also carries the department, so the appointment uses it instead of
	 * one derived from the doctor.
	 */
	public static DialogFragment createInstance(DoctorBriefEntity briefEntity, Department department, ShiftTable shiftTable) {
		InitOrderDialogFragment f = new InitOrderDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable(BRIEF_ENTITY, briefEntity);
		bundle.putSerializable(DEPARTMENT, department);
		bundle.putSerializable(SHIFT_TABLE, shiftTable);
		f.setArguments(bundle);
		return f;
	}

	public static DialogFragment createInstance(DoctorBriefEntity briefEntity, ShiftTable shiftTable) {
		InitOrderDialogFragment f = new InitOrderDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable(BRIEF_ENTITY, briefEntity);
		bundle.putSerializable(SHIFT_TABLE, shiftTable);
		f.setArguments(bundle);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Applies the Sherlock light dialog theme; it must be set here, before the dialog is
		// created.
		setStyle(STYLE_NORMAL, com.actionbarsherlock.R.style.Theme_Sherlock_Light_Dialog);
		mBriefEntity = (DoctorBriefEntity) getArguments().getSerializable(BRIEF_ENTITY);
		mShiftTable = (ShiftTable) getArguments().getSerializable(SHIFT_TABLE);
		mDepartment = (Department) getArguments().getSerializable(DEPARTMENT);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so the dialog window sets the size.
		return inflater.inflate(R.layout.gh_fragment_init_order, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ImageLoader loader = ImageLoader.getInstance(getActivity().getApplicationContext());
		loader.displayImage(ThumbnailUtils.getThumbnailUrlForHeadImage(mBriefEntity.getDoctPhotoAddr()), mImageView);
		mName.setText(mBriefEntity.getDoctName());
		mAcaName.setText(mBriefEntity.getDoctAcademicTitle());
		mTechName.setText(mBriefEntity.getDoctTechnicalTitle());
		mClinicType.setText(mShiftTable.getClinicType());
		mDepartmentTextView.setText(mShiftTable.getHospDeptName());
		mCancelBtn.setOnClickListener(this);
		mSureBtn.setOnClickListener(this);
		// Date, weekday and half-day are joined; getApm is appended directly after the weekday
		// with no space.
		mTime.setText(FormatUtils.formatDateTime(mShiftTable.getDate()) + " " + FormatUtils.dayForWeek(mShiftTable.getDate()) + mShiftTable.getApm());
		// A price of 0 means the fee is fetched from the server instead of shown from the shift.
		if (mShiftTable.getPrice() != 0) {
			mFee.setText(FormatUtils.formatPrice(mShiftTable.getPrice()) + " 元");
			// A priced shift that is not AVAILABLE still shows its fee, but it cannot be
			// confirmed.
			if (mShiftTable.getStatus() != ShiftTable.Status.AVAILABLE) {
				mSureBtn.setEnabled(false);
				mSureBtn.setText(mShiftTable.getStatus().getName());
			}
		} else {
			if (mShiftTable.getStatus() == ShiftTable.Status.AVAILABLE) {
				mFee.setText("正在查询，请稍后...");
				// The placeholder text stays until the task's success or exception handler
				// replaces it.
				new GetOrderInfoTask(getActivity(), mBriefEntity.getHospId(),
						mShiftTable.getShiftCaseId()).execute();
			} else {
				mSureBtn.setEnabled(false);
				mSureBtn.setText(mShiftTable.getStatus().getName());
			}
		}
		// A department id holding a comma, such as two ids joined by ',', makes the
		// multi-department hint show through setGone with false.
		if(mBriefEntity.getHospDeptId().contains(",")){
			ViewUtils.setGone(mMultiDeptHint, false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.init_order_cancel: {
				// Cancel only pops the top entry of the activity's fragment back stack.
				getActivity().getSupportFragmentManager().popBackStack();
				break;
			}
			case R.id.init_order_sure: {
				onSureClick();
				break;
			}
		}
	}

	/**
	 * Logged in: opens appointment entry with the shift, the department and the doctor, then pops
	 * the back stack. Not logged in: opens login and leaves this dialog in place.
	 */
	public void onSureClick() {
		if(mStub.isLogined()) {
			// Falls back to a department built from the doctor's department id and name when none
			// was passed in.
			Department department = mDepartment != null ? mDepartment : new Department(mBriefEntity.getHospDeptId(), mBriefEntity.getHospDeptName());
			Intent i = AppointmentInfoActivity.createIntent(mShiftTable, department, mBriefEntity);
			startActivity(i);
			getActivity().getSupportFragmentManager().popBackStack();
		} else {
			startActivity(LoginActivity.createIntent());
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// Sets the window title on the dialog the base class builds.
		dialog.setTitle("确认挂号");
		return dialog;
	}

	/**
	 * Inner, non-static task that reaches the outer mStub and mFee; it is created only for
	 * available shifts with a zero price.
	 */
	private class GetOrderInfoTask extends RoboAsyncTask<OrderInfo> {

		private String aHospId;
		private String aShiftCaseId;

		protected GetOrderInfoTask(Activity activity, String hospId,
				String shiftCaseId) {
			super(activity);
			aHospId = hospId;
			aShiftCaseId = shiftCaseId;
		}

		@Override
		public OrderInfo call() throws Exception {
			// Runs off the main thread as a RoboAsyncTask, so the network call does not block the
			// UI.
			return mStub.getOrderInfo(aHospId, aShiftCaseId);
		}

		@Override
		public void onSuccess(OrderInfo info) throws Exception {
			super.onSuccess(info);
			// Replaces the placeholder with the clinic fee formatted in yuan.
			mFee.setText(FormatUtils.formatPrice(info.getClinicFee()) + " 元");
		}

		@Override
		protected void onException(Exception e) throws RuntimeException {
			super.onException(e);
			// Logs with the shift case id as tag and the hospital id as message.
			Log.d(aShiftCaseId, aHospId, e);
			// The fee field shows the formatted error text in place of a price.
			mFee.setText(ExceptionUtils.formatExceptionMessage(e));
		}



	}


}
