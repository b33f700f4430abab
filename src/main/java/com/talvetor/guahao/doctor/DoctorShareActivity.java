/*
 * Shows a doctor's shared patient experiences. It takes a doctor entity from the launching intent
 * and places a DoctorShareFragment built from that entity into the layout's container. Its action
 * bar has a home icon that closes the screen.
 */
package com.talvetor.guahao.doctor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.talvetor.guahao.BaseFragmentActivity;
import com.talvetor.guahao.server.entity.DoctorHomePageEntity;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.plat.xiaoshan.R;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;

@ContentView(R.layout.common_text_info)
public class DoctorShareActivity extends BaseFragmentActivity {

	/**
	 * Filled from the extra stored under DOCTORHOMEPAGEENTITY, the same key that createIntent
	 * writes.
	 */
	@InjectExtra(DOCTORHOMEPAGEENTITY)
	private DoctorHomePageEntity entity;
	public final static String DOCTORHOMEPAGEENTITY = "DoctorHomePageEntity";

	public static Intent createIntent(Context context, DoctorHomePageEntity entity) {
		Intent i = new Intent(context, DoctorShareActivity.class);
		i.putExtra(DOCTORHOMEPAGEENTITY, entity);
		return i;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		configureActionBar();
		initController();
	}

	private void initController() {
		// The entity reaches the fragment through the fragment's arguments bundle, not through
		// this field.
		DoctorShareFragment f = DoctorShareFragment.createInstance(entity);
		// replace removes any fragment already in the container, so a recreated activity shows
		// just the new fragment.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.activity_attention_doctor_layout, f).commit();
	}

	private void configureActionBar() {
		ActionBar actionBar = ActionBarUtils.wrapCustomActionBar(this,
				getSupportActionBar(),
				R.string.item_attention_doctor_share_experience);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setIcon(R.drawable.ic_back);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The home icon acts as back and simply finishes this activity.
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
