/*
 * Search-entry screen: shows the default city, an input box and one list that holds either past
 * searches or live disease suggestions. Text edits start a DeseaseHintTask whose result replaces
 * the list; an empty result falls back to the history view. Submitting, by keyboard action, Enter
 * or tapping a row, goes through onSearch, which opens SearchActivity, saves the query into a
 * '#'-joined string in SharedPreferences and finishes the host activity. searchStr carries the
 * initial text from arguments or saved state.
 */
package com.talvetor.guahao.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;
import com.google.inject.Inject;
import com.talvetor.guahao.SearchActivity;
import com.talvetor.guahao.adapter.SearchResultAdapter;
import com.talvetor.guahao.server.entity.CityEntity;
import com.talvetor.guahao.server.entity.DiseaseEntity;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.plat.xiaoshan.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import roboguice.inject.InjectView;
import roboguice.util.RoboAsyncTask;

public class SearchEditFragment extends RoboSherlockFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	@InjectView(R.id.search_edit_input_et)
	private EditText inputEt;

	@InjectView(R.id.search_edit_area_tv)
	private TextView areaTv;

	@InjectView(R.id.search_edit_cancle_tv)
	private TextView cancleTv;

	@InjectView(R.id.search_edit_clear)
	private ImageView clearTv;

	@InjectView(R.id.search_edit_quick_lv)
	private ListView quickLv;

	/**
	 * Replaced by each hint or history refresh; onItemClick reads rows from whichever adapter was
	 * set last.
	 */
	private SearchResultAdapter mDiseaseAdapter;

	/**
	 * Cap on stored history entries when a new query is added.
	 */
	private final int SHARE_NUM = 4;
	private final String SHARE_NAME = "com.talvetor.guahao.SearchActivity.SHARE_NAME";
	private final String SHARE_KEY = "com.talvetor.guahao.SearchActivity.SHARE_KEY";
	private static final String KEY_SEARCH = "key_search";
	/**
	 * Latest suggestion request, kept so a newer keystroke can cancel it.
	 */
	private DeseaseHintTask mDeseaseHintTask;

	@Inject
	IGuahaoServerStub mStub;

	private String searchStr = "";

	public static Fragment createInstance(String searchStr) {
		SearchEditFragment fragment = new SearchEditFragment();
		Bundle b = new Bundle();
		b.putString(KEY_SEARCH, searchStr);
		fragment.setArguments(b);
		return fragment;
	}

	public SearchEditFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.gh_search_edit_fragment, null);
	}

	/**
	 * initEt runs before showHistory so the restored text is already in the box and can be put
	 * first in the history list.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// On first creation the text comes from createInstance arguments, on recreation from
		// onSaveInstanceState.
		if (savedInstanceState == null) {
			searchStr = getArguments().getString(KEY_SEARCH);
		} else {
			searchStr = savedInstanceState.getString(KEY_SEARCH);
		}
		showArea();
		initEt();
		showHistory();
		cancleTv.setOnClickListener(this);
		quickLv.setOnItemClickListener(this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(KEY_SEARCH, searchStr);
	}

	private void showArea() {
		CityEntity e = mStub.getDefaultCity();
		areaTv.setText(getActivity().getResources().getString(
				R.string.search_edit_area, e.getAreaName()));
	}

	private void initEt() {
		// input and clear
		if (searchStr != null && searchStr.length() > 0) {
			clearTv.setVisibility(View.VISIBLE);
		} else {
			clearTv.setVisibility(View.GONE);
		}
		clearTv.setOnClickListener(this);
		// The text is set before any listener is attached, so restoring it starts no suggestion
		// request.
		if (searchStr != null && !searchStr.equals("")) {
			inputEt.setText(searchStr);
			inputEt.setSelection(searchStr.length());
		}

		inputEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Returning true consumes the search action so the keyboard does not handle it as
				// well.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					onSearch();
					return true;
				}
				return false;
			}
		});

		inputEt.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only ACTION_DOWN triggers, so one Enter press searches once, not again on key
				// up.
				if (KeyEvent.KEYCODE_ENTER == keyCode
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					onSearch();
					return true;
				}
				return false;
			}
		});

		inputEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String q = s.toString().trim();
				if (q.length() > 0) {
					// Asks the earlier request to cancel without interrupting it, so an older
					// reply is less likely to overwrite newer hints.
					if (mDeseaseHintTask != null) {
						mDeseaseHintTask.cancel(false);
					}
					mDeseaseHintTask = new DeseaseHintTask(getActivity(), q);
					mDeseaseHintTask.execute();
					clearTv.setVisibility(View.VISIBLE);
				} else {
					clearTv.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * An empty suggestion list shows history instead of a blank list.
	 */
	private void showHint(List<DiseaseEntity> t) {
		if (t.size() > 0) {
			onDeseaseHint(t);
		} else {
			showHistory();
		}
	}

	private void onDeseaseHint(List<DiseaseEntity> t) {
		String q = inputEt.getEditableText().toString().trim();
		boolean hasQ = false;
		List<String> names = new ArrayList<String>();
		for (DiseaseEntity disease : t) {
			names.add(disease.name);
			if (q.equals(disease.name)) {
				hasQ = true;
			}
		}
		// The typed text becomes the first row unless a suggestion already matches it exactly.
		if (!hasQ && q.length() != 0) {
			names.add(0, q);
		}
		mDiseaseAdapter = new SearchResultAdapter(getActivity(), names, false,
				quickLv, inputEt);
		quickLv.setAdapter(mDiseaseAdapter);
	}

	private void showHistory() {
		SharedPreferences sp = getActivity().getSharedPreferences(SHARE_NAME,
				Context.MODE_PRIVATE);
		String historys = sp.getString(SHARE_KEY, "");
		// The stored value is names joined by '#', newest first, e.g. "b#a#c"; an empty store
		// splits to one empty string, which the loop skips.
		List<String> historyList = Arrays.asList(historys.split("#"));
		String q = inputEt.getEditableText().toString().trim();
		boolean hasQ = false;
		List<String> names = new ArrayList<String>();
		for (String history : historyList) {
			if (!history.equals("")) {
				names.add(history);
				if (q.equals(history)) {
					hasQ = true;
				}
			}
		}
		if (!hasQ && q.length() != 0) { // 输入框的内容不在历史搜索中，追加
			names.add(0, q);
		}
		// When anything is stored, a fixed label row is appended last.
		if (historys.length() > 0) {
			names.add("清除搜索历史");
		}
		mDiseaseAdapter = new SearchResultAdapter(getActivity(), names, true,
				quickLv, inputEt);
		quickLv.setAdapter(mDiseaseAdapter);
	}

	private void onSearch() {
		String q = inputEt.getEditableText().toString().trim();
		Intent intent = new Intent(getActivity(), SearchActivity.class)
				.putExtra("query", q).putExtra("search_immediately", true);
		getActivity().startActivity(intent);
		// History is written while the fragment is still attached, before finish() closes the
		// host.
		saveHistorys(q);
		getActivity().finish();
	}

	private void saveHistorys(String q) { // 保存历史，最新的排在最前
		SharedPreferences sp = getActivity().getSharedPreferences(SHARE_NAME,
				Context.MODE_PRIVATE);
		String historys = sp.getString(SHARE_KEY, "");
		// Example with SHARE_NUM 4: stored "a#b#c#d" and new "e" keeps the first three, giving
		// "e#a#b#c"; re-searching "b" in "a#b#c" removes it and puts it first, giving "b#a#c".
		List<String> historyList = Arrays.asList(historys.split("#"));
		String newhistorys = "";
		if (historyList.contains(q)) { // 历史搜索中已包含
			for (int i = 0; i < historyList.size(); i++) {
				String h = historyList.get(i);
				if (!h.equals(q)) {
					newhistorys = newhistorys + "#" + h;
				}
			}
		} else {
			// Only a list of exactly SHARE_NUM entries is trimmed by one to make room for the new
			// query.
			int size = historyList.size() == SHARE_NUM ? SHARE_NUM - 1
					: historyList.size();
			for (int i = 0; i < size; i++) {
				String h = historyList.get(i);
				if (!h.equals(q)) {
					newhistorys = newhistorys + "#" + h;
				}
			}
		}
		historys = q + newhistorys;
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(SHARE_KEY, historys);
		editor.commit();
	}

	private class DeseaseHintTask extends RoboAsyncTask<List<DiseaseEntity>> {
		private String aQuest;
		private static final int LIMIT = 6;

		protected DeseaseHintTask(Context context, String q) {
			super(context);
			aQuest = q;
		}

		@Override
		public List<DiseaseEntity> call() throws Exception {
			return mStub.getDeseaseHints(aQuest, LIMIT, "");
		}

		@Override
		protected void onSuccess(List<DiseaseEntity> t) throws Exception {
			super.onSuccess(t);
			showHint(t);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_edit_cancle_tv:
			getActivity().finish();
			break;
		// Clearing the text fires afterTextChanged, which hides the clear button.
		case R.id.search_edit_clear:
			inputEt.setText("");
			searchStr = "";
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		// Rows are plain strings, a suggestion, a history entry or the label, and picking one
		// searches it at once.
		String q = (String) mDiseaseAdapter.getItem(position);
		inputEt.setText(q);
		inputEt.setSelection(q.length());
		onSearch();
	}

}
