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
        // inflate(int, ViewGroup, false) uses the container only for layout params and does not attach.
        // It returns the layout's root rather than the container.
        return inflater.inflate(R.layout.fragment_mobile_search, container, false);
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
