/*
 * Shows a titled list of string options and returns the tapped one to the caller. The caller
 * builds the intent with createIntent: the map's key becomes the action-bar title, its list
 * becomes the rows, and an optional Serializable is handed back untouched. onItemClick sets
 * RESULT_OK with the item under "data" and that extra under "extra_data", then finishes.
 */
package com.talvetor.guahao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.talvetor.guahao.fragment.CommonListFragment;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.plat.xiaoshan.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;

@ContentView(R.layout.gh_activity_doct_list)
public class OrderOptionSelectActivity extends BaseFragmentActivity implements
		AdapterView.OnItemClickListener {

	public static final String EXTRA_DATA = "extra_data";
	private static final String LIST_DATA = "list_data";

	@InjectExtra(value = LIST_DATA, optional = true)
	private HashMap<String, List<String>> datas;
	@InjectExtra(value = EXTRA_DATA, optional = true)
	private Serializable mExtraData;
	public static Intent createIntent(Activity activity,
			HashMap<String, List<String>> data) {

		Intent intent = new Intent(activity, OrderOptionSelectActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable(LIST_DATA, data);
		intent.putExtras(bundle);
		return intent;
	}
	
	public static Intent createIntent(Activity activity,
			HashMap<String, List<String>> data, Serializable extra) {

		Intent intent = new Intent(activity, OrderOptionSelectActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable(LIST_DATA, data);
		bundle.putSerializable(EXTRA_DATA, extra);
		intent.putExtras(bundle);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();

		initFragment(savedInstanceState);
	}

	private void initActionBar() {
		// Title and rows both come from the first key the HashMap yields, so only a single-entry
		// map gives a predictable title and list.
		String titleString = (String)datas.keySet().toArray()[0];
		ActionBar actionBar = ActionBarUtils.wrapCustomActionBar(this,
				getSupportActionBar(), titleString);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setIcon(R.drawable.ic_back);
	}

	private void initFragment(Bundle savedInstanceState) {
		// On recreation the fragment manager restores the existing list fragment, so a new one is
		// added only on first creation.
		if (savedInstanceState == null) {
			String titleString = (String)datas.keySet().toArray()[0];
			List<String> list = datas.get(titleString);
			
			getSupportFragmentManager()
					.beginTransaction()
					.replace(
							R.id.doct_list_container,
							CommonListFragment.newInstance(this, list)).commit();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;	
		}
		// Returns true for every item, so each menu selection counts as handled here.
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.e(getClass().getSimpleName(),"value: "+parent.getItemAtPosition(position));
		// The literal "extra_data" equals EXTRA_DATA, so the caller can read the echoed extra with
		// the same constant it used to send it.
		setResult(RESULT_OK,new Intent().putExtra("data", (String)parent.getItemAtPosition(position)).putExtra("extra_data", mExtraData));
		finish();
	}

}
