/*
 * Shows a city picker. On creation it fetches the city list through the injected server stub on a
 * background task. When that succeeds it titles the breadcrumb bar and puts a CityListFragment
 * built from the list into the area container. The home button abandons the pick by finishing with
 * RESULT_CANCELED.
 */
package com.talvetor.guahao;

import android.app.Activity;
import android.app.FragmentBreadCrumbs;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.google.inject.Inject;
import com.talvetor.guahao.fragment.CityListFragment;
import com.talvetor.guahao.server.entity.CityEntity;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ActionBarUtils;
import com.talvetor.plat.xiaoshan.R;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.util.RoboAsyncTask;

@ContentView(R.layout.gh_activity_address_choose)
public class AddressChooseActivity extends BaseFragmentActivity{

	@Inject
	private IGuahaoServerStub mStub;

	/**
	 * Set only in GetCityListTask.onSuccess, so it stays null until the fetch succeeds.
	 */
	private ArrayList<CityEntity> cityEntities;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar mActionBar = ActionBarUtils.wrapCustomActionBar(this,
				getSupportActionBar(), "选择地址");
		mActionBar.setHomeButtonEnabled(true);
		mActionBar.setIcon(R.drawable.ic_back);

		new GetCityListTask(this).execute();
	}

	private class GetCityListTask extends RoboAsyncTask<List<CityEntity>> {
		private Activity activity;

		protected GetCityListTask(Activity context) {
			super(context);
			this.activity = context;
		}

		@Override
		public List<CityEntity> call() throws Exception {
			// Runs off the UI thread; RoboAsyncTask hands the returned list to onSuccess back on
			// the UI thread.
			return mStub.getCityList(activity);
		}

		@Override
		protected void onSuccess(List<CityEntity> t) throws Exception {
			super.onSuccess(t);
			// The cast only succeeds if the stub returns an ArrayList, which is the type
			// CityListFragment.newInstance receives.
			cityEntities = (ArrayList<CityEntity>) t;
			FragmentBreadCrumbs mFragmentBreadCrumbs = (FragmentBreadCrumbs) findViewById(R.id.breadcrumbs);
			mFragmentBreadCrumbs.setActivity(AddressChooseActivity.this);
			mFragmentBreadCrumbs.setTitle("地区选择", null);
			Fragment details = CityListFragment.newInstance(cityEntities,new ArrayList<CityEntity>());
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			// replace removes whatever fragment the container holds, so a second successful load
			// would show only the newest list.
			ft.replace(R.id.area_list_container, details);
			ft.commit();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
        case android.R.id.home:
                // Tells the caller no city was chosen before closing.
                setResult(Activity.RESULT_CANCELED);
                finish();
                return true;
		default:
		}
		return super.onOptionsItemSelected(item);
	}
}
