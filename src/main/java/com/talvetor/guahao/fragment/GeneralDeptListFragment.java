/*
 * Shows general departments in a list and passes each click, with the adapter's whole item list,
 * to an optional OnListSelectedListener. Callers replace the data through updateData. While the
 * list scrolls, a header strip above the list shows the adapter's selected text. It appears once
 * the first visible row is at or past the adapter's recorded position and is partly scrolled off
 * the top, and is hidden otherwise. The adapter is built in onCreate, which runs before
 * onViewCreated attaches the scroll and touch listeners.
 */
package com.talvetor.guahao.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockListFragment;
import com.talvetor.guahao.adapter.GeneralDeptListAdapter;
import com.talvetor.guahao.server.entity.GeneralDepartment;
import com.talvetor.plat.xiaoshan.R;

import java.util.ArrayList;
import java.util.List;

public class GeneralDeptListFragment extends RoboSherlockListFragment implements AbsListView.OnScrollListener,
        View.OnTouchListener {

    /**
     * Starts with an empty list in onCreate; updateData later swaps in real contents.
     */
    private GeneralDeptListAdapter mAdapter;
    /**
     * Optional; while it is null, clicks neither mark a selection on the adapter nor notify
     * anyone.
     */
    private OnListSelectedListener<GeneralDepartment> onListSelectedListener;

    /**
     * Made visible or gone by onScroll; topTv inside it receives the adapter's selected text.
     */
    private LinearLayout topLayout;
    private TextView topTv;

    public GeneralDeptListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gh_general_dept_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        topTv = (TextView) view.findViewById(R.id.dept_item_name);
        topLayout = (LinearLayout) view.findViewById(R.id.general_dept_top);

        getListView().setOnScrollListener(this);
        getListView().setOnTouchListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAdapter = new GeneralDeptListAdapter(getActivity(), new ArrayList<GeneralDepartment>());
        setListAdapter(mAdapter);
    }

    @Override
    public void onListItemClick(ListView parent, View v, int position, long id) {
        // The selection is recorded on the adapter only when a listener is present, so unobserved
        // clicks leave the adapter unchanged.
        if (onListSelectedListener != null) {
            mAdapter.setCurrentSelectedPostion(position);
            // Hands over the full item list and the clicked index, so the receiver reads the
            // chosen department as dataList.get(index).
            onListSelectedListener.onListSelected(mAdapter.getItems(), position);
        }
    }
    public void updateData(List<GeneralDepartment> list){
        mAdapter.updateData(list);
    }



    public static interface OnListSelectedListener<E> {
        public void onListSelected(List<E> dataList, int index);
    }

    public OnListSelectedListener<GeneralDepartment> getOnListSelectedListener() {
        return onListSelectedListener;
    }

    public void setOnListSelectedListener(OnListSelectedListener<GeneralDepartment> onListSelectedListener) {
        this.onListSelectedListener = onListSelectedListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {


    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // With no child rows there is nothing to measure, for example when the list is still
        // empty.
        if ( view.getChildCount() > 0 ){
            // The first visible row's top relative to the list; it is negative when that row is
            // partly scrolled off, e.g. -20 after scrolling it up 20 pixels.
            float y= view.getChildAt(0).getTop();
            int position = mAdapter.getPositon();
            // Example: with getPositon() returning 3, a first visible item of 5 and y of -10, the
            // header shows; with a first visible item of 2 it is hidden.
            if (position <= firstVisibleItem && y < 0) {
                topLayout.setVisibility(View.VISIBLE);
                topTv.setText(mAdapter.getSelect());
            } else {
                topLayout.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Returning false leaves the touch unconsumed, so the list still scrolls and handles
        // clicks itself.
        return false;
    }
}
