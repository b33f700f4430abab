/*
 * Activity that shows a hospital's report groups, loading them on every resume and on pull-down
 * refresh. Groups with no items are dropped, and an empty-state layout is shown when nothing
 * remains. The action bar offers back and an add-medical-card shortcut for the same hospital.
 */
package com.talvetor.guahao.reports;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.inject.Inject;
import com.talvetor.guahao.BaseActivity;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.guahao.view.PullToRefreshView;
import com.talvetor.guahao.waittingDiagnose.AddMedicalCardActivity;
import com.talvetor.plat.xiaoshan.R;

import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.gh_activity_getreports)
public class GetReports extends BaseActivity implements View.OnClickListener {
	@InjectView(R.id.refreshView)
	private PullToRefreshView refreshView;
	@InjectView(R.id.listView)
	private ListView listView;
	@InjectView(R.id.layout)
	private RelativeLayout layout;
	@Inject
	private IGuahaoServerStub stub;

	private GetReportAdapter adapter;

	/**
	 * Used only by addMedicalCard; when the extra is missing it stays null and the add button does
	 * nothing.
	 */
	private String hospitalId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		hospitalId = getIntent().getStringExtra("HospitalId");
		ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(),
				getResources().getDrawable(R.drawable.ic_back), "取报告单",
				"添加就诊卡", null);

		adapter = new GetReportAdapter(this, getIntent().getStringExtra(
				"HospitalId"));
		listView.setAdapter(adapter);
		refreshView
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						// Each pull-down starts a new task, so a pull during a load can run two
						// loads at once.
						new GetReportsTask(GetReports.this).execute();
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		new GetReportsTask(this).execute();
	}

	private class GetReportsTask extends
			ProgressRoboAsyncTask<List<ReportInfoEntity>> {

		protected GetReportsTask(Activity context) {
			super(context);
		}

		@Override
		public List<ReportInfoEntity> call() throws Exception {
			// Reads the hospital id from the intent on each run rather than from hospitalId.
			return stub
					.getReportList(getIntent().getStringExtra("HospitalId"));
		}

		@Override
		protected void onSuccess(List<ReportInfoEntity> t) throws Exception {
			super.onSuccess(t);
			// Ends the pull-down animation before the result is checked, and onException ends it
			// as well, so it stops on every path.
			refreshView.onHeaderRefreshComplete();
			if (t == null || t.size() == 0) {
				layout.setVisibility(View.VISIBLE);
			} else {
				// i-- re-checks the index after a removal. Example: for [A empty, B empty, C],
				// removing A sets i to -1, the loop makes it 0, and B is then checked and removed,
				// leaving [C].
				for (int i = 0; i < t.size(); i++) {
					if (t.get(i).items.size() == 0) {
						t.remove(i);
						i--;
					}
				}
				if (t.size() > 0) {
					// INVISIBLE hides the empty-state layout while keeping its space in the
					// layout.
					layout.setVisibility(View.INVISIBLE);
					adapter.setData(t);
					adapter.notifyDataSetChanged();
				} else {
					layout.setVisibility(View.VISIBLE);
				}
			}

		}

		@Override
		protected void onException(Exception e) throws RuntimeException {
			super.onException(e);
			refreshView.onHeaderRefreshComplete();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_home_btn:
			finish();
			break;
		case R.id.actionbar_next_step:
			addMedicalCard();
			break;

		default:
			break;
		}
	}

	private void addMedicalCard() {
		// Without a hospital id there is nothing to add a card for, so the tap is ignored.
		if (hospitalId != null) {
			startActivity(AddMedicalCardActivity.createInstance(this,
					hospitalId));
		}
	}

}
