/*
 * Shows a plain list of strings with a caller-supplied click handler and a transparent,
 * dividerless look over the global background. newInstance keeps the data and listener in fields,
 * and onViewCreated builds the adapter and wires the listener from them.
 */
package com.talvetor.guahao.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockListFragment;
import com.talvetor.guahao.adapter.CommonListAdapter;
import com.talvetor.plat.xiaoshan.R;

import java.util.List;

public class CommonListFragment extends RoboSherlockListFragment{
    private List<String> mData = null;
    private AdapterView.OnItemClickListener itemClickListener = null;

    /**
     * The data and listener are held only in fields; nothing is written to the arguments or to the
     * saved state.
     */
    public static CommonListFragment newInstance(
             AdapterView.OnItemClickListener listener, List<String> data) {
        CommonListFragment instance = new CommonListFragment();
        instance.mData = data;
        instance.itemClickListener = listener;
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gh_item_list, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setListAdapter(new CommonListAdapter(getActivity(), mData));
        getListView().setDivider(null);
        getListView().setBackgroundResource(R.drawable.global_bg);
        // 取消滚动时的默认黑色背景
        getListView().setCacheColorHint(Color.TRANSPARENT);
        // A transparent selector drawable replaces the default row highlight.
        getListView().setSelector(getResources().getDrawable(R.drawable.common_transparent_bg_selector));

        // Rows stay unclickable when no listener was given.
        if (itemClickListener != null) {
            getListView().setOnItemClickListener(itemClickListener);
        }

    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

}
