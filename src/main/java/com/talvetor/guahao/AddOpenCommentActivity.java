/*
 * Screen for rating a visit: each of the two rating bars shows a text label from the
 * rating_indicate array, and a date picker writes the chosen date into a text view in
 * year-month-day form with Chinese unit characters. Two static factories build intents for this
 * screen through Intents.Builder, one carrying an AppointmentOrder under "ADD_OPEN_COMMENT" and
 * one a DoctorBriefEntity under "ADD_COMMENT". The action bar home item closes the screen.
 */
package com.talvetor.guahao;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.google.inject.Inject;
import com.talvetor.guahao.server.entity.AppointmentOrder;
import com.talvetor.guahao.server.entity.DoctorBriefEntity;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.guahao.util.Intents;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.plat.xiaoshan.R;

import java.util.Calendar;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.gh_activity_add_open_comment)
public class AddOpenCommentActivity extends BaseActivity implements
		DatePickerDialog.OnDateSetListener, View.OnClickListener, RatingBar.OnRatingBarChangeListener {

	@InjectView(R.id.add_comment_attitude)
	private RatingBar mAttitude;
	@InjectView(R.id.add_comment_effect)
	private RatingBar mEffect;
	@InjectView(R.id.add_comment_date)
	private TextView mDatePick;
	@InjectView(R.id.add_comment_attitude_indicate)
	private TextView mAttitudeIndicate;
	@InjectView(R.id.add_comment_effect_indicate)
	private TextView mEffectIndicate;
	@InjectView(R.id.add_comment_sure)
	private Button mSure;
	@InjectView(R.id.add_comment_reason)
	private EditText mReason;

	private DatePickerDialog mPickerDialog;

	public static Intent createIntent(AppointmentOrder order) {
		return new Intents.Builder("ADD_OPEN_COMMENT").AppointmentOrder(order).toIntent();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Calendar calendar = Calendar.getInstance();

		// The picker opens on today's date and reports back to this activity's onDateSet.
		mPickerDialog = new DatePickerDialog(this, this,
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));

		mDatePick.setOnClickListener(this);
		mSure.setOnClickListener(this);
		mAttitude.setOnRatingBarChangeListener(this);
		mEffect.setOnRatingBarChangeListener(this);

		// The home button is enabled and given the back icon, so tapping it reaches
		// onOptionsItemSelected as android.R.id.home.
		ActionBar actionBar = ActionBarUtils.wrapCustomActionBar(this,
				getSupportActionBar(), "确认就诊");
		actionBar.setHomeButtonEnabled(true);
		actionBar.setIcon(R.drawable.ic_back);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return true;
	}

	public static Intent createIntent(DoctorBriefEntity mDoctBriefEntity) {
		return new Intents.Builder("ADD_COMMENT").doctorBriefEntity(
				mDoctBriefEntity).toIntent();
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// monthOfYear is 0-based, so a value of 8 is shown as 9 followed by the month character.
		mDatePick.setText(year + "年" + (monthOfYear + 1) + "月" + dayOfMonth + "日");
	}

	@Override
	public void onClick(View v) {
		// Of the two views registered in onCreate, only the date view has a case here.
		switch (v.getId()) {
		case R.id.add_comment_date:
			mPickerDialog.show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		switch (ratingBar.getId()) {
		case R.id.add_comment_attitude:
			// The rating is truncated to an int, so 2.5 becomes 2 and selects index 1; ratings
			// below 1 clear the label instead of indexing at -1.
			mAttitudeIndicate.setText((int) rating < 1 ? "" : getResources().getStringArray(
					R.array.rating_indicate)[(int) rating - 1]);
			break;
		case R.id.add_comment_effect:
			mEffectIndicate.setText((int) rating < 1 ? "" : getResources().getStringArray(
					R.array.rating_indicate)[(int) rating - 1]);
			break;
		default:
			break;
		}
	}

	/**
	 * Gets its stub by field injection on the task itself, not from the activity.
	 */
	private class AddCommentTask extends ProgressRoboAsyncTask<String> {

		@Inject
		private IGuahaoServerStub mStub;

		protected AddCommentTask(Activity context) {
			super(context);
		}

		@Override
		public String call() throws Exception {
			return null;
		}

	}

}
