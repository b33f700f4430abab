/*
 * Collects a consultation form: free-text description, patient age and sex, optional photos, and
 * one department. When the view is created it embeds a PhotoSelectFragment, restoring its image
 * list across recreation. It then starts two background loads: one fills patient fields from the
 * account's default contact, and one builds a two-column grid of department choices. The host
 * activity reads the form through getParams() and hasContext() and toggles the photo area through
 * hidePhotoFragment()/showPhotoFragment(). Sex, patient identity and the chosen department are
 * kept in fields that click handlers and task callbacks write and getParams reads.
 */
package com.talvetor.guahao.consult.before;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;
import com.google.inject.Inject;
import com.talvetor.guahao.application.GuahaoApplication;
import com.talvetor.guahao.consult.PhotoSelectFragment;
import com.talvetor.guahao.server.entity.ContactEntity;
import com.talvetor.guahao.server.entity.Department;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ChangePxAndDpUtil;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.plat.xiaoshan.R;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;
import roboguice.util.RoboAsyncTask;

public class SubmitConsultFragment extends RoboSherlockFragment implements
		View.OnClickListener {

	private static final String KEY_PHOTO_SELECT_IMGS = "photo-select-imgs";

	public static final int PREVIEW_IMAGE_ACTIVITY = 0;
	public static final int POPUP_PHOTO_ACTIVITY = 1;
	public static final int REQ_CODE_LOGIN_GET = 3;

	@InjectView(R.id.upload_img_btn)
	private View mUploadImgBtn;

	@InjectView(R.id.framePictureContainer)
	private View mPhotoLayout;

	@InjectView(R.id.submit_diease_description)
	private EditText descriptionEt;

	@InjectView(R.id.submit_patient_info_age)
	private EditText ageEt;

	@InjectView(R.id.sex_text_men)
	private TextView mMenText;

	@InjectView(R.id.sex_text_women)
	private TextView mWomenText;

	@InjectView(R.id.sex_men)
	private View mMenLayout;

	@InjectView(R.id.sex_women)
	private View mWomenLayout;

	@InjectView(R.id.sex_img_men)
	private ImageView mMenImg;

	@InjectView(R.id.sex_img_women)
	private ImageView mWomenImg;

	@InjectView(R.id.consult_dept)
	private TextView consultDept;

	@InjectView(R.id.consult_dept_btn)
	private ImageView consultDeptBtn;

	@InjectView(R.id.consult_dept_layout)
	private View consultDeptLayout;

	@InjectView(R.id.dept_popwindow)
	private View deptPopwindow;

	@InjectView(R.id.flow_layout)
	private LinearLayout flowLayout;

	@InjectView(R.id.form_context)
	private View formContext;

	private PhotoSelectFragment mPhotoSelectFragment;
	/**
	 * Stays SEX_UNKNOW until a default contact loads or the user taps a sex option.
	 */
	private int sex = ConsultParams.SEX_UNKNOW;

	private String patientId;

	private String patientName;

	private String phoneMobile;
	/**
	 * Mirrors whether the department popup is visible; openDeptLayout flips it, so every call
	 * alternates open and closed.
	 */
	private boolean deptOpenFlag = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.submit_consult_fragment,
				null, false);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		// Saves the picked image paths so a recreated fragment can rebuild PhotoSelectFragment
		// with the same photos in onViewCreated.
		outState.putSerializable(KEY_PHOTO_SELECT_IMGS,
				mPhotoSelectFragment.getImgs());
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (savedInstanceState != null) {
			ArrayList<String> imgs = (ArrayList<String>) savedInstanceState
					.getSerializable(KEY_PHOTO_SELECT_IMGS);
			// The second argument is passed as false when restoring; what it controls lives in
			// PhotoSelectFragment.
			mPhotoSelectFragment = new PhotoSelectFragment(imgs, false);
		} else
			mPhotoSelectFragment = new PhotoSelectFragment();

		// The photo picker is a child fragment, so it is managed by this fragment's child manager
		// rather than the activity's.
		FragmentTransaction fragmentTransaction = getChildFragmentManager()
				.beginTransaction();
		fragmentTransaction.replace(R.id.framePictureContainer,
				mPhotoSelectFragment);
		fragmentTransaction.commit();

		mMenLayout.setOnClickListener(this);
		mWomenLayout.setOnClickListener(this);
		mUploadImgBtn.setOnClickListener(this);

		consultDeptLayout.setOnClickListener(this);

		descriptionEt.requestFocus();

		GuahaoApplication ga = (GuahaoApplication) application;

		// Both loads run in parallel, and their onSuccess callbacks write the patient fields and
		// the department grid independently.
		new GetDefaultContactTask(getActivity()).execute();

		new GetDeptInfo(getActivity()).execute();
	}

	/**
	 * Age is parsed strictly: "" or "3a" throws NumberFormatException, which the caller reports.
	 * Patient id, name and mobile stay null unless the default contact task has finished.
	 */
	public ConsultParams getParams() throws NumberFormatException {
		String imgsStr = formatImages(mPhotoSelectFragment.getImgs());

		ConsultParams params = new ConsultParams();
		params.setAge(Integer.parseInt(ageEt.getText().toString()));
		params.setSex(sex);
		params.setImagePath(imgsStr);
		params.setPatientMobile(phoneMobile);
		params.setConsultContent(descriptionEt.getText().toString());
		params.setPatientId(patientId);
		params.setPatientName(patientName);
		// Stays "" unless the user taps a department; the first item is only styled as selected
		// and does not set this.
		params.setConsultDeptId(currentDepartId);
		return params;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == Activity.RESULT_OK) {
			// Login results are ignored here; every other OK result is forwarded so the photo
			// picker can handle its own camera and gallery requests.
			if (requestCode != REQ_CODE_LOGIN_GET) {
				mPhotoSelectFragment.onActivityResult(requestCode, resultCode,
						data);
			}
		}
	}

	// Joins the image paths with commas
	private String formatImages(List<String> list) {
		String imgsStr;
		if (list == null) {
			imgsStr = "";
		} else {
			StringBuffer stringBuffer = new StringBuffer();
			// The comma is only placed between items: ["a.jpg","b.jpg"] gives "a.jpg,b.jpg". An
			// empty list gives "", the same as null.
			for (int i = 0; i < list.size(); i++) {
				String s = list.get(i);
				stringBuffer.append(s);
				if (i != list.size() - 1) {
					stringBuffer.append(",");
				}
			}
			imgsStr = stringBuffer.toString();
		}
		return imgsStr;
	}

	private class GetDefaultContactTask extends
			ProgressRoboAsyncTask<ContactEntity> {

		protected GetDefaultContactTask(Activity context) {
			super(context);
		}

		@Override
		public ContactEntity call() throws Exception {
			return getDefaultContact();
		}

		@Override
		protected void onSuccess(ContactEntity result) throws Exception {
			super.onSuccess(result);
			// Stored even when null, so mContact always reflects the latest lookup.
			mContact = result;

			if (mContact != null) {
				ageEt.setText("" + mContact.getAge());
				// The contact's gender id is used directly as one of the ConsultParams sex
				// constants. Any other value falls into the unselected branch of changeSexImgBg.
				sex = mContact.getGender().getId();
				changeSexImgBg(sex);
				patientId = mContact.getId();
				phoneMobile = mContact.getMobile();
				patientName = mContact.getName();
			}
		}

	}

	/**
	 * Returns the first contact flagged as default, or null when none is flagged. It runs inside
	 * the task's call(), off the UI thread.
	 */
	private ContactEntity getDefaultContact() throws Exception {
		for (ContactEntity contact : mStub.getContactList()) {
			if (contact.isDefault()) {
				return contact;
			}
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.upload_img_btn:
			if (mPhotoSelectFragment != null)
				mPhotoSelectFragment.startLoadImg();

			break;
		case R.id.sex_men:
			sex = ConsultParams.SEX_MAN;
			changeSexImgBg(sex);
			break;
		case R.id.sex_women:
			sex = ConsultParams.SEX_WOMAN;
			changeSexImgBg(sex);
			break;
		case R.id.consult_dept_layout:
			openDeptLayout();
			break;
		}
	}

	public String currentDepartId = "";

	/**
	 * Open shows the popup and the open arrow; closed hides it with GONE, so it takes no layout
	 * space.
	 */
	private void openDeptLayout() {
		deptOpenFlag = !deptOpenFlag;
		if (deptOpenFlag) {
			consultDeptBtn.setImageResource(R.drawable.btn_blue_open);
			deptPopwindow.setVisibility(View.VISIBLE);
		} else {
			consultDeptBtn.setImageResource(R.drawable.btn_blue_close);
			deptPopwindow.setVisibility(View.GONE);
		}
	}

	public void hidePhotoFragment() {
		mUploadImgBtn.setVisibility(View.VISIBLE);
		mPhotoLayout.setVisibility(View.GONE);
	}

	public void showPhotoFragment() {
		mUploadImgBtn.setVisibility(View.GONE);
		mPhotoLayout.setVisibility(View.VISIBLE);

	}

	/**
	 * Restyles both options together so that exactly one is highlighted, or neither for any value
	 * other than man or woman.
	 */
	private void changeSexImgBg(int sex) {
		if (sex == ConsultParams.SEX_MAN) {
			mMenImg.setImageResource(R.drawable.submit_patient_info_man_select);
			mMenText.setTextColor(getActivity().getResources().getColor(
					R.color.sex_text_color_men));
			mWomenImg
					.setImageResource(R.drawable.submit_patient_info_woman_unselect);
			mWomenText.setTextColor(getActivity().getResources().getColor(
					R.color.sex_text_color_nomal));
		} else if (sex == ConsultParams.SEX_WOMAN) {
			mMenImg.setImageResource(R.drawable.submit_patient_info_man_unselect);
			mMenText.setTextColor(getActivity().getResources().getColor(
					R.color.sex_text_color_nomal));
			mWomenImg
					.setImageResource(R.drawable.submit_patient_info_woman_select);
			mWomenText.setTextColor(getActivity().getResources().getColor(
					R.color.sex_text_color_women));
		} else {
			mMenImg.setImageResource(R.drawable.submit_patient_info_man_unselect);
			mMenText.setTextColor(getActivity().getResources().getColor(
					R.color.sex_text_color_nomal));
			mWomenImg
					.setImageResource(R.drawable.submit_patient_info_woman_unselect);
			mWomenText.setTextColor(getActivity().getResources().getColor(
					R.color.sex_text_color_nomal));
		}
	}

	@Inject
	private Application application;

	@Inject
	IGuahaoServerStub mStub;

	public ContactEntity mContact;
	
	/**
	 * One listener per department cell. A tap records the department id, shows its name,
	 * highlights the tapped cell, and restores the previous cell's gray style.
	 */
	class DeptClickListener implements View.OnClickListener {

		private Department mLabel;

		public DeptClickListener(Department label) {
			mLabel = label;
		}

		@Override
		public void onClick(View view) {
			currentDepartId = mLabel.getDepartmentId();
			consultDept.setText(mLabel.getDepartmentName());
			view.setBackgroundResource(R.drawable.blue_border_select);
			((TextView) view).setTextColor(getResources().getColor(
					R.color.doctor_selected_title_bg));
			// The identity check keeps a second tap on the same cell from undoing the highlight
			// that was just applied.
			if (lastView != null && lastView != view) {
				lastView.setBackgroundResource(R.drawable.gray_border);
				((TextView) lastView).setTextColor(getResources().getColor(
						R.color.text_color_gray));
			}
			lastView = view;
			// The popup was open for the cell to be tapped, so this toggle closes it.
			openDeptLayout();
		}
	}
	
	/**
	 * Last highlighted department cell. GetDeptInfo seeds it with the first item, so the first tap
	 * on another cell clears that default highlight.
	 */
	public View lastView;

	/**
	 * Plain RoboAsyncTask, so unlike the contact task it shows no progress dialog. A null list
	 * leaves the grid untouched.
	 */
	class GetDeptInfo extends RoboAsyncTask<List<Department>> {
		protected GetDeptInfo(Context context) {
			super(context);
		}

		@Override
		public List<Department> call() throws Exception {
			return mStub.getDeptListByConsult();
		}

		@Override
		protected void onSuccess(List<Department> deptList) throws Exception {
			super.onSuccess(deptList);

			if (deptList != null) {
				// Clearing first keeps a repeated load from stacking duplicate rows.
				flowLayout.removeAllViews();
				LayoutInflater inflater = LayoutInflater.from(context);

				// Departments are laid out two per row
				LinearLayout layout = null;
				for (int i = 0; i < deptList.size(); i++) {

					// Even indexes start a new row. For 3 departments: i=0 creates row A, i=1
					// joins A, i=2 creates row B.
					if (i % 2 == 0) {
						layout = new LinearLayout(context);

					}

					TextView v = (TextView) inflater.inflate(
							R.layout.department_item, null);
					v.setText(deptList.get(i).getDepartmentName());
					// Only the first department gets the selected look initially.
					if (i == 0) {
						v.setBackgroundResource(R.drawable.blue_border_select);
						v.setTextColor(getResources().getColor(
								R.color.doctor_selected_title_bg));
						lastView = v;
					}

					v.setOnClickListener(new DeptClickListener(deptList.get(i)));

					LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					itemLayoutParams.weight = 1;
					itemLayoutParams.rightMargin = ChangePxAndDpUtil.dip2px(
							context, 10);

					v.setLayoutParams(itemLayoutParams);

					// `layout` is non-null here because index 0 is even and always creates a row
					// first.
					layout.addView(v);

					if (i == deptList.size() - 1) {
						// Fill the empty second cell of the last row
						if (i % 2 == 0) {
							View separtor = new View(context);
							separtor.setLayoutParams(itemLayoutParams);
							layout.addView(separtor);
						}
					}

					// A row is attached to flowLayout as soon as it is created. Its second item is
					// added to the row on the next pass and still appears.
					if (i % 2 == 0) {
						LinearLayout.LayoutParams layoutLayoutParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						layoutLayoutParams.bottomMargin = ChangePxAndDpUtil
								.dip2px(context, 10);

						layout.setLayoutParams(layoutLayoutParams);
						flowLayout.addView(layout);
					}
				}
			}

		}

	}

	/**
	 * True when the description has any character, even only spaces, or at least one image is
	 * selected. The host uses this to decide whether leaving needs confirmation.
	 */
	public boolean hasContext() {
		String str = descriptionEt.getText().toString();
		String imgsStr = formatImages(mPhotoSelectFragment.getImgs());

		if (str != null && str.length() > 0
				|| (imgsStr != null && imgsStr.length() > 0)) {
			return true;
		} else {
			return false;
		}
	}
}
