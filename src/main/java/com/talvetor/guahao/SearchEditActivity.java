/*
 * A search entry screen. Callers build its intent with createInstance, which packs a city and the
 * current keyword. onCreate hides the action bar and places a SearchEditFragment made from the
 * keyword into the layout. Only the keyword extra is read here; the city extra stays in the intent
 * for whatever reads it later.
 */
package com.talvetor.guahao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.actionbarsherlock.app.ActionBar;
import com.talvetor.guahao.fragment.SearchEditFragment;
import com.talvetor.guahao.server.entity.CityEntity;
import com.talvetor.plat.xiaoshan.R;

import roboguice.inject.ContentView;

@ContentView(R.layout.gh_search_edit_layout)
public class SearchEditActivity extends BaseFragmentActivity {

	/**
	 * Extra keys shared by createInstance and initFragment, prefixed with the class name.
	 */
	public static final String KEY_CITY = "com.talvetor.guahao.SearchEditActivity.KEY_CITY";
	public static final String KEY_SEARCHSTR = "com.talvetor.guahao.SearchEditActivity.KEY_SEARCHSTR";
	private String searchStr;

	public static Intent createInstance(Activity context, CityEntity entity,
			String searchStr) {
		Intent intent = new Intent(context, SearchEditActivity.class);
		intent.putExtra(KEY_CITY, entity);
		intent.putExtra(KEY_SEARCHSTR, searchStr);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		initFragment();
	}

	private void initActionBar() {

		ActionBar actionBar = getSupportActionBar();
		actionBar.hide();
	}

	private void initFragment() {

		// A missing extra gives null here, and that null goes unchanged to
		// SearchEditFragment.createInstance.
		searchStr = getIntent().getStringExtra(KEY_SEARCHSTR);
		Fragment fragment = SearchEditFragment.createInstance(searchStr);

		FragmentManager fm = getSupportFragmentManager();
		fm.beginTransaction().replace(R.id.search_edit_layout, fragment)
				.commit();
	}
}
