/*
 * Opens a hospital's home page, either as a web page or as this native screen hosting
 * HospitalHomeFragment. The static factories pick the route: the web route builds a URL from the
 * hospital id, while the native route passes the id as an extra that onCreate reads before
 * creating the fragment from it.
 */
package com.talvetor.guahao.hospital;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.actionbarsherlock.app.ActionBar;
import com.talvetor.guahao.BaseFragmentActivity;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.guahao.web.H5WebUrl;
import com.talvetor.guahao.web.WebShareAcvtiity;
import com.talvetor.plat.xiaoshan.R;

import roboguice.inject.ContentView;

@ContentView(R.layout.activity_hospital_home)
public class HospitalHomeActivity extends BaseFragmentActivity {

	/**
	 * Extra key holding the hospital id as a plain string.
	 */
	public static final String key_brief = "com.talvetor.guahao.hospital.HospitalHomeActivity.key_brief";
	private String hospitalId;

	public static Intent getInstance(Context context, String hospitalId,
			boolean fromWeb) {
		Intent intent = null;
		// Web route: for id 42 the URL is H5_BASE_URL followed by /hospital/42, opened in
		// WebShareAcvtiity instead of this activity.
		if (fromWeb) {
			String url = String.format(H5WebUrl.H5_BASE_URL
					+ H5_HOSPITAL_PATH_FMT, hospitalId);
			intent = WebShareAcvtiity.createIntent(context, url, false, 0);
		} else {
			intent = new Intent(context, HospitalHomeActivity.class);
			intent.putExtra(key_brief, hospitalId);
		}

		return intent;
	}

	/**
	 * Same result as the three-argument form with fromWeb false.
	 */
	public static Intent getInstance(Context context, String hospitalId) {
		Intent intent = new Intent(context, HospitalHomeActivity.class);
		intent.putExtra(key_brief, hospitalId);
		return intent;
	}

	public static String H5_HOSPITAL_PATH_FMT = "/hospital/%s";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before initFragment, which passes it to the fragment; null if the Intent lacks the
		// extra.
		hospitalId = getIntent().getStringExtra(key_brief);
		initActionBar();
		initFragment();
	}

	private void initActionBar() {
		String title = this.getResources().getString(R.string.hospital_appraise_title);
		ActionBar actionBar = ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(),
				title);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setIcon(R.drawable.back);
		actionBar.hide();
	}

	private void initFragment() {
		FragmentManager fm = getSupportFragmentManager();
		Fragment fragment = HospitalHomeFragment.getInstance(hospitalId);
		// replace removes any fragment already in the container, so a recreated activity does not
		// stack copies; commitAllowingStateLoss commits even after state is saved, and that change
		// may then be lost.
		fm.beginTransaction()
				.replace(R.id.hospital_home_father, fragment)
				.commitAllowingStateLoss();
	}
}
