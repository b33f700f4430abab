/*
 * Shows a report's sections in a list backed by ReportDetailListAdapter. newInstance stores the
 * list directly on the new fragment. onViewCreated builds the adapter from it, or from the saved
 * bundle when the fragment is recreated. onSaveInstanceState writes the list back under
 * REPORT_DETAIL_LIST, so a recreated fragment still has its data even though the field set by
 * newInstance is gone.
 */
package com.talvetor.guahao.reports;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockListFragment;
import com.talvetor.plat.xiaoshan.R;

import java.util.ArrayList;
import java.util.List;

public class ReportDetailListFragment extends RoboSherlockListFragment
        implements AdapterView.OnItemClickListener {
    private final static String REPORT_DETAIL_LIST = "ReportDetailListFragment";

    private ArrayList<ReportDetailEntity> reportListEntities;
    private ReportDetailListAdapter reportDetailListAdapter;

    public static ReportDetailListFragment newInstance(
            List<ReportDetailEntity> t) {

        ReportDetailListFragment fg = new ReportDetailListFragment();
        // The list passed in must be an ArrayList, or the cast throws ClassCastException.
        fg.reportListEntities = (ArrayList<ReportDetailEntity>) t;

        return fg;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        return inflater.inflate(R.layout.reports_detail_list, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A saved bundle means the framework rebuilt this fragment without newInstance, so the
        // field is restored from the bundle before the adapter is made.
        if (savedInstanceState != null) {
            ArrayList<ReportDetailEntity> list = (ArrayList<ReportDetailEntity>) savedInstanceState
                    .get(REPORT_DETAIL_LIST);
            reportListEntities = list;
        }

        reportDetailListAdapter = new ReportDetailListAdapter(getActivity(),
                reportListEntities);
        setListAdapter(reportDetailListAdapter);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stored under the same key that onViewCreated reads back.
        outState.putSerializable(REPORT_DETAIL_LIST, reportListEntities);
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View arg1, int position,
            long arg3) {
    }

}
