/*
 * Hosts a DoctorTrendsFragment in its base container and titles the action bar with the doctor
 * trends caption string. The screen finishes when the home icon is pressed.
 */
package com.talvetor.guahao.doctor;

import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.talvetor.guahao.BaseFragmentActivity;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.plat.xiaoshan.R;

import roboguice.inject.ContentView;

@ContentView(R.layout.gh_fragment_activity_base)
public class DoctorTrendsActivity extends BaseFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		configureActionBar();
		initController();
	}

	private void initController() {
		DoctorTrendsFragment f = new DoctorTrendsFragment();
		// replace drops any fragment already in the container, so only the new fragment is shown
		// after recreation.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.container, f).commit();
	}

	private void configureActionBar() {
		ActionBar actionBar = ActionBarUtils.wrapCustomActionBar(this,
				getSupportActionBar(), getActionBarCaption());
		actionBar.setHomeButtonEnabled(true);
		actionBar.setIcon(R.drawable.ic_back);
	}

	private String getActionBarCaption() {
		return getString(R.string.doctor_trends_caption);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The home icon acts as back and finishes this activity.
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
