/*
 * Shows one prescription: header text comes from two Serializable intent extras, and the line
 * items are fetched from the server. onCreate reads "prescriptionEntity" and "recipe", fills in
 * patient name, doctor and fee time, and attaches an empty adapter. It then starts
 * getPrescriptionDetailTask, which asks the stub for the recipe's items using the "hospId" extra
 * and hands the result to the adapter. The save button opens ChoseMedical with the patient id, the
 * recipe id and type 2.
 */
package com.talvetor.guahao.prescription;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.google.inject.Inject;
import com.talvetor.guahao.BaseActivity;
import com.talvetor.guahao.reports.ChoseMedical;
import com.talvetor.guahao.server.entity.PrescriptionEntity;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.plat.xiaoshan.R;

import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.gh_activity_prescription_detail)
public class PrescriptionDetailActivity extends BaseActivity {

	@InjectView(R.id.age)
	private TextView age;

	@Inject
	private IGuahaoServerStub stub;
	@InjectView(R.id.patientName)
	private TextView patientName;
	@InjectView(R.id.expertName)
	private TextView expertName;
	@InjectView(R.id.feeDate)
	private TextView feeDate;
	@InjectView(R.id.listView)
	private ListView listView;
	@InjectView(R.id.sex)
	private TextView sex;
	@InjectView(R.id.save)
	private Button saveBtn;

	private PrescriptionEntity entity;
	private PrescriptionDetailAdapter adapter;
	private PrescriptionListEntity recipe;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// opened from the case history detail: hide the save button
		if (1001 ==
				getIntent().getIntExtra("isFromCaseHistroyDetail", 0)) {
			saveBtn.setVisibility(View.GONE);
		}
		// Both extras are required: setViewData, the task and the save click dereference them, so
		// a missing one throws NullPointerException.
		entity = (PrescriptionEntity) getIntent().getSerializableExtra(
				"prescriptionEntity");
		recipe = (PrescriptionListEntity) getIntent().getSerializableExtra(
				"recipe");

		ActionBar mActionBar = ActionBarUtils.wrapCustomActionBar(this,
				getSupportActionBar(), "处方单");
		mActionBar.setHomeButtonEnabled(true);
		mActionBar.setIcon(R.drawable.ic_back);

		setViewData();
		// The adapter is set on the list before the task starts, because onSuccess writes straight
		// into it.
		adapter = new PrescriptionDetailAdapter(this);
		listView.setAdapter(adapter);

		new getPrescriptionDetailTask(this).execute();
		saveBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The recipe id is read when the button is clicked, and the patient id is passed
				// through from this activity's own intent.
				startActivity(new Intent(PrescriptionDetailActivity.this,
						ChoseMedical.class)
						.putExtra(
								"patientId",
								getIntent().getStringExtra(
										"patientId"))
						.putExtra("recipeId", recipe.getRecipeId())
						.putExtra("type", 2));
			}

		});
	}

	private void setViewData() {
		patientName.setText("姓名：" + entity.getPatientName());
		expertName.setText("主治医生：" + recipe.getExpertName());
		feeDate.setText("收费时间：" + recipe.getFeeDate());

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for every item, so all menu items count as handled; only the home item
		// finishes the activity.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Reads the outer activity's stub, recipe and intent, so it only runs while attached to a
	 * created activity.
	 */
	private class getPrescriptionDetailTask
			extends ProgressRoboAsyncTask<List<PrescriptionDetailEntity>> {

		protected getPrescriptionDetailTask(Activity context) {
			super(context);
		}

		@Override
		public List<PrescriptionDetailEntity> call() throws Exception {
			// The recipe id and hospital id are passed to the stub as strings, and the returned
			// list becomes the argument to onSuccess.
			return stub.getPrescriptionDetailList(recipe.getRecipeId(),
					getIntent().getStringExtra("hospId"));
		}

		@Override
		protected void onSuccess(List<PrescriptionDetailEntity> t)
				throws Exception {
			super.onSuccess(t);
			// Replaces the adapter's whole list rather than appending, then tells the ListView to
			// redraw.
			adapter.setList(t);
			adapter.notifyDataSetChanged();
		}

	}

}
