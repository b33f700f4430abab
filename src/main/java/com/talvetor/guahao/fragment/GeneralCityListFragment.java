/*
 * Shows a list of cities. When the selected row is scrolled partly or fully out of view, its name
 * appears in a bar pinned at the top or bottom of the list. The adapter starts empty in onCreate
 * and is filled by updateData. Clicks record the selection in the adapter and pass it to the
 * registered listener, and onScroll reads that recorded position on every scroll to decide which
 * bar to show.
 */
package com.talvetor.guahao.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockListFragment;
import com.talvetor.guahao.adapter.GeneralCityListAdapter;
import com.talvetor.guahao.server.entity.CityEntity;
import com.talvetor.plat.xiaoshan.R;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

public class GeneralCityListFragment extends RoboSherlockListFragment implements
        AbsListView.OnScrollListener {
    private GeneralCityListAdapter mAdapter;
	/**
	 * Optional; while it is null, clicks neither change the selection nor notify anyone.
	 */
	private OnListSelectedListener<CityEntity> onListSelectedListener;

	@InjectView(R.id.general_dept_top)
    private LinearLayout topLayout;
    @InjectView(R.id.general_dept_bottom)
    private LinearLayout bottomLayout;
    @InjectView(R.id.dept_item_name)
    private TextView topTv;
    @InjectView(R.id.dept_item_name_bottom)
    private TextView bottomTv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gh_general_city_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scroll events drive the pinned bars through onScroll below.
        this.getListView().setOnScrollListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starts with an empty list so the ListView has an adapter before any data arrives through
        // updateData.
        mAdapter = new GeneralCityListAdapter(getActivity(),
                new ArrayList<CityEntity>());
        setListAdapter(mAdapter);
    }

    @Override
    public void onListItemClick(ListView parent, View v, int position, long id) {
        if (onListSelectedListener != null) {
            // The selection is stored in the adapter first, so onScroll and the adapter agree on
            // the selected row before the listener reacts.
            mAdapter.setCurrentSelectedPostion(position);
            // The listener gets the adapter's whole item list plus the clicked index.
            onListSelectedListener.onListSelected(mAdapter.getItems(), position);
        }
    }

    public void updateData(List<CityEntity> list) {
        mAdapter.updateData(list);
    }

    public void setSelect(int position) {
        // Scrolls the list to the given row without changing the selection recorded in the
        // adapter.
        this.getListView().setSelection(position);
    }

    /**
     * @return the onListSelectedListener
     */
    public OnListSelectedListener<CityEntity> getOnListSelectedListener() {
        return onListSelectedListener;
    }

    /**
     * @param onListSelectedListener
     *            the onListSelectedListener to set
     */
    public void setOnListSelectedListener(
            OnListSelectedListener<CityEntity> onListSelectedListener) {
        this.onListSelectedListener = onListSelectedListener;
    }

    /**
     * Nothing happens on scroll-state changes; the bars are updated only in onScroll.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // With no visible children there is nothing to measure, so the bars keep their last state.
        if (view.getChildCount() > 0) {
            int firstY = view.getChildAt(0).getTop();
            int lastY = view.getChildAt(view.getChildCount() - 1).getBottom();
            int h = getListView().getHeight();

            // The top bar shows when the selected row is at or above the first visible row and
            // that row's top is above the list edge. For example, selected 2, first visible 5 and
            // firstY -10 show the top bar with the selected name.
            if (mAdapter.getPositon() <= firstVisibleItem && firstY < 0) {
                topLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.GONE);
                topTv.setText(mAdapter.getSelect());
            } else if (mAdapter.getPositon() >= (firstVisibleItem + visibleItemCount) - 1
                    && lastY > h) {
                // The bottom bar shows when the selected row is at or below the last visible row
                // and the last child extends past the list height h. For example, selected 12,
                // first visible 5 and 8 visible give a last index of 12, which qualifies if its
                // bottom is below h.
                bottomLayout.setVisibility(View.VISIBLE);
                topLayout.setVisibility(View.GONE);
                bottomTv.setText(mAdapter.getSelect());
            } else {
                // In every other case both bars are hidden, for example when the selected row sits
                // fully inside the visible range.
                topLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Callback for a clicked row, receiving the adapter's items and the clicked position.
     */
    public interface OnListSelectedListener<E> {
        void onListSelected(List<E> items, int position);
    }

}
