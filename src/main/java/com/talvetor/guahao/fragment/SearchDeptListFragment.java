/*
 * Shows the departments of one hospital chosen from hospital search results. updateData selects
 * the hospital and shows its cached department list directly when there is one. Otherwise the
 * loader queries mStub with the keyword, the hospital id and the request-order flag, and
 * onLoadFinished stores the result back on that hospital. Position -1 clears the list. Tapping a
 * department opens the doctor list with the keyword, the hospital and the department.
 */
package com.talvetor.guahao.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ListView;

import com.google.inject.Inject;
import com.talvetor.guahao.DoctListActivity;
import com.talvetor.guahao.adapter.BaseItemListAdapter;
import com.talvetor.guahao.adapter.SearchDeptListAdapter;
import com.talvetor.guahao.server.entity.SearchDoctDeptResEntity;
import com.talvetor.guahao.server.entity.SearchDoctHospResEntity;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ThrowableLoader;

import java.util.ArrayList;
import java.util.List;

import tb.confclient.R;

public class SearchDeptListFragment extends ItemListFragment<SearchDoctDeptResEntity> {
    @Inject
    private IGuahaoServerStub mStub;

    /**
     * volatile because the loader reads these fields during its background load while the UI
     * thread writes them.
     */
    private volatile String mHospId;

    private volatile String mKeyWord;

    @Override
    protected void configureList(Activity activity, ListView listView) {
        super.configureList(activity, listView);
        listView.setBackgroundResource(R.color.white);
        listView.setDividerHeight(0);
        listView.setDivider(null);
    }

    @Override
    public void onListItemClick(ListView parent, View v, int position, long id) {
        // The hospital passed on is the current selection at mPsotion, while the department comes
        // from the tapped row.
        startActivity(DoctListActivity.createIntent(mKeyWord, mResEntities.get(mPsotion), items.get(position),isRequestOrder));
    }

    private List<SearchDoctHospResEntity> mResEntities;
    private volatile int mPsotion;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Position -1 destroys the loader and shows an empty list with the no-data text. Otherwise
     * cached departments are shown directly. A null or empty cache records the hospital id, hides
     * the list and restarts the loader.
     */
    public void updateData(List<SearchDoctHospResEntity> list, int postion) {
        mResEntities = list;
        mPsotion = postion;
        if (postion == -1) {
            getLoaderManager().destroyLoader(0);
            items = new ArrayList<SearchDoctDeptResEntity>();
            setListShown(true);
            setEmptyText(getNoDataIndication());
        } else {
            items = list.get(postion).getDeptList();
            if (items != null && items.size() != 0) {
                getLoaderManager().destroyLoader(0);
                getListAdapter().updateData(items);
                setListShown(true);
            } else {
                mHospId = list.get(postion).getHospId();
                setListShown(false);
                getLoaderManager().restartLoader(0, null, this);
            }
        }
    }

    @Override
    public Loader<List<SearchDoctDeptResEntity>> onCreateLoader(int id, Bundle args) {
        return new ThrowableLoader<List<SearchDoctDeptResEntity>>(getActivity(), items) {
            @Override
            public List<SearchDoctDeptResEntity> loadData() throws Exception {
                // A null hospital id yields an empty list, and a non-empty cache on the selected
                // hospital is returned as it is; the server is queried only otherwise.
                return mHospId == null ? new ArrayList<SearchDoctDeptResEntity>()
                        : (mResEntities != null && mResEntities.get(mPsotion).getDeptList() != null && mResEntities.get(mPsotion).getDeptList().size() > 0) ? mResEntities.get(mPsotion).getDeptList() : mStub.queryDoctDeptResList(mKeyWord, mHospId,isRequestOrder);
            }
        };
    }

    @Override
    protected BaseItemListAdapter<SearchDoctDeptResEntity> createAdapter(List<SearchDoctDeptResEntity> items) {
        return new SearchDeptListAdapter(getActivity(), items);
    }

    public String getKeyWord() {
        return mKeyWord;
    }

    public void setKeyWord(String keyWord) {
        mKeyWord = keyWord;
    }

    @Override
    public void onLoadFinished(Loader<List<SearchDoctDeptResEntity>> loader, List<SearchDoctDeptResEntity> items) {
        super.onLoadFinished(loader, items);
        // Stores the loaded list on the selected hospital, so selecting that hospital again takes
        // the cached branch in updateData.
        if (mResEntities != null) {
            mResEntities.get(mPsotion).setDeptList(items);
        }
    }

    private boolean isRequestOrder = false ;

    public boolean isRequestOrder() {
        return isRequestOrder;
    }

    public void setRequestOrder(boolean requestOrder) {
        isRequestOrder = requestOrder;
    }

    @Override
    protected String getNoDataIndication() {
        return "暂无科室信息";
    }
}
