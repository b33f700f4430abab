/*
 * Shows the waiting queue for one hospital, taken from the "HospitalId" intent extra, and lets the
 * user open AddMedicalCardActivity from the action bar. A background task fetches the list from
 * the server stub each time the screen resumes and each time the user pulls down the header. It
 * either fills the adapter or shows the empty-state layout, and it ends the pull-to-refresh in
 * both the success and the exception case.
 */
package com.talvetor.guahao.waittingDiagnose;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.inject.Inject;
import com.talvetor.guahao.BaseActivity;
import com.talvetor.guahao.adapter.WaittingDiagnoseListAdapter;
import com.talvetor.guahao.server.entity.WaitingDocEntity;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.guahao.view.PullToRefreshView;
import com.talvetor.plat.xiaoshan.R;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.gh_activity_waittingdoclist)
public class WaittingDiagnose extends BaseActivity implements View.OnClickListener{
	@InjectView(R.id.listView)
	private ListView listView;
	@InjectView(R.id.layout)
	private RelativeLayout layout;
	@Inject
	private IGuahaoServerStub stub;
	private String hospitalId;
	private WaittingDiagnoseListAdapter adapter = null;
@InjectView(R.id.refreshView)
	 private PullToRefreshView refreshView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBarUtils.wrapCustomActionBar(
				this,
				getSupportActionBar(),
				getResources().getDrawable(R.drawable.ic_back),
				"排队候诊",
				"添加就诊卡",
				null);
		// Read with a capital H; if the extra is missing, hospitalId is null and the add-card
		// button does nothing.
		hospitalId=getIntent().getStringExtra("HospitalId");
		adapter = new WaittingDiagnoseListAdapter(this);
		listView.setAdapter(adapter);
		// Each pull starts a new task; the header spinner stops only when that task succeeds or
		// fails.
		refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				new GetWaittingDiagnose(WaittingDiagnose.this).execute();
			}
		});
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, including a return from AddMedicalCardActivity, so a newly
        // added card is reflected without pulling.
        new GetWaittingDiagnose(this).execute();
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
	/**
	 * Passes the same hospital id to the add-card screen, where it is sent with addCard.
	 */
	private void addMedicalCard() {
		if(hospitalId!=null){
			startActivity(AddMedicalCardActivity.createInstance(this, hospitalId));
		}
	}
	private class GetWaittingDiagnose extends ProgressRoboAsyncTask<List<WaitingDocEntity>>{

		protected GetWaittingDiagnose(Activity context) {
			super(context);
		}

		@Override
		public List<WaitingDocEntity> call() throws Exception {
			return stub.getWaitingDocListEntity(hospitalId);
		}

		@Override
		protected void onSuccess(List<WaitingDocEntity> list) throws Exception {
			super.onSuccess(list);
			refreshView.onHeaderRefreshComplete();
			// A null or empty result shows the empty-state layout and clears the adapter's
			// previous rows.
			if(list==null||list.size()==0){
				layout.setVisibility(View.VISIBLE);
				adapter.setList(new ArrayList<WaitingDocEntity>());
				adapter.notifyDataSetChanged();
			}else{
				// INVISIBLE hides the empty-state layout but keeps its space in the layout.
				layout.setVisibility(View.INVISIBLE);
				adapter.setList(list);
				adapter.notifyDataSetChanged();
			}
		}
		
		@Override
		protected void onException(Exception e) throws RuntimeException {
			super.onException(e);
			// Without this the refresh header would keep spinning after a failed load.
			refreshView.onHeaderRefreshComplete();
		}
	}
}
