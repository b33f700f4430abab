/*
 * A form asking a doctor, passed in the intent with a chosen contact, to accept that contact as a
 * patient. The user enters a disease name, picks a clinic date in a dialog, and may attach photos
 * through an embedded PhotoSelectFragment. On submit, the form is validated into a
 * DoctorFavriteReq. A background task then uploads the photos and sends the request with the
 * joined image paths. On success the screen returns RESULT_OK and closes. The selected images,
 * date and disease text survive recreation through the saved state.
 */
package com.talvetor.guahao.doctor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.google.inject.Inject;
import com.talvetor.guahao.BaseFragmentActivity;
import com.talvetor.guahao.consult.PhotoSelectFragment;
import com.talvetor.guahao.server.entity.CaseHistoryUploadImageEntity;
import com.talvetor.guahao.server.entity.ContactEntity;
import com.talvetor.guahao.server.entity.DoctorFavriteReq;
import com.talvetor.guahao.server.entity.DoctorHomePageEntity;
import com.talvetor.guahao.server.entity.FileUploadResult;
import com.talvetor.guahao.server.exception.OperationFailedException;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.guahao.util.ToastUtils;
import com.talvetor.guahao.util.UploadProgressRoboAsyncTask;
import com.talvetor.guahao.view.DiseaseAutoCompleteTextView;
import com.talvetor.plat.xiaoshan.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

@ContentView(R.layout.doctor_submit_apply)
public class DoctorSubmitApplyActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private PhotoSelectFragment mPhotoSelectFragment;
	/**
	 * Holds the clinic date. It starts at the current time, is changed by the date dialog, and is
	 * read both for display and for the request.
	 */
	private Calendar mCalendar = Calendar.getInstance();

	@InjectExtra(DOCTOR_INFORMATION)
	private DoctorHomePageEntity doctor;

	/**
	 * May be null, in which case checkAndGenerateReq refuses to build a request.
	 */
	@InjectExtra(CONTACT_INFORMATION)
	protected ContactEntity mContactEntity;

	@Inject
	private IGuahaoServerStub mStub;

	@InjectView(R.id.textCaption)
	private TextView mDoctorName;
	@InjectView(R.id.itemDateTime)
	private View mItemDate;
	@InjectView(R.id.upload_img_btn)
	private View mUploadImgBtn;
	@InjectView(R.id.framePictureContainer)
	private View mPhotoLayout;

	@InjectView(R.id.textDate)
	private TextView mTextDate;
	@InjectView(R.id.editDiseaseName)
	private DiseaseAutoCompleteTextView mEditDiseaseName;

	/**
	 * Keys for the createIntent extras that the injected fields above read.
	 */
	protected static final String CONTACT_INFORMATION = "contact_information";
	protected static final String DOCTOR_INFORMATION = "doctor_information";
	private static final String KEY_PHOTO_SELECT_IMGS = "photo-select-imgs";

	public static Intent createIntent(Context context,
			DoctorHomePageEntity doctor, ContactEntity contactEntity) {
		return new Intent(context, DoctorSubmitApplyActivity.class)
				.putExtra(DOCTOR_INFORMATION, doctor).putExtra(
						CONTACT_INFORMATION, contactEntity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		configureActionBar();
		configureController(savedInstanceState);
	}

	protected void configureActionBar() {
		ActionBar actionBar = getSupportActionBar();
		ActionBarUtils.wrapCustomActionBar(this, actionBar, getResources()
				.getDrawable(R.drawable.back), "申请成为患者", "完成", null);
	}

	protected void configureController(Bundle savedInstanceState) {
		// On recreation, the photo fragment is rebuilt from the saved image paths, and the date
		// and disease text are put back. A fresh start gets an empty photo fragment and leaves the
		// date text as the layout defines it.
		if (savedInstanceState != null) {
			@SuppressWarnings("unchecked")
			ArrayList<String> imgs = (ArrayList<String>) savedInstanceState
					.getSerializable(KEY_PHOTO_SELECT_IMGS);
			mPhotoSelectFragment = new PhotoSelectFragment(imgs, false);
			mCalendar = (Calendar) savedInstanceState.getSerializable("Calendar");
			mEditDiseaseName.setText(savedInstanceState.getString("Disease"));
			updateViewDateTime();
		} else {
			mPhotoSelectFragment = new PhotoSelectFragment();
		}

		// The fragment held in mPhotoSelectFragment replaces whatever is in the container. It is
		// therefore both the one shown and the one whose images are submitted and saved.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.framePictureContainer, mPhotoSelectFragment)
				.commit();

		mDoctorName.setText(getResources().getString(
				R.string.doctor_favrite_apply_caption_fmt,
				doctor.getDoctorName()));

		mEditDiseaseName.SetIStub(mStub);
		mItemDate.setOnClickListener(this);
		mUploadImgBtn.setOnClickListener(this);
	}

	@SuppressLint("SimpleDateFormat")
	private void updateViewDateTime() {
		Calendar c = mCalendar;
		SimpleDateFormat dfmt = new SimpleDateFormat("yyyy年MM月dd日");
		mTextDate.setText(dfmt.format(c.getTime()));
	}

	/**
	 * The dialog opens on the date in mCalendar. DatePicker and Calendar both count months from 0,
	 * so monthOfYear is stored unchanged.
	 */
	private void onItemDateClick() {
		final Calendar c = mCalendar;
		DatePickerDialog dialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						c.set(Calendar.YEAR, year);
						c.set(Calendar.MONTH, monthOfYear);
						c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						updateViewDateTime();
					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c
						.get(Calendar.DAY_OF_MONTH));
		dialog.show();
	}

	/**
	 * A validation failure is shown as a toast with the exception message, and no upload starts.
	 */
	private void onSubmit() {
		try {
			DoctorFavriteReq req = checkAndGenerateReq();
			new AsyncTask(this, mPhotoSelectFragment.getImgs(), req).execute();
		} catch (OperationFailedException e) {
			ToastUtils.show(this, e.getMessage());
		}
	}

	private DoctorFavriteReq checkAndGenerateReq()
			throws OperationFailedException {
		// Checks run in order and stop at the first failure: first a missing contact, then a
		// disease that is blank after trimming.
		if (mContactEntity == null) {
			throw new OperationFailedException("请选择就诊人");
		}
		String disease = mEditDiseaseName.getEditableText().toString().trim();
		if (disease.length() <= 0) {
			throw new OperationFailedException("疾病不可以为空");
		}
		DoctorFavriteReq req = new DoctorFavriteReq();
		req.setClinicDate(getDateServerFormat());
		req.setDisease(disease);
		req.setDoctorUserId(doctor.getDoctorUserId());
		req.setPatientId(mContactEntity.getId());
		return req;
	}

	/**
	 * The server date uses yyyy-MM-dd: a Calendar month of 2 and a day of 5 format as 03-05. The
	 * on-screen format is different.
	 */
	private String getDateServerFormat() {
		Calendar c = mCalendar;
		SimpleDateFormat dfmt = new SimpleDateFormat("yyyy-MM-dd");
		return dfmt.format(c.getTime());
	}

	@Override
	public void onClick(View v) {
		// Besides the form's own views, this handles the action bar's home id, which finishes, and
		// its next-step id, which submits.
		switch (v.getId()) {
		case R.id.upload_img_btn:
			if (null != mPhotoSelectFragment) {
				mPhotoSelectFragment.startLoadImg();
			}
			break;
		case R.id.actionbar_home_btn:
			finish();
			break;
		case R.id.itemDateTime:
			onItemDateClick();
			break;
		case R.id.actionbar_next_step:
			onSubmit();
			break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle bundle) {
		bundle.putSerializable(KEY_PHOTO_SELECT_IMGS,
				mPhotoSelectFragment.getImgs());
		// restored in configureController
		bundle.putSerializable("Calendar", mCalendar);
		bundle.putString("Disease", mEditDiseaseName.getText().toString());
		super.onSaveInstanceState(bundle);
	}

	/**
	 * Supplies the two steps of an UploadProgressRoboAsyncTask: uploadFile for each photo, and
	 * requestBusiness for the final request built from the upload results.
	 */
	private class AsyncTask extends UploadProgressRoboAsyncTask<String> {
		private DoctorFavriteReq aRequest;
		private final List<String> aFiles;

		protected AsyncTask(Activity context, List<String> files,
				DoctorFavriteReq req) {
			super(context, files);
			aFiles = files;
			aRequest = req;
		}

		@Override
		public FileUploadResult uploadFile(String fileName) throws Exception {
			// Only the first entry of the upload response's data list is used as this file's
			// result.
			CaseHistoryUploadImageEntity entity = mStub.uploadImage(new File(fileName), "/upload/consultimageandaudio");
			return new FileUploadResult().from(entity.getDataList().get(0));
		}

		@Override
		public String requestBusiness(List<FileUploadResult> fileUrls)
				throws Exception {
			// The joined paths are set on the request just before it is sent; until then the
			// request built at submit time carries no images.
			aRequest.setImagePath(toImagePath(fileUrls));
			mStub.applyDoctorFavrite(aRequest);
			return null;
		}
		
		/**
		 * Joins file paths with commas: paths a and b give "a,b" once the trailing comma is cut.
		 * With no uploads it returns null, not an empty string.
		 */
		private String toImagePath(List<FileUploadResult> fileUrls){
			String s;
			if(fileUrls.size() == 0){
				s = null;
			} else {
				StringBuilder sb = new StringBuilder();
				for(FileUploadResult url : fileUrls){
					sb.append(url.getFilePath()).append(",");
				}
				s = sb.substring(0, sb.length() - 1);//remove last ','
			}
			return s;
		}

		@Override
		protected void onSuccess(String t) throws Exception {
			super.onSuccess(t);
			ToastUtils.showCenter(DoctorSubmitApplyActivity.this, "提交成功，请耐心等待");
			DoctorSubmitApplyActivity.this.setResult(Activity.RESULT_OK);
			DoctorSubmitApplyActivity.this.finish();
		}
	}

	/**
	 * Shows the upload button in place of the photo container; showPhotoFragment does the reverse.
	 */
	public void hidePhotoFragment() {
		mUploadImgBtn.setVisibility(View.VISIBLE);
		mPhotoLayout.setVisibility(View.GONE);
		
	}

	public void showPhotoFragment() {
		mUploadImgBtn.setVisibility(View.GONE);
		mPhotoLayout.setVisibility(View.VISIBLE);
	}
}
