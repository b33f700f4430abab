/*
 * Shows search results for a keyword in two panes, a hospital list on the left and a department
 * list on the right, under a top bar with a back button, a city button and a search box. onCreate
 * attaches both fragments, reads the query and flags from the launching intent, and then may run a
 * search or open the area chooser. onSearch and searchHospital push the keyword and the chosen
 * city into the fragments and refresh the hospital list. The hospital fragment reports back
 * through onListSelected, which fills the department list, and through result(), which picks the
 * panes, the count banner or the no-data message to show. isSync decides whether the stub's
 * default city or the locally held city is used.
 */
package com.talvetor.guahao;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.inject.Inject;
import com.talvetor.guahao.fragment.GeneralDeptListFragment;
import com.talvetor.guahao.fragment.SearchDeptListFragment;
import com.talvetor.guahao.fragment.SearchHospListFragment;
import com.talvetor.guahao.provider.XiaoshanSearchSuggestionsProvider;
import com.talvetor.guahao.server.entity.CityEntity;
import com.talvetor.guahao.server.entity.SearchDoctHospResEntity;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.plat.xiaoshan.R;

import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(value = R.layout.gh_activity_search_new)
public class SearchActivity extends BaseFragmentActivity implements
		GeneralDeptListFragment.OnListSelectedListener<SearchDoctHospResEntity>,
		ActionBar.TabListener, View.OnClickListener, SearchHospListFragment.ISearchHospital {
	/**
	 * Current keyword: read from the intent, then overwritten by each searchHospital and
	 * onNewIntent, and passed on to SearchEditActivity.
	 */
	private String mQueryString;
	private SearchDeptListFragment mDeptListFragment;
	private SearchHospListFragment mHospListFragment;
	/**
	 * Request code that onActivityResult matches to recognise the area chooser's reply.
	 */
	private static final int CHOOSE_AREA_REQUEST = 0;

	/**
	 * Intent extra keys read in onCreate: SEARCH_SYNC defaults to true, SEARCH_AREA_FIRST opens
	 * the area chooser when the query is empty, and SEARCH_IMMEDIATELY runs a search at once when
	 * the query is not empty.
	 */
	public static final String SEARCH_SYNC = "search_sync";
	public static final String SEARCH_AREA_FIRST = "search_area_first";
	public static final String SEARCH_IMMEDIATELY = "search_immediately";

	/**
	 * leftView and rightView are the containers of the hospital and department fragments; onSearch
	 * and result() switch their visibility.
	 */
	@InjectView(R.id.search_hosp_list)
	private View leftView;
	@InjectView(R.id.search_dept_list)
	private View rightView;
	@InjectView(R.id.search_top_title)
	private TextView topTv;
	@InjectView(R.id.search_nodate_layout)
	private LinearLayout noDataLayout;
	@InjectView(R.id.search_nodata_tv)
	private TextView noDataTv;
	@InjectView(R.id.btnBack)
	private View mBtnBack;
	@InjectView(R.id.btnSearch)
	private TextView mBtnSearch;
	@InjectView(R.id.editSearch)
	private EditText mEditSearch;

	@Inject
	IGuahaoServerStub mStub;

	/**
	 * City used when isSync is false; it starts as the stub's default city and is replaced by the
	 * area chooser's result.
	 */
	private CityEntity city;
	/**
	 * When true, every search and label asks mStub.getDefaultCity() afresh instead of using the
	 * city field.
	 */
	private boolean isSync = true;
	private boolean searchAreaFirst = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		initController();
		// Runs before isSync and city are read from the intent below, so it sees the field
		// defaults and labels the button with the default city.
		updateViewForState();

		// ensure there's a default fragment set.
		mHospListFragment = new SearchHospListFragment();
		// Registers this activity for row selections and for the result() callback.
		mHospListFragment.setOnListSelectedListener(this);
		mHospListFragment.setISearchHospital(this);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.search_hosp_list, mHospListFragment).commit();

		mDeptListFragment = new SearchDeptListFragment();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.search_dept_list, mDeptListFragment).commit();

		// resolve a query
		isSync = getIntent().getBooleanExtra(SEARCH_SYNC, true);
		city = mStub.getDefaultCity();
		searchAreaFirst = getIntent().getBooleanExtra(SEARCH_AREA_FIRST, false);
		mQueryString = getIntent().getStringExtra(SearchManager.QUERY);
		mHospListFragment.setCityEntity(mStub.getDefaultCity());
		mHospListFragment.setKeyWord(mQueryString);
		mDeptListFragment.setKeyWord(mQueryString);

		// Puts the query into the edit box with the cursor at its end, so that onSearch can read
		// it back from there.
		if (mQueryString.length() > 0) {
			mEditSearch.setText(mQueryString);
			mEditSearch.setSelection(mQueryString.length());

			if (getIntent().getBooleanExtra(SEARCH_IMMEDIATELY, false)) {
				// Posting defers onSearch until onCreate has returned, queued behind the fragment
				// commits above, so the fragments are attached before refresh runs.
				new Handler().post(new Runnable() {

					@Override
					public void run() {
						onSearch();
					}
				});
			}
		} else if (searchAreaFirst) {
			onAreaClick();
		}
	}

	private void initController() {
		mBtnBack.setOnClickListener(this);
		mBtnSearch.setOnClickListener(this);
		mEditSearch.setOnClickListener(this);
	}

	/**
	 * Reads the trimmed box text; blank input does nothing. Otherwise it searches and shows only
	 * the hospital pane, with the banner hidden until result() supplies a count.
	 */
	private void onSearch() {
		String q = mEditSearch.getEditableText().toString().trim();
		if (q.length() != 0) {
			searchHospital(q);
			rightView.setVisibility(View.GONE);
			leftView.setVisibility(View.VISIBLE);
			noDataLayout.setVisibility(View.GONE);
			topTv.setVisibility(View.GONE);
		}
	}

	/**
	 * Sets up the action bar
	 */
	private void initActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setIcon(R.drawable.ic_back);
		actionBar.setTitle("搜索：" + mQueryString);
		// The bar stays hidden because the layout supplies its own back button and search box; the
		// title is still kept current by searchHospital.
		actionBar.hide();
	}

	/**
	 * Override the default key event processing for the menu key.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The menu key opens the options menu and is consumed.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			openOptionsMenu();
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}

	@Override
	public void onListSelected(List<SearchDoctHospResEntity> items, int position) {
		mDeptListFragment.updateData(items, position);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu optionMenu) {
		getSupportMenuInflater().inflate(R.menu.gh_activity_search, optionMenu);
		return true;
	}

	/**
	 * Handle the intent that is given us by the search dialog.
	 */
	private void handleIntent(Intent intent) {
		// Only ACTION_SEARCH intents start a search here.
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			searchHospital(intent.getStringExtra(SearchManager.QUERY));
		}
	}

	/**
	 * Saves the keyword to the suggestions provider, picks the city according to isSync, refreshes
	 * the hospital list, and sets the department list not shown until a hospital is picked.
	 */
	private void searchHospital(String q) {
		mQueryString = q;
		XiaoshanSearchSuggestionsProvider.save(this, mQueryString);
		getSupportActionBar().setTitle("搜索：" + mQueryString);
		if (isSync == true) {
			mHospListFragment.setCityEntity(mStub.getDefaultCity());
		} else {
			mHospListFragment.setCityEntity(city);
		}
		mHospListFragment.setKeyWord(mQueryString);
		mDeptListFragment.setKeyWord(mQueryString);
		mHospListFragment.refresh();
		mDeptListFragment.setListShown(false);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent must come first, so that getIntent below reads the new query.
		setIntent(intent);
		handleIntent(intent);
		mQueryString = getIntent().getStringExtra(SearchManager.QUERY);
		mEditSearch.setText(mQueryString);
		mEditSearch.setSelection(mQueryString.length());
		onSearch();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.search_menu_search:
			onSearchRequested();
			break;
		default:
		}
		return true;
	}

	@Override
	public boolean onSearchRequested() {
		Bundle appData = new Bundle();
		startSearch(null, false, appData, false);
		return true;
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		if (mHospListFragment.isAdded()) {
			if (tab.getPosition() == 0) {
				mHospListFragment.setKeyWord(mQueryString);
				mDeptListFragment.setKeyWord(mQueryString);
				mHospListFragment.setRequestOrder(false);
				mDeptListFragment.setRequestOrder(false);
				mHospListFragment.refresh();
				mDeptListFragment.setListShown(false);
			} else {
				mHospListFragment.setKeyWord(mQueryString);
				mDeptListFragment.setKeyWord(mQueryString);
				mHospListFragment.setRequestOrder(true);
				mDeptListFragment.setRequestOrder(true);
				mHospListFragment.refresh();
				mDeptListFragment.setListShown(false);
			}
		}
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	private void updateViewForState() {

		// The button shows the default city's name when syncing or when no local city has been set
		// yet.
		if (isSync == true || city == null) {
			mBtnSearch.setText(mStub.getDefaultCity().getAreaName());
		} else {
			mBtnSearch.setText(city.getAreaName());
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btnBack:
			onBack();
			break;
		case R.id.btnSearch:
			onAreaClick();
			break;
		case R.id.editSearch:
			turnToSearch();
			break;
		default:
			// No action.
			break;
		}
	}

	private void turnToSearch() {
		// Tapping the search box opens SearchEditActivity with the effective city and the current
		// keyword.
		Intent intent = SearchEditActivity.createInstance(SearchActivity.this,
				isSync ? mStub.getDefaultCity() : city, mQueryString);
		startActivity(intent);
	}

	private void onAreaClick() {
		Intent intent = new Intent(this, CurrentAreaChooseActivity_A.class);
		// The chooser receives the sync flag, and its reply comes back tagged with
		// CHOOSE_AREA_REQUEST.
		intent.putExtra("CurrentAreaChooseActivity_KEY_SYNCH", isSync);
		startActivityForResult(intent, CHOOSE_AREA_REQUEST);
	}

	private void onBack() {
		finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK replies are handled, so a cancelled chooser leaves the city and the list
		// unchanged.
		if (resultCode == Activity.RESULT_OK) {

			switch (requestCode) {
			case CHOOSE_AREA_REQUEST:

				// In sync mode the label reads the stub's default city again; otherwise the
				// returned CityEntity replaces city. Either way the search re-runs with the box
				// text.
				if (isSync == true) {
					mBtnSearch.setText(mStub.getDefaultCity().getAreaName());
				} else {
					CityEntity entity = (CityEntity) data
							.getSerializableExtra("CurrentAreaChooseActivity_KEY_CITY");
					mBtnSearch.setText(entity.getAreaName());
					city = entity;
				}
				onSearch();
				break;
			default:
			}
		}
	}

	@Override
	public void result(String type, int num) {

		if (type.equals("doctor")) {
			topTv.setVisibility(View.VISIBLE);
			leftView.setVisibility(View.VISIBLE);
			rightView.setVisibility(View.VISIBLE);
			noDataLayout.setVisibility(View.GONE);

			String info = getResources().getString(R.string.search_doctor_info);
			info = String
					.format(info, "<font color=#307FE2>" + num + "</font>");
			topTv.setText(Html.fromHtml(info));

		} else if (type.equals("hospital")) {
			String info = getResources().getString(
					R.string.search_hospital_info);
			info = String
					.format(info, "<font color=#307FE2>" + num + "</font>");
			topTv.setText(Html.fromHtml(info));
			topTv.setVisibility(View.VISIBLE);
			leftView.setVisibility(View.VISIBLE);
			rightView.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.GONE);

		} else if (type.equals("null")) {

			// No results: both lists and the banner are hidden, and the message names the city
			// that was searched.
			leftView.setVisibility(View.GONE);
			rightView.setVisibility(View.GONE);
			topTv.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.VISIBLE);

			String info = getResources().getString(R.string.search_nodata_area);
			info = String
					.format(info, "<font color=#666666>"
							+ (isSync ? mStub.getDefaultCity().getAreaName()
									: city.getAreaName()) + "</font>");
			noDataTv.setText(Html.fromHtml(info));

		}
	}

	/**
	 * Background task whose call() runs the stub's keyword analysis for q; onSuccess adds nothing
	 * to the base behaviour.
	 */
	class KeyworDanalysis extends ProgressRoboAsyncTask<String> {

		private String q;

		protected KeyworDanalysis(Activity context, String q) {
			super(context);
			this.q = q;
		}

		@Override
		public String call() throws Exception {
			return mStub.getKeyworDanalysis(q);
		}

		@Override
		protected void onSuccess(String t) throws Exception {
			super.onSuccess(t);
		}
	}
}
