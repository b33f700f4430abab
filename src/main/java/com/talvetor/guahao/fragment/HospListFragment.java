/*
 * Shows a paged list of hospitals in the server stub's default city, with a header row giving the
 * total number of matching hospitals. The loader asks the stub for the page after the list view's
 * current page and stores the whole response in res, and it passes the page count to the list
 * view. onLoadFinished then reads the record count from that same res to fill the header text.
 * Tapping a hospital either opens its department list, when comeFrom is 3, or returns the hospital
 * to the calling activity as a result and finishes that activity.
 */
package com.talvetor.guahao.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.talvetor.guahao.DeptListActivity;
import com.talvetor.guahao.adapter.BaseItemListAdapter;
import com.talvetor.guahao.adapter.HospListViewAdapter;
import com.talvetor.guahao.server.entity.HospitalBriefEntity;
import com.talvetor.guahao.server.entity.ResultListEntity;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.Intents;
import com.talvetor.guahao.util.ThrowableLoader;
import com.talvetor.plat.xiaoshan.R;

import java.util.List;

public class HospListFragment extends PagedItemListFragment<HospitalBriefEntity> {

    private static final String TAG = "HospListFragment";

    private static final int DEFAULT_PAGE_SIZE = 30;

    @Inject
    private IGuahaoServerStub mStub;

    /**
     * Passed to the intent builder with the chosen hospital; set only through the factories.
     */
    private boolean isSync;

    private String areaId = null;
    private TextView numberTitle;
    /**
     * Stays 0 when the one-argument factory is used; 3 makes a tap open the department list, and 4
     * changes the last getHospList argument from 2 to -1.
     */
    private int mComeFrom;
    /**
     * Last page response; the loader writes it and onLoadFinished reads its record count.
     */
    private ResultListEntity<HospitalBriefEntity> res;
    private View view;

    public static HospListFragment newInstance(boolean isSync) {
        HospListFragment f = new HospListFragment();
        f.isSync = isSync;
        return f;
    }

    public static HospListFragment newInstance(boolean isSync, int comeFrom) {
        HospListFragment f = new HospListFragment();
        f.isSync = isSync;
        f.mComeFrom = comeFrom;
        return f;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // Subtracts 1 because the header view added in configureList takes list position 0, so
        // tapping the first hospital gives position 1 and items.get(0).
        Intent i = new Intents.Builder().hospitalBreiefEntity(items.get(position - 1), isSync)
                .toIntent();

        if (mComeFrom == 3) {
            // Reads the hospital back out of the intent just built, using this extra key, and
            // opens its departments with false where the other path passes isSync.
            startActivity(DeptListActivity.createIntent((HospitalBriefEntity) i.getSerializableExtra("com.talvetor.plat.guizhou.extra.HOSPITAL_BRIEF_ENTITY"), false));
        } else {
            // Any other comeFrom value hands the built intent back to the caller as an OK result.
            getActivity().setResult(Activity.RESULT_OK, i);
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_hospital_search, container, false);
    }

    @Override
    public Loader<List<HospitalBriefEntity>> onCreateLoader(int id, Bundle args) {
        return new ThrowableLoader<List<HospitalBriefEntity>>(getActivity(), items) {
            @Override
            public List<HospitalBriefEntity> loadData() throws Exception {
                if (mComeFrom == 4) {
                    // Requests the page after the list's current page, so current page 0 fetches
                    // page 1 with up to 30 hospitals.
                    res = mStub.getHospList(getListView().getCurrentPage() + 1,
                            DEFAULT_PAGE_SIZE, mStub.getDefaultCity().getAreaId(),
                            mStub.getDefaultCity().getDistrict(),
                            "default", -1);
                } else {
                    res = mStub.getHospList(getListView().getCurrentPage() + 1,
                            DEFAULT_PAGE_SIZE, mStub.getDefaultCity().getAreaId(),
                            mStub.getDefaultCity().getDistrict(),
                            "default", 2);
                }

                // Tells the list view how many pages exist in total.
                getListView().setTotalPageNumber(res.getPageCount());
                return res.getResultList();
            }
        };
    }

    @Override
    protected void configureList(Activity activity, ListView listView) {
        // The header is inflated without a parent and added as not selectable, so taps on it are
        // not treated as item clicks. It is added before super.configureList, because on older
        // Android versions headers must be added before an adapter is set.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.number_fragment_headview, null);
        listView.addHeaderView(view, null, false);
        super.configureList(activity, listView);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        numberTitle = (TextView) view.findViewById(R.id.number_title);
    }

    @Override
    public void onLoadFinished(Loader<List<HospitalBriefEntity>> arg0, List<HospitalBriefEntity> arg1) {
        super.onLoadFinished(arg0, arg1);
        String hospitalNumber = getResources().getString(R.string.search_hospital_info);
        // Before any load has stored res, the header shows 0.
        int recordCount = 0;
        if (res != null) {
            recordCount = res.getRecordCount();

        }
        // Wraps the count in a coloured font tag and substitutes it into the string resource,
        // which must have one %s slot; Html.fromHtml then renders the colour.
        String hospitalNumberTitle = String.format(hospitalNumber, "<font color=#307FE2>" + recordCount + "</font>");
        numberTitle.setText(Html.fromHtml(hospitalNumberTitle));
    }

    @Override
    protected BaseItemListAdapter<HospitalBriefEntity> createAdapter(
            List<HospitalBriefEntity> items) {
        return new HospListViewAdapter(getActivity(), items);
    }

    @Override
    protected String getNoDataIndication() {
        return "暂无医院";
    }

    public void setAreaId(String pAreaid) {
        areaId = pAreaid;
    }
}
