package com.talvetor.guahao.intelligentDiagnose;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.talvetor.guahao.BaseFragmentActivity;
import com.talvetor.guahao.server.entity.Gender;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.plat.xiaoshan.R;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * 智能分诊第一次打开时选择性别。性别（Gender的id）存入Consts.SETTING_INFOS，返回RESULT_OK。
 */
@ContentView(R.layout.gh_intelligent_activity_sex_choose)
public class SexChooseActivity extends BaseFragmentActivity implements View.OnClickListener {

	private static final String SEX = "organ_sex";

	@InjectView(R.id.sex_male)
	private View mMale;
	@InjectView(R.id.sex_female)
	private View mFemale;

	/**
	 * 已选择的性别，未选择时按男性。
	 */
	public static int getSex(Context context) {
		return context.getSharedPreferences(Consts.SETTING_INFOS, Context.MODE_PRIVATE)
				.getInt(SEX, Gender.MALE.getId());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = ActionBarUtils.wrapCustomActionBar(this,
				getSupportActionBar(), "选择性别");
		actionBar.setHomeButtonEnabled(true);
		actionBar.setIcon(R.drawable.ic_back);
		mMale.setOnClickListener(this);
		mFemale.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int sex = v.getId() == R.id.sex_male ? Gender.MALE.getId() : Gender.FEMALE.getId();
		getSharedPreferences(Consts.SETTING_INFOS, MODE_PRIVATE).edit().putInt(SEX, sex).commit();
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		return true;
	}
}
