package com.talvetor.guahao.intelligentDiagnose;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.google.inject.Inject;
import com.talvetor.guahao.BaseFragmentActivity;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.plat.xiaoshan.R;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * 某个身体部位的症状列表（按已选性别取）。点击症状进入DiagnoseChooseActivity；问诊链以RESULT_OK
 * 结束时本界面也一并关闭。
 */
@ContentView(R.layout.gh_intelligent_activity_symptom_choose)
public class SymptomChooseActivity extends BaseFragmentActivity implements
		AdapterView.OnItemClickListener {

	private static final String ORGAN = "ORGAN";
	private static final int DIAGNOSE = 1;

	@Inject
	private IGuahaoServerStub mStub;
	@InjectView(R.id.symptom_list)
	private ListView mListView;
	@InjectView(R.id.symptom_empty)
	private TextView mEmpty;

	private OrganEntity organEntity;
	private String hospitalId;
	private List<SymptomEntity> symptoms = new ArrayList<SymptomEntity>();
	private SymptomAdapter adapter;

	public static Intent createIntent(Context context, OrganEntity organ, String hospitalId) {
		Intent i = new Intent(context, SymptomChooseActivity.class);
		i.putExtra(ORGAN, organ);
		i.putExtra("hospitalId", hospitalId);
		return i;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		organEntity = (OrganEntity) getIntent().getSerializableExtra(ORGAN);
		hospitalId = getIntent().getStringExtra("hospitalId");
		organEntity.setSex(SexChooseActivity.getSex(this));
		ActionBar actionBar = ActionBarUtils.wrapCustomActionBar(this,
				getSupportActionBar(), organEntity.getOrganName());
		actionBar.setHomeButtonEnabled(true);
		actionBar.setIcon(R.drawable.ic_back);
		adapter = new SymptomAdapter();
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
		new GetSymptomListTask(this).execute();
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
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent i = new Intent(this, DiagnoseChooseActivity.class);
		i.putExtra("SYMPTOM", symptoms.get(position));
		i.putExtra("hospitalId", hospitalId);
		startActivityForResult(i, DIAGNOSE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == DIAGNOSE && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	private class GetSymptomListTask extends ProgressRoboAsyncTask<List<SymptomEntity>> {

		protected GetSymptomListTask(Activity context) {
			super(context);
		}

		@Override
		public List<SymptomEntity> call() throws Exception {
			return mStub.getSymptomList(organEntity, hospitalId);
		}

		@Override
		protected void onSuccess(List<SymptomEntity> t) throws Exception {
			super.onSuccess(t);
			symptoms = t;
			mEmpty.setVisibility(t.size() == 0 ? View.VISIBLE : View.GONE);
			adapter.notifyDataSetChanged();
		}
	}

	private class SymptomAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return symptoms.size();
		}

		@Override
		public Object getItem(int position) {
			return symptoms.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(SymptomChooseActivity.this).inflate(
						R.layout.gh_intelligent_symptom_list_item, null);
			}
			SymptomEntity symptom = symptoms.get(position);
			((TextView) convertView.findViewById(R.id.symptom_name)).setText(symptom.name);
			((TextView) convertView.findViewById(R.id.symptom_content)).setText(symptom.content);
			return convertView;
		}
	}
}
