/*
 * Hosts the consultation form fragment and turns its contents into a submitted consultation.
 * onCreate sets up a custom action bar with back and "提问" buttons, swaps SubmitConsultFragment
 * into the layout, and starts a location lookup whose getCity callback stores the area name.
 * Tapping "提问" runs submit(), which checks the fragment's text and sends it through mStub on a
 * progress task. On success it opens the consulting detail screen and closes itself. The
 * action-bar back button and the hardware back key share one rule: ask for confirmation only when
 * the fragment reports entered text or images.
 */
package com.talvetor.guahao.consult.before;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.google.inject.Inject;
import com.talvetor.guahao.BaseFragmentActivity;
import com.talvetor.guahao.common.util.RegexUtil;
import com.talvetor.guahao.hospital.LocationManager;
import com.talvetor.guahao.server.entity.CityEntity;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.guahao.util.ToastUtils;
import com.talvetor.plat.xiaoshan.R;

import roboguice.inject.ContentView;

@ContentView(R.layout.activity_submit_consult)
public class SubmitConsultActivity extends BaseFragmentActivity implements
		View.OnClickListener, LocationManager.ILocation {

	private String Guice_Key = "key_submit_consult";

	private SubmitConsultFragment fragment;
	@Inject
	IGuahaoServerStub mStub;
	/**
	 * Filled only by the getCity callback, so it stays null if the location lookup has not
	 * answered by the time submit() runs.
	 */
	private String city;

	public static Intent createInstance(Context context) {
		return new Intent(context, SubmitConsultActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		configActionBar();
		initFragment();
		location();
	}

	private void configActionBar() {
		String title = "咨询";
		String nextString = "提问";
		Drawable back = getResources().getDrawable(R.drawable.back);
		Drawable next = getResources().getDrawable(
				R.drawable.bg_submit_selector);

		ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(), back,
				title, nextString, next);
	}

	private void initFragment() {
		FragmentManager mFragmentManager = getSupportFragmentManager();
		FragmentTransaction mFragmentTransaction = mFragmentManager
				.beginTransaction();
		fragment = new SubmitConsultFragment();
		mFragmentTransaction.replace(R.id.submit_layout_father, fragment);
		mFragmentTransaction.commit();
	}

	private void location() {
		LocationManager mLocationManager = new LocationManager();
		mLocationManager.getLocation(this, this, mStub, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_home_btn:

			// Leaving with nothing typed or attached closes at once; otherwise the user must
			// confirm losing the draft.
			if (fragment.hasContext()) {
				showFinishDialog();
			} else {
				finish();
			}
			break;
		case R.id.actionbar_next_step:
			submit();
			break;
		}
	}

	/**
	 * All three content checks show the same toast. Trimming means "  头痛  " counts as 2 characters
	 * and is rejected by the length-10 rule.
	 */
	private void submit() {
		try {
			// getParams parses the age field with Integer.parseInt, so an empty or non-numeric age
			// throws here and lands in the catch below.
			ConsultParams params = fragment.getParams();
			params.setAreaName(city);
			if (params.getConsultContent().equals("")) {
				ToastUtils.show(this, R.string.submit_consult_description_little);
				return;
			}

			if (params.getConsultContent().trim()
					.length() < 10) {
				ToastUtils.show(this, R.string.submit_consult_description_little);
				return;
			}

			if (!RegexUtil.isContainChinese(params.getConsultContent()
					.trim())) {
				ToastUtils.show(this, R.string.submit_consult_description_little);
				return;
			}

			new SubmitConsultTask(params).execute();
		} catch (Exception e) {
			// The catch is reached mainly through the age parse, which is why it shows the age
			// error instead of a generic one.
			ToastUtils.show(this, R.string.submit_consult_age_error);
		}
	}

	class SubmitConsultTask extends
			ProgressRoboAsyncTask<BeforeConsultHistoryEntity> {

		private ConsultParams params;

		protected SubmitConsultTask(ConsultParams params) {
			super(SubmitConsultActivity.this);
			this.params = params;
		}

		@Override
		public BeforeConsultHistoryEntity call() throws Exception {

			return mStub.consultAllDoct(params);
		}

		@Override
		protected void onSuccess(BeforeConsultHistoryEntity t) throws Exception {
			super.onSuccess(t);
			// The server's order id becomes the key of the detail screen, and the whole entity is
			// passed along with it.
			turnConsulting(t.getOrderId(), t);
		}
	}

	private void turnConsulting(String id, BeforeConsultHistoryEntity entity) {
		Intent intent = BeforeConsultingListActivity.createIntent(this, id,
				"咨询详情", 2, entity);
		startActivity(intent);
		// Finishing removes the form from the back stack, so Back on the detail screen does not
		// reopen a form that was already submitted.
		finish();
	}

	@Override
	public void getCity(CityEntity cityEntity) {
		city = cityEntity.getAreaName();
	}

	public void hidePhotoFragment() {
		fragment.hidePhotoFragment();

	}

	public void showPhotoFragment() {
		fragment.showPhotoFragment();

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back asks for confirmation when the user has entered something
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (fragment.hasContext()) {
				showFinishDialog();
			} else {
				finish();
			}

			// The back key is handled completely here. super is not called, so the default finish
			// only happens through the branches above.
			return false;

		}
		return super.onKeyUp(keyCode, event);
	}

	private void showFinishDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String message = getString(R.string.exit_consult);
		builder.setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						SubmitConsultActivity.this.finish();
					}
				})

				.setNegativeButton("取消", null).create().show();
	}
}
