/*
 * Shows a doctor's introduction page: photo, name, hospital, department, technical and academic
 * titles, and two HTML-formatted blocks for the introduction and specialties. The doctor entity is
 * set into a field by createInstance rather than into the arguments. It is saved in
 * onSaveInstanceState and read back in onViewCreated when there is a saved state. Filling the
 * views happens in onViewCreated after super has run, and the back button in the custom title bar
 * finishes the activity.
 */
package com.talvetor.guahao.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageLoader;
import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;
import com.google.inject.Inject;
import com.talvetor.guahao.server.entity.DoctorHomePageEntity;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ThumbnailUtils;
import com.talvetor.plat.xiaoshan.R;

import roboguice.inject.InjectView;

public class DoctIntroFragment extends RoboSherlockFragment implements
		View.OnClickListener {
	/**
	 * Saved-state key for the doctor entity.
	 */
	private static final String DOCT_HOMEPAGE_ENTITY = "doctorHomePageEntity";
	@Inject
	private IGuahaoServerStub mStub;
	@InjectView(R.id.doct_brief_photo)
	private ImageView mAvatar;
	@InjectView(R.id.doct_brief_name)
	private TextView mDoctName;
	@InjectView(R.id.doct_brief_hospital_name)
	private TextView mHospName;
	@InjectView(R.id.doct_brief_dept_name)
	private TextView mDeptName;
	@InjectView(R.id.doct_brief_technical_title)
	private TextView mTechTitle;
	@InjectView(R.id.doct_brief_academic_title)
	private TextView mAcademicTitle;
	@InjectView(R.id.doct_brief_intro_content)
	private TextView mIntroContent;
	@InjectView(R.id.doct_brief_skill_content)
	private TextView mGoodATextView;
	@InjectView(R.id.back)
	private ImageView back;

	@InjectView(R.id.title)
	private TextView title;
	private DoctorHomePageEntity mHomePageEntity;

	/**
	 * The entity is kept only in a field; across recreation it survives only through
	 * onSaveInstanceState.
	 */
	public static DoctIntroFragment createInstance(DoctorHomePageEntity doct) {
		DoctIntroFragment f = new DoctIntroFragment();
		f.mHomePageEntity = doct;
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private void initActionBar() {
		// Uses injected views, so it must run after super.onViewCreated, where RoboGuice fills the
		// @InjectView fields.
		title.setText(R.string.doctor_home_introduction_caption);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return LayoutInflater.from(getActivity()).inflate(
				R.layout.doct_intro_fragment, null);

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The entity is restored before any view is filled from it, since a recreated instance has
		// no entity in its field.
		if (savedInstanceState != null) {
			mHomePageEntity = (DoctorHomePageEntity) savedInstanceState
					.getSerializable(DOCT_HOMEPAGE_ENTITY);
		}
		
		initActionBar();

		// 医生简介
		String string = getResources().getString(
				R.string.item_attention_doctor_intr);
		String content = mHomePageEntity.getIntroduction();
		// A null or whitespace-only introduction is replaced with a placeholder, so the section
		// never shows up blank.
		if (content == null || "".equals(content.trim())) {
			content = "暂无";
		}
		// The string resource takes one %s. The text is put after a line break in a grey font,
		// then rendered through Html.fromHtml.
		String str = String.format(string, "<br><font color=#666666>" + content
				+ "</font>");
		mIntroContent.setText(Html.fromHtml(str));

		// 医生擅长
		string = getResources().getString(R.string.item_attention_doctor_skill);
		content = mHomePageEntity.getFeature();
		// Uses the same placeholder rule as the introduction, this time for the specialty text.
		if (content == null || "".equals(content.trim())) {
			content = "暂无";
		}
		str = String.format(string, "<br><font color=#666666>" + content
				+ "</font>");
		mGoodATextView.setText(Html.fromHtml(str));

		mDoctName.setText(mHomePageEntity.getDoctorName());
		mHospName.setText(mHomePageEntity.getHospitalName());
		mDeptName.setText(mHomePageEntity.getHospDeptName());
		mAcademicTitle.setText(mHomePageEntity.getDoctorAcademicTitle());
		mTechTitle.setText(mHomePageEntity.getDoctorTechicalTitle());

		// The photo URL is converted by ThumbnailUtils, and the lazylist ImageLoader singleton,
		// built on the application context, loads it into the avatar view.
		ImageLoader
				.getInstance(getActivity().getApplicationContext())
				.displayImage(
						ThumbnailUtils
								.getThumbnailUrlForHeadImage(mHomePageEntity
										.getDoctorPhoto()), mAvatar);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with the restore in onViewCreated, which is the only way the entity outlives
		// recreation.
		outState.putSerializable(DOCT_HOMEPAGE_ENTITY, mHomePageEntity);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the back view registers this listener, so any other id falls through to default.
		case R.id.back:
			getActivity().finish();
			break;

		default:
			break;
		}

	}

}
