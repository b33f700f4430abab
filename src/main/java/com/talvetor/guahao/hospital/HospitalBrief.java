/*
 * Shows a hospital's introduction screen from a HospitalEntity that comes either from the
 * launching Intent or from the saved-state Bundle, both under Key_Hosp. onCreate resolves the
 * entity first, then sets up the action bar and fills the views in showView, so the entity must be
 * in place before either runs. showView shortens the patient count through dealNum, converts the
 * introduction through ToDBC before HTML parsing, and draws two rating charts from percentage
 * values. Tapping the review count opens HospitalAppraiseActivity with the same entity.
 */
package com.talvetor.guahao.hospital;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.fedorvlasov.lazylist.ImageLoader;
import com.talvetor.guahao.BaseActivity;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.plat.xiaoshan.R;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.hospital_brief)
public class HospitalBrief extends BaseActivity implements View.OnClickListener {

	private HospitalEntity hosp;
	/**
	 * Shared key for the entity in both the launching Intent and the saved-state Bundle.
	 */
	public static final String Key_Hosp = "com.talvetor.guahao.hospital.HospitalBrief.Key_Hosp";

	@InjectView(R.id.hospital_brief_back)
	private ImageView backIv;

	@InjectView(R.id.hospital_brief_photo)
	private ImageView photoIv;

	@InjectView(R.id.hospital_brief_name)
	private TextView nameTv;

	@InjectView(R.id.hospital_brief_level)
	private TextView levelTv;

	@InjectView(R.id.hospital_brief_patientnum)
	private TextView numTv;

	@InjectView(R.id.hospital_appraise_chart_effect)
	private HorizontalChartView serveHcv;

	@InjectView(R.id.hospital_appraise_effect)
	private TextView serveTv;

	@InjectView(R.id.hospital_appraise_chart_effect_tv)
	private TextView serveDescribeTv;

	@InjectView(R.id.hospital_appraise_chart_attitude)
	private HorizontalChartView waitHcv;

	@InjectView(R.id.hospital_appraise_attitude)
	private TextView waitTv;

	@InjectView(R.id.hospital_appraise_chart_attitude_tv)
	private TextView waitDescribeTv;

	@InjectView(R.id.hospital_brief_apraise_num)
	private TextView appraiseNumTv;

	@InjectView(R.id.textview)
	private TextView tv;

	/**
	 * Builds the Intent that starts this screen; the entity travels as a Serializable extra under
	 * Key_Hosp.
	 */
	public static Intent createInstance(Context context, HospitalEntity hosp) {

		Intent intent = new Intent(context, HospitalBrief.class);

		intent.putExtra(Key_Hosp, hosp);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A fresh launch reads the Intent; a recreated activity reads the copy that
		// onSaveInstanceState wrote.
		if (savedInstanceState == null) {
			hosp = (HospitalEntity) getIntent().getSerializableExtra(Key_Hosp);
		} else {
			hosp = (HospitalEntity) savedInstanceState
					.getSerializable(Key_Hosp);
		}
		initActionBar();
		showView();
	}

	private void initActionBar() {
		ActionBar actionBar = ActionBarUtils.wrapCustomActionBar(HospitalBrief.this,
				getSupportActionBar(), "医院简介");
		actionBar.setHomeButtonEnabled(true);
		actionBar.setIcon(R.drawable.ic_back);
		actionBar.hide();
	}

	private void showView() {

		// The introduction must be non-null here, because ToDBC calls toCharArray on it.
		tv.setText(Html.fromHtml(ToDBC(hosp.getHospitalIntroduction())));

		nameTv.setText(hosp.getHospitalName());
		Resources res = this.getResources();
		levelTv.setText(res.getString(R.string.hospital_brief_level,
				hosp.getHospitalLevel()));
		// A null or empty count shows as 0; any other text goes through dealNum.
		if (hosp.getHospitalPatientNum() == null
				|| hosp.getHospitalPatientNum().equals("")) {
			numTv.setText(res.getString(R.string.hospital_brief_patientNum, "0"));
		} else {
			numTv.setText(res.getString(R.string.hospital_brief_patientNum,
					dealNum(hosp.getHospitalPatientNum())));
		}

		ImageLoader imageLoader = new ImageLoader(this);
		imageLoader.displayImage(hosp.getHospitalPhoto(), photoIv);

		serveTv.setText(R.string.hospital_brief_attitude);
		// Rates are whole percentages: a rate of 85 gives the chart 0.85 and the text 85%.
		serveHcv.showView(hosp.getHospServiceRate() / 100.0F);
		serveDescribeTv.setText(res.getString(
				R.string.hospital_brief_appraise, hosp.getHospServiceRate()
						+ "%"));

		waitTv.setText(R.string.hospital_brief_wait);
		waitHcv.showView(hosp.getHospEffectRate() / 100.0F);
		waitDescribeTv.setText(res.getString(
				R.string.hospital_brief_appraise, hosp.getHospEffectRate()
						+ "%"));

		appraiseNumTv.setText(res.getString(
				R.string.hospital_brief_appraise_num, hosp.getCommNum()));

		// Registers the review count so a tap on it reaches the matching onClick case.
		appraiseNumTv.setOnClickListener(this);
	}

	/**
	 * 对病人数处理
	 * 
	 * @param patientNum
	 * @return
	 */
	private String dealNum(String patientNum) {
		// Counts of 10000 or more become a number of 万 (ten thousand) with one truncated decimal:
		// 123456 gives 12 and digit 3, so 12.3万; 120000 has digit 0 and gives 12万; 129999 gives
		// 12.9万 with no rounding. Smaller counts, and text that fails to parse, come back
		// unchanged because the exception is swallowed.
		int num;
		try {
			num = Integer.parseInt(patientNum);
			if (num >= 10000) {
				if (num / 1000 % 10 == 0) {
					patientNum = num / 10000 + "万";
				} else {
					patientNum = num / 10000 + "." + num / 1000 % 10 + "万";
				}
			}
		} catch (Exception e) {

		}

		return patientNum;
	}

	// 全角字符转半角
	public static String ToDBC(String input) {
		// Maps full-width forms to half-width ASCII: the ideographic space U+3000 becomes a plain
		// space, and U+FF01 to U+FF5E shift down by 0xFEE0, so a full-width A (U+FF21) becomes A
		// (U+0041). Other characters stay as they are.
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the entity under the same key that onCreate reads back when the activity is
		// recreated.
		outState.putSerializable(Key_Hosp, hosp);
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id; ids not listed here do nothing.
		switch (v.getId()) {
		case R.id.hospital_brief_back:
			finish();
			break;
		case R.id.hospital_brief_apraise_num:
			startActivity(HospitalAppraiseActivity.createInstance(this, hosp));
			break;
		}
	}
}
