/*
 * Holds the consultation form: patient picker, disease and description fields, and a child
 * photo-selection fragment that is restored from saved state. When the view is created, it wires
 * clicks and either prompts the user to complete personal info or loads the default contact in a
 * task. The patient fields (mContact, age, sex, id, name) are filled either by that task or by the
 * contact dialog callback. getParams then packs them with the text fields and the comma-joined
 * image list. The host activity calls getParams and hasContext and forwards its activity results
 * here.
 */
package com.talvetor.guahao.consult.expert;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;
import com.google.inject.Inject;
import com.talvetor.guahao.application.GuahaoApplication;
import com.talvetor.guahao.consult.PhotoSelectFragment;
import com.talvetor.guahao.consult.before.ConsultParams;
import com.talvetor.guahao.me.contact.ContactSelectedDialog;
import com.talvetor.guahao.personinfo.CompletePersonActivity;
import com.talvetor.guahao.server.entity.ContactEntity;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.guahao.util.ToastUtils;
import com.talvetor.plat.xiaoshan.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

public class SubmitExpertConsultFragment extends RoboSherlockFragment implements View.OnClickListener, ContactSelectedDialog.OnContactSeletedListener {

	/**
	 * Bundle key under which the selected image list is saved and later read to rebuild the photo
	 * fragment.
	 */
	private static final String KEY_PHOTO_SELECT_IMGS = "photo-select-imgs";
	public static final int PREVIEW_IMAGE_ACTIVITY = 0;
	public static final int POPUP_PHOTO_ACTIVITY = 1;
	public static final int REQ_CODE_LOGIN_GET = 3;

	@Inject
	private Application application;
	@Inject
	IGuahaoServerStub mStub;

	@InjectView(R.id.expert_consult_submit_patient_layout)
	private View patientLayout;

	@InjectView(R.id.consult_dept_layout)
	private View consultDeptLayout;

	@InjectView(R.id.upload_img_btn)
	private View mUploadImgBtn;

	@InjectView(R.id.submit_diease_description)
	private EditText descriptionEt;

	@InjectView(R.id.expert_consult_submit_patient)
	private TextView patientTv;

	@InjectView(R.id.expert_consult_submit_diease)
	private EditText dieaseEt;

	private String patientName;

	private String phoneMobile;
	private String patientId;

	private int age;
	/**
	 * Stays unknown until a contact is loaded or selected.
	 */
	private int sex = ConsultParams.SEX_UNKNOW;
	public View lastView;
	/**
	 * Null means no patient is chosen, and getParams then refuses to build parameters.
	 */
	public ContactEntity mContact;

	/**
	 * Kept so that onActivityResult can forward results to the open contact dialog; it stays null
	 * until the dialog is first opened.
	 */
	private ContactSelectedDialog dialog;

	@InjectView(R.id.framePictureContainer)
	private View mPhotoLayout;
	@InjectView(R.id.form_context)
	private View formContext;
	private PhotoSelectFragment mPhotoSelectFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent; the fragment framework attaches the returned view.
		return inflater.inflate(R.layout.submit_expert_consult_fragment, null,
				false);
	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {
		// Saves the selected images so that onViewCreated can rebuild the photo fragment with them
		// after recreation.
		bundle.putSerializable(KEY_PHOTO_SELECT_IMGS, mPhotoSelectFragment.getImgs());
		super.onSaveInstanceState(bundle);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		if(savedInstanceState != null) {
			ArrayList<String> imgs = (ArrayList<String>)savedInstanceState.getSerializable(KEY_PHOTO_SELECT_IMGS);
			mPhotoSelectFragment = new PhotoSelectFragment(imgs, false);
		} else {
			mPhotoSelectFragment = new PhotoSelectFragment();
		}

		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		// Uses the child fragment manager, so the photo fragment lives inside this fragment's
		// container.
		ft.replace(R.id.framePictureContainer, mPhotoSelectFragment);
		ft.commit();

		mUploadImgBtn.setOnClickListener(this);
		consultDeptLayout.setOnClickListener(this);
		patientLayout.setOnClickListener(this);

		descriptionEt.requestFocus();

		GuahaoApplication app = (GuahaoApplication)application;
		// With incomplete personal info, the user is prompted instead and no default patient is
		// preset.
		if(!app.isValidy()) {
			// 未完善信息
			CompletePersonActivity.showGotoUpdatePersonalInfoDialog(getActivity(), true, true);
		} else {
			new GetDefaultContactTask(getActivity()).execute();
		}

	}

	public ConsultParams getParams() throws NumberFormatException {
		if (mContact == null) {
			ToastUtils.show(getActivity(), R.string.appointment_info_choose_patient);
			return null;
		}

		// A null image list becomes an empty string.
		String imgs = formatImages(mPhotoSelectFragment.getImgs());

		ConsultParams params = new ConsultParams();
		params.setAge(age);
		params.setSex(sex);
		params.setImagePath(imgs);
		// The raw text is stored, and the activity trims it when validating.
		params.setConsultContent(descriptionEt.getText().toString());
		params.setPatientId(patientId);
		params.setPatientName(patientName);
		params.setDisease(dieaseEt.getText().toString());
		return params;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results are forwarded, and the dialog and the photo fragment receive the
		// same request code.
		if (Activity.RESULT_OK == resultCode) {
			if (dialog != null) {
				dialog.onActivityResult(requestCode, resultCode, data);
			}
			mPhotoSelectFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	private String formatImages(List<String> imgs) {
		// For example, ["a.jpg","b.jpg"] becomes "a.jpg,b.jpg", while an empty list gives "", the
		// same as null.
		if (imgs == null) {
			return "";
		} else {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < imgs.size(); ++i) {
				sb.append(imgs.get(i));
				if (i != imgs.size() - 1) {
					sb.append(",");
				}
			}
			return sb.toString();
		}
	}

	private ContactEntity getDefaultContact() throws Exception {
		// Returns the first contact flagged as default, or null if none is; exceptions from the
		// stub propagate to the task.
		for (ContactEntity entity : mStub.getContactList()) {
			if (entity.isDefault() == true) {
				return entity;
			}
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.upload_img_btn:
			if (mPhotoSelectFragment != null) {
				mPhotoSelectFragment.startLoadImg();
			}
			break;
		case R.id.expert_consult_submit_patient_layout:
			// 选择患者对话框
			getSelectPatient();
			break;

		}
	}

	private void getSelectPatient() {
		// A new dialog is built on each tap and replaces the stored reference.
		dialog = new ContactSelectedDialog(getActivity(), mStub, true, this);
		dialog.show();

	}

	/**
	 * These two methods toggle between the upload button and the photo area, so exactly one of
	 * them is visible.
	 */
	public void hidePhotoFragment() {
		mUploadImgBtn.setVisibility(View.VISIBLE);
		mPhotoLayout.setVisibility(View.GONE);
	}

	public void showPhotoFragment() {
		mUploadImgBtn.setVisibility(View.GONE);
		mPhotoLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onContactSeleted(ContactEntity contact, boolean isChoosePatient, String selfPhone) {
		mContact = contact;
		// If the age cannot be parsed, it falls back to 0.
		try {
			age = contact.getAge();
		} catch (ParseException e) {
			age = 0;
			e.printStackTrace();
		}
		sex = contact.getGender().getId();

		patientId = contact.getId();
		patientName = contact.getName();
		patientTv.setText(patientName);

	}

	public boolean hasContext() {
		String des = descriptionEt.getText().toString();
		// Even a description made only of spaces counts as content; for example, an empty
		// description with one image gives "a.jpg" and returns true.
		String imgs = formatImages(mPhotoSelectFragment.getImgs());
		if ((des != null && des.length() > 0) || (imgs != null && imgs.length() > 0)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 异步加载默认联系人信息
	 */
	private class GetDefaultContactTask extends ProgressRoboAsyncTask<ContactEntity> {
		protected GetDefaultContactTask(Activity context) {
			super(context);
		}
		@Override
		public ContactEntity call() throws Exception {
			return getDefaultContact();
		}
		@Override
		protected void onSuccess(ContactEntity t) throws Exception {
			super.onSuccess(t);
			// Assigned even when no default exists, so getParams will ask for a patient;
			// phoneMobile is set only on this path.
			mContact = t;
			if (t != null) {
				try {
					age = t.getAge();
				} catch (ParseException e) {
					age = 0;
					e.printStackTrace();
				}
				sex = t.getGender().getId();

				phoneMobile = t.getMobile();
				patientId = t.getId();
				patientName = t.getName();
				patientTv.setText(patientName);
			}
		}
	}
}
