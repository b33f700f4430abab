package com.talvetor.guahao.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockListFragment;
import com.talvetor.plat.xiaoshan.R;

import java.util.List;

/**
 * A list fragment whose layout comes from fragment_mobile_search.
 */
public class FragmentMobileSearch extends RoboSherlockListFragment {
    private ArrayAdapter<String> adapter;
    private List<String> caches;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // inflate(int, ViewGroup) with a non-null container attaches the layout to that container.
        // It returns the container rather than the layout's root.
        return inflater.inflate(R.layout.fragment_mobile_search, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    private void getCaches() {
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
    }

}
