/*
 * Collects a registration record (patient, date, morning or afternoon slot, hospital, department
 * and doctor) and submits it through the injected server stub. When started with a non-empty
 * patientId extra, it fetches the contact list in the background and fills in the contact whose id
 * matches. Otherwise the patient comes back from the contact chooser in onActivityResult. Picking
 * a date opens a morning/afternoon chooser, and its confirm button writes the date, slot and
 * clinicApm into the shared guahaoEntity and the date and time views. Submitting checks five text
 * fields, copies them into guahaoEntity and runs CreatCaseHistory, which hands the entity and the
 * server's returned string back to the caller.
 */
package com.talvetor.guahao;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.actionbarsherlock.view.MenuItem;
import com.google.inject.Inject;
import com.talvetor.guahao.casedetail.entity.GuahaoEntity;
import com.talvetor.guahao.me.contact.ContactChooseActivity;
import com.talvetor.guahao.server.entity.ContactEntity;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.guahao.util.ToastUtils;
import com.talvetor.plat.xiaoshan.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;
import roboguice.util.RoboAsyncTask;

@ContentView(R.layout.gh_activity_add_guahao_info)
public class AddGuahaoInfoActivity extends BaseActivity implements View.OnClickListener {

	@InjectView(R.id.add_guahao_info_date_ll)
	private LinearLayout guahao_info_date_ll;
	@InjectView(R.id.add_guahaoinfo_patientname_tv)
	private TextView patientName;
	@InjectView(R.id.add_guahao_info_date_et)
	private TextView date;
	@InjectView(R.id.add_guahao_info_time_et)
	private TextView time;
	@InjectView(R.id.add_guahao_info_hospitalname_et)
	private EditText hospitalname;
	@InjectView(R.id.add_guahao_info_hospdeptname_et)
	private EditText hospdeptname;
	@InjectView(R.id.add_guahao_info_doctorname_et)
	private EditText doctorname;
	@InjectView(R.id.add_guahaoinfo_patientname_rl)
	private RelativeLayout guahaoinfo_rl;

	/**
	 * Holds the current date and time when init runs, which seeds both pickers.
	 */
	private Calendar calendar;

	private DatePickerDialog datePickerDialog;

	private TimePickerDialog timePickerDialog;

	private AlertDialog.Builder amOrPmDialog;
	/**
	 * Scratch buffer that is cleared and rebuilt on each selection, so earlier choices never
	 * accumulate in it.
	 */
	private StringBuilder timeSB;

	/**
	 * The single record that the contact lookup, the contact chooser, the slot chooser and submit
	 * all write into.
	 */
	private GuahaoEntity guahaoEntity;
	@Inject
	private IGuahaoServerStub mStub;
	
	private String patientId;
	
	private ContactEntity contactEntity;
	/**
	 * Zero-padded date and time parts kept between callbacks: onDateSet fills them, and the slot
	 * chooser and time listener read them later.
	 */
	private String month_s = "";
	private String day_s = "";
	private String year_s = "";
	private String hourOfDay_s = "";
	private String minute_s = "";

	private static final int CONTACT_ACTIVITY = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing or empty patientId skips the lookup, leaving the patient to be chosen through
		// the contact screen.
		patientId = getIntent().getStringExtra("patientId");
		if(patientId != null && patientId.length() > 0){
			new GetContactList(this, patientId).execute();
		}
		findViewById(R.id.casehistory_detail_btn).setOnClickListener(this);
		ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(),
				getResources().getDrawable(R.drawable.ic_back), "挂号信息",
				"提交", null);
		// init uses the injected views, which are only populated once super.onCreate has set the
		// content view.
		init();
	}

	private void init() {
		guahao_info_date_ll.setOnClickListener(this);
		guahaoEntity = new GuahaoEntity();
		timeSB = new StringBuilder();
		guahaoinfo_rl.setOnClickListener(this);
		calendar = Calendar.getInstance();

		// Both pickers open at the current moment; the time picker runs in 24-hour mode.
		datePickerDialog = new DatePickerDialog(this, dateListener,
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		timePickerDialog = new TimePickerDialog(this, timeListener,
				calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE), true);

		// Only a builder is kept, so each show() creates a fresh dialog whose checked item starts
		// at 0 again.
		amOrPmDialog = AmOrPmDialog();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_home_btn:
			finish();
			break;
		case R.id.actionbar_next_step:
			// The time view is not checked here; the slot chooser is the path shown that sets the
			// date text, and it sets the time text too.
			if (patientName.getText().toString().length() > 0
					&& date.getText().toString().length() > 0
					&& hospitalname.getText().toString().length() > 0
					&& hospdeptname.getText().toString().length() > 0
					&& doctorname.getText().toString().length() > 0) {
				guahaoEntity.setPatientNam(patientName.getText().toString());
				guahaoEntity.setHospitalName(hospitalname.getText().toString());
				guahaoEntity.setHospDeptName(hospdeptname.getText().toString());
				guahaoEntity.setDoctorName(doctorname.getText().toString());
				// Diagnose and enjoin are sent as empty strings; only the registration entity
				// carries data.
				new CreatCaseHistory(this, "", "", guahaoEntity).execute();
			} else {
				ToastUtils.show(this, "请您填写完所有项");
			}
			break;
		case R.id.add_guahaoinfo_patientname_rl:
			Intent contactActivity = ContactChooseActivity.createIntent(true);
			// The chosen contact comes back in onActivityResult under this request code.
			startActivityForResult(contactActivity, CONTACT_ACTIVITY);
			break;
		case R.id.add_guahao_info_date_ll:
			datePickerDialog.show();
			break;
		default:
			break;
		}
	}

	DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker datePicker, int year, int month,
				int dayOfMonth) {
			// DatePicker months are 0-based, so month 8 becomes "09", and day 5 becomes "05".
			if (month + 1 < 10)
				month_s = "0" + (month + 1);
			else
				month_s = String.valueOf(month + 1);
			if (dayOfMonth < 10)
				day_s = "0" + dayOfMonth;
			else
				day_s = String.valueOf(dayOfMonth);
			year_s = String.valueOf(year);

			// This keeps a repeated onDateSet from opening another chooser. hasShow is cleared
			// whenever the chooser is dismissed.
			if (!hasShow) {
				// show() returns the created dialog, so the dismiss listener is attached to that
				// instance; resetting chosePosition keeps it aligned with the default checked item
				// 0 of the next dialog.
				amOrPmDialog.show().setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						hasShow = false;
						chosePosition = 0;
					}
				});
				hasShow = true;
			}
		}
	};

	private AlertDialog.Builder AmOrPmDialog() {
		// The array index is chosePosition: index 0 maps to clinicApm 1 and index 1 to clinicApm
		// 2.
		final String[] arr = { "上午", "下午" };
		return new AlertDialog.Builder(AddGuahaoInfoActivity.this)
				.setTitle("选择就诊时间段")
				.setSingleChoiceItems(arr, 0, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						chosePosition = which;
					}
				})
				.setPositiveButton("完成", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						timeSB.delete(0, timeSB.length());
						// For example, parts "2000", "09", "05" with position 1 give the date text
						// "2000-09-05" and an entity date of "20000905".
						timeSB.append(year_s + month_s + day_s).append(
								arr[chosePosition]);

						date.setText(year_s + "-" + month_s + "-" + day_s);
						time.setText(arr[chosePosition]);

						guahaoEntity.setTime(arr[chosePosition]);
						guahaoEntity.setGuahaoDate(year_s + month_s + day_s);
						if (chosePosition == 0)
							guahaoEntity.setClinicApm(1);
						else
							guahaoEntity.setClinicApm(2);

						hasShow = false;
						chosePosition = 0;
						dialog.dismiss();
					}
				});
	}

	/**
	 * Shared between onDateSet and the chooser's callbacks; all of them run on the UI thread.
	 */
	private boolean hasShow = false;

	/**
	 * Updated by each tap in the single-choice list and read by the confirm button.
	 */
	private int chosePosition = 0;

	TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {

		public void onTimeSet(TimePicker timerPicker, int hourOfDay, int minute) {
			// Builds a twelve-digit yyyyMMddHHmm string from the last chosen date and this time;
			// for example 9:05 becomes "0905".
			timeSB.delete(0, timeSB.length());

			if (hourOfDay < 10)
				hourOfDay_s = "0" + hourOfDay;
			else
				hourOfDay_s = String.valueOf(hourOfDay);

			if (minute < 10)
				minute_s = "0" + minute;
			else
				minute_s = String.valueOf(minute);

			timeSB.append(year_s + month_s + day_s).append(hourOfDay_s)
					.append(minute_s);
			if (!compareTime(timeSB.toString())) {
				ToastUtils.show(AddGuahaoInfoActivity.this, "您选择的时间有误,请重新选择");
			} else {
				date.setText(year_s + "-" + month_s + "-" + day_s);
				time.setText(hourOfDay_s + ":" + minute_s);

				guahaoEntity.setTime(hourOfDay_s + ":" + minute_s);
				guahaoEntity.setGuahaoDate(year_s + month_s + day_s);
				// Hours above 12 map to clinicApm 2, so 13 gives 2 while 12 gives 1.
				if (hourOfDay > 12)
					guahaoEntity.setClinicApm(2);
				else
					guahaoEntity.setClinicApm(1);
			}
		}
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return true;
	}

	// true when the selected time is not later than now
	private boolean compareTime(String selectTime) {
		// Both strings are fixed-width, zero-padded digits, so comparing them as strings orders
		// them the same way as the times they encode.
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmm");
		String nowTime = df.format(new Date());

		if (selectTime.compareTo(nowTime) <= 0) {
			return true;
		} else {
			return false;
		}
	}

	private class CreatCaseHistory extends ProgressRoboAsyncTask<String> {

		private Activity context;
		private String diagnose;
		private String enjoin;
		private GuahaoEntity guahaoEntity;

		protected CreatCaseHistory(Activity context, String diagnose,
				String enjoin, GuahaoEntity guahaoEntity) {
			super(context);
			this.context = context;
			this.diagnose = diagnose;
			this.enjoin = enjoin;
			this.guahaoEntity = guahaoEntity;
		}

		@Override
		public String call() throws Exception {
			// The returned string is passed back to the caller as dossierId.
			return mStub.creatCaseHistory(diagnose, enjoin, guahaoEntity);
		}

		@Override
		protected void onSuccess(String t) throws Exception {
			super.onSuccess(t);
			ToastUtils.show(getActivityContext(), "提交成功");
			Intent data = new Intent();
			// This is the same entity object the activity filled, passed in through the
			// constructor.
			data.putExtra("guahaoEntity", guahaoEntity);
			data.putExtra("dossierId", t);
			setResult(Activity.RESULT_OK, data);
			finish();
		}
	}

	private class GetContactList extends RoboAsyncTask<List<ContactEntity>> {
		private String patientid;
		protected GetContactList(final Activity context, String patientid) {
			super(context);
			this.patientid = patientid;
		}

		@Override
		public List<ContactEntity> call() throws Exception {
			return mStub.getContactList();
		}

		@Override
		protected void onSuccess(List<ContactEntity> contactList)
				throws Exception {
			super.onSuccess(contactList);
			// Scans every entry, skipping null entries and null or blank ids; if several match,
			// the last one wins.
			for(int i = 0;i < contactList.size();i++){
				if(contactList.get(i) != null && contactList.get(i).getId() != null && contactList.get(i).getId().trim().length() > 0 && contactList.get(i).getId().equals(patientid)){
					contactEntity = contactList.get(i);
					patientName.setText(contactEntity.getName());
					guahaoEntity.setPatientId(contactEntity.getId());
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case CONTACT_ACTIVITY:
				// The contact arrives as a Serializable extra; a null result leaves the earlier
				// patient unchanged.
				contactEntity = (ContactEntity) data
						.getSerializableExtra("com.talvetor.plat.guizhou.extra.CONTACT_ENTITY");
				if (contactEntity != null) {
					patientName.setText(contactEntity.getName());
					guahaoEntity.setPatientId(contactEntity.getId());
				}
				break;
			}
		}
	}
}
