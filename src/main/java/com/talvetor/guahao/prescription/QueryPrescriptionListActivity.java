/*
 * Lists the prescriptions for the hospital given in the "HospitalId" extra, reloading on every
 * resume and on pull-to-refresh. queryPrescriptionList fetches the list from the stub and drops
 * entries that contain no prescriptions. It then either gives the rest to the adapter or shows the
 * empty-state layout. The action-bar next-step button opens AddMedicalCardActivity for the same
 * hospital.
 */
package com.talvetor.guahao.prescription;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.inject.Inject;
import com.talvetor.guahao.BaseActivity;
import com.talvetor.guahao.server.entity.PrescriptionEntity;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.guahao.view.PullToRefreshView;
import com.talvetor.guahao.waittingDiagnose.AddMedicalCardActivity;
import com.talvetor.plat.xiaoshan.R;

import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.gh_activity_query_prescription_list)
public class QueryPrescriptionListActivity extends BaseActivity
		implements View.OnClickListener {

	@Inject
	private IGuahaoServerStub stub;
	@InjectView(R.id.listView)
	private ListView listView;
	@InjectView(R.id.refreshView)
	private PullToRefreshView refreshView;
	@InjectView(R.id.layout)
	private RelativeLayout layout;

	private QueryPrescriptionListAdapter adapter;
	private String hospitalId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBarUtils.wrapCustomActionBar(this, getSupportActionBar(),
				getResources().getDrawable(R.drawable.ic_back), "查处方", "添加就诊卡",
				null);

		// Stays null if the extra is absent; onClick checks this before opening the card screen.
		hospitalId = getIntent().getStringExtra("HospitalId");
		adapter = new QueryPrescriptionListAdapter(this,
				getIntent().getStringExtra("HospitalId"));
		listView.setAdapter(adapter);
		refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				new queryPrescriptionList(QueryPrescriptionListActivity.this)
						.execute();
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also follows onCreate, so this single call makes the first load and reloads
		// after returning from another screen.
		new queryPrescriptionList(this).execute();

	}

	private class queryPrescriptionList
			extends ProgressRoboAsyncTask<List<PrescriptionEntity>> {

		protected queryPrescriptionList(Activity context) {
			super(context);
		}

		@Override
		public List<PrescriptionEntity> call() throws Exception {
			return stub.getPrescripionList(
					getIntent().getStringExtra("HospitalId"));
		}

		@Override
		protected void onSuccess(List<PrescriptionEntity> t) throws Exception {
			super.onSuccess(t);
			// Both onSuccess and onException end the header refresh, so the pull indicator stops
			// whatever the outcome.
			refreshView.onHeaderRefreshComplete();

			// A null or empty result only shows the empty layout; the adapter keeps whatever list
			// it had before.
			if (t == null || t.size() == 0) {
				layout.setVisibility(View.VISIBLE);
			} else {
				// drop entries without prescriptions
				for (int i = 0; i < t.size(); i++) {
					if (t.get(i).getList().size() == 0) {
						t.remove(i);
						// Stepping back re-checks the index that the next element moved into. For
						// sizes [0,0,3], i=0 removes the first entry, then i=0 again removes the
						// second, and the third is kept.
						i--;
					}
				}
				// Every entry may have been removed by the filter, so the empty case is checked
				// again.
				if (t.size() > 0) {
					layout.setVisibility(View.INVISIBLE);
					adapter.setList(t);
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
			if (hospitalId != null) {
				startActivity(AddMedicalCardActivity.createInstance(this,
						hospitalId));
			}
			break;
		default:
			break;
		}
	}

}
