/*
 * Lists search suggestions or history entries, with an optional final clear-history entry drawn in
 * its own text view. Tapping that entry wipes the stored history and rebuilds the list:
 * showHistory reads the '#'-joined history, appends the current query if it is new, and installs a
 * new adapter of this class on the given list view.
 */
package com.talvetor.guahao.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talvetor.plat.xiaoshan.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchResultAdapter extends BaseItemListAdapter<String> {

    /**
     * Preference file and key under which the whole history is kept as a single '#'-separated
     * string.
     */
    private final String SHARE_KEY = "com.talvetor.guahao.SearchActivity.SHARE_KEY";
    private final String SHARE_NAME = "com.talvetor.guahao.SearchActivity.SHARE_NAME";

    private boolean clearHistory;
    private Activity context;
    private List<String> list;
    private ListView mListSearchHelp;
    private EditText mEditSearch;

    public SearchResultAdapter(Activity context, List<String> list, boolean clearHistory, ListView lv, EditText mEdit) {
        super(context, list);
        this.list = list;
        this.context = context;
        this.clearHistory = clearHistory;
        mListSearchHelp = lv;
        mEditSearch = mEdit;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.gh_search_result_item, null);
            viewHolder.diseaseName = (TextView) convertView.findViewById(R.id.search_result_diseaseNname);
            viewHolder.clearTv = (TextView) convertView.findViewById(R.id.search_result_clear);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
		// The clear view appears only on the last row, only when this adapter was built with
		// clearHistory set, and only if that row holds the clear-history label; every other row
		// shows plain text.
		if(list != null && list.size() > 0 && list.size() - 1 == position && clearHistory && list.get(position).equals("清除搜索历史")){
			viewHolder.diseaseName.setVisibility(View.GONE);
			viewHolder.clearTv.setVisibility(View.VISIBLE);
			viewHolder.clearTv.setText(items.get(position));
			if(list.size() - 1 == position){
				viewHolder.clearTv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clearHistory();
					}
				});
			}
		}else{
			viewHolder.diseaseName.setVisibility(View.VISIBLE);
			viewHolder.clearTv.setVisibility(View.GONE);
			viewHolder.diseaseName.setText(items.get(position));
		}


        return convertView;
    }
    private void showHistory(){

        SharedPreferences sp = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);

        String historys = sp.getString(SHARE_KEY, "");
        // Splitting an empty history yields one empty entry, which the loop below skips.
        List<String> historyList = Arrays.asList(historys.split("#"));

        String q = mEditSearch.getEditableText().toString().trim();
        boolean hasQ = false;

        List<String> names = new ArrayList<String>();
        for(String history : historyList){
            if(!history.equals("")){
                names.add(history);
                if(q.equals(history)){
                    hasQ = true;
                }
            }
        }
        // The trimmed query is added once, and only if it is non-empty and not already stored:
        // with history "a#b" and query "c" the list becomes a, b, c, then the clear entry.
        if(hasQ == false && q.length() != 0){
            names.add(q);
        }

		if(historys.length() > 0)
			names.add("清除搜索历史");

        // The list view gets a new adapter instead of refreshing this one, so this instance stops
        // being shown.
        SearchResultAdapter mDiseaseAdapter = new SearchResultAdapter(context, names, true, mListSearchHelp, mEditSearch);
        mListSearchHelp.setAdapter(mDiseaseAdapter);

    }

	private void clearHistory() {

		SharedPreferences sp = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(SHARE_KEY,"");
		editor.commit();
		// After the store is emptied, showHistory finds no stored text, so the rebuilt list holds
		// at most the current query and no clear entry.
		showHistory();
	}
    private class ViewHolder {
        private TextView diseaseName;
		private TextView clearTv;
    }
}
