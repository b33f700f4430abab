/*
 * Activity that lists up to 100 case histories for a patient and attaches either a report (type 1)
 * or a recipe (type 2) to the chosen history. The list is reloaded on every resume, so a case
 * added through the add layout appears after returning. A successful attach shows a toast and
 * closes the activity, and a failed load also closes it.
 */
package com.talvetor.guahao.reports;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.google.inject.Inject;
import com.talvetor.guahao.AddCaseHistoryActivity2;
import com.talvetor.guahao.BaseActivity;
import com.talvetor.guahao.server.entity.DiseaseSituationEntity;
import com.talvetor.guahao.server.entity.ResultListEntity;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.guahao.util.ToastUtils;
import com.talvetor.guahao.view.NoScrollListView;
import com.talvetor.plat.xiaoshan.R;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.chose_medical)
public class ChoseMedical extends BaseActivity implements View.OnClickListener {

	@InjectView(R.id.addlayout)
	private RelativeLayout addLayout;

	@InjectView(R.id.listview)
	private NoScrollListView listView;

	/**
	 * Stays null until the first load succeeds, so taps on the list before then do nothing.
	 */
	private ResultListEntity<DiseaseSituationEntity> info;

	private ChoseMedicalListAdapter adapter;

	private String patientId;
	private String recipeId;
	private String reportId;

	/**
	 * Read from the intent with a default of -1; any value other than 1 or 2 leaves item taps with
	 * no effect.
	 */
	private int type;

	@Inject
	private IGuahaoServerStub stub;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = ActionBarUtils.wrapCustomActionBar(this,
				getSupportActionBar(), "请选择一份病历");
		actionBar.setHomeButtonEnabled(true);
		actionBar.setIcon(R.drawable.ic_back);
		patientId = getIntent().getStringExtra("patientId");

		// Only the id that matches the type is read, so the other id stays null.
		type = getIntent().getIntExtra("type", -1);
		if (type == 1) {
			reportId = getIntent().getStringExtra("reportId");
		}
		if (type == 2) {
			recipeId = getIntent().getStringExtra("recipeId");
		}

		addLayout.setOnClickListener(this);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position indexes info's result list directly, which is the same list and
				// order the adapter renders.
				if (info != null && type == 1)
					new reportToDossier(ChoseMedical.this, info.getResultList()
							.get(position).getDossierId()).execute();
				if (info != null && type == 2)
					new recipeToDossier(ChoseMedical.this, info.getResultList()
							.get(position).getDossierId()).execute();
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first one after onCreate and the return from
		// AddCaseHistoryActivity2, so the list reflects newly added cases.
		new getCaseHosptal(ChoseMedical.this).execute();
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

		// Returns true for every item, including ones that are not handled.
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addlayout:
			startActivity(AddCaseHistoryActivity2.createIntent(this, patientId));
			break;

		default:
			break;
		}
	}

	private class getCaseHosptal extends
			ProgressRoboAsyncTask<ResultListEntity<DiseaseSituationEntity>> {

		protected getCaseHosptal(Activity context) {
			super(context);
		}

		@Override
		public ResultListEntity<DiseaseSituationEntity> call() throws Exception {
			// Requests page 1 with a page size of 100, so histories beyond the first 100 never
			// appear in the list.
			return stub.getCaseHistoryList(patientId, null, null, 1, 100);
		}

		@Override
		protected void onSuccess(ResultListEntity<DiseaseSituationEntity> t)
				throws Exception {
			super.onSuccess(t);
			// Stored before the adapter is set, so click handling and the rendered rows use the
			// same result.
			info = t;
			adapter = new ChoseMedicalListAdapter(t, ChoseMedical.this);
			listView.setAdapter(adapter);
		}

		@Override
		protected void onException(Exception e) throws RuntimeException {
			super.onException(e);
			// A failed load closes the screen instead of leaving an empty list.
			finish();
		}

	}

	private class reportToDossier extends ProgressRoboAsyncTask<String> {
		private String dossierId;

		protected reportToDossier(Activity context, String d) {
			super(context);
			dossierId = d;
		}

		@Override
		public String call() throws Exception {
			// reportId is set only when type is 1, which is the only case in which this task is
			// started.
			return stub.reportToDossier(patientId, reportId, dossierId);
		}

		@Override
		protected void onSuccess(String t) throws Exception {
			super.onSuccess(t);
			ToastUtils.show(ChoseMedical.this, "保存成功");
			finish();
		}

	}

	private class recipeToDossier extends ProgressRoboAsyncTask<String> {
		private String dossierId;

		protected recipeToDossier(Activity context, String d) {
			super(context);
			dossierId = d;
		}

		@Override
		public String call() throws Exception {
			// recipeId is set only when type is 2, which is the only case in which this task is
			// started.
			return stub.recipeToDossier(patientId, recipeId, dossierId);
		}

		@Override
		protected void onSuccess(String t) throws Exception {
			super.onSuccess(t);
			ToastUtils.show(ChoseMedical.this, "保存成功");
			finish();
		}

	}
}
