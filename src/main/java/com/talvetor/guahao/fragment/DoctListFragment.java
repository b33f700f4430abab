/*
 * Shows a paged list of doctors, ten per page, either for a department or for a keyword search
 * tied to a department from search results. The factory method used decides which arguments exist,
 * and onViewCreated copies them into fields before calling super. The loader requests the next
 * page, records the total page count and the record count, and onLoadFinished writes that count
 * into a header row. createAdapter adds the header, which shifts list positions by one, so clicks
 * subtract one to reach the doctor. A click opens the doctor's home activity, on the schedule page
 * in department mode or the doctor page in search mode.
 */
package com.talvetor.guahao.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.talvetor.guahao.adapter.BaseItemListAdapter;
import com.talvetor.guahao.adapter.DeptDoctListAdapter;
import com.talvetor.guahao.doctor.DoctorHomeActivity;
import com.talvetor.guahao.server.entity.Department;
import com.talvetor.guahao.server.entity.DoctorBriefEntity;
import com.talvetor.guahao.server.entity.ResultListEntity;
import com.talvetor.guahao.server.entity.SearchDoctDeptResEntity;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ThrowableLoader;
import com.talvetor.plat.xiaoshan.R;

import java.util.List;

public class DoctListFragment extends PagedItemListFragment<DoctorBriefEntity> {
    private static final String TAG = DoctListFragment.class.getSimpleName();
    @Inject
    private IGuahaoServerStub mStub;
    private Department mDepartment;
    private SearchDoctDeptResEntity mDeptResEntity;
    private String mKeyword;
    /**
     * Only the search factory sets this; in department mode it stays false.
     */
    private boolean mIsRequestOrder = false;

    private static final String DEPARTMENT = "department";
    private static final String SEARCH_DOCT_DEPT_RES_ENTITY = "SearchDoctDeptResEntity";
    private static final String KEY_WORD = "keyWord";
    private static final String IS_REQUEST_ORDER = "isRequestOrder";
    private static final int DEFAULT_PAGE_SIZE = 10;
    private TextView topTv;
    /**
     * Written by the loader for each page and read in onLoadFinished to fill the header count.
     */
    private int recordCount = 0;


    /**
     * Department mode: no keyword or search entity is stored, so the loader and click handler take
     * their department branch.
     */
    public static DoctListFragment newInstance(Department department) {
        DoctListFragment f = new DoctListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(DEPARTMENT, department);
        f.setArguments(bundle);
        return f;
    }

    /**
     * Search mode: the department comes from the search result entity, and the keyword narrows the
     * doctors.
     */
    public static DoctListFragment newInstance(String keyWord, SearchDoctDeptResEntity deptResEntity, boolean isRequestOrder) {
        DoctListFragment f = new DoctListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_WORD, keyWord);
        bundle.putSerializable(SEARCH_DOCT_DEPT_RES_ENTITY, deptResEntity);
        bundle.putBoolean(IS_REQUEST_ORDER, isRequestOrder);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Fields are set before super.onViewCreated, so whatever the superclass does there already
        // sees them. A missing key reads as null, which is what tells the two modes apart.
        mDepartment = (Department) getArguments().getSerializable(DEPARTMENT);
        mDeptResEntity = (SearchDoctDeptResEntity) getArguments().getSerializable(SEARCH_DOCT_DEPT_RES_ENTITY);
        mKeyword = getArguments().getString(KEY_WORD);
        // getBoolean returns false when the key is absent, as in department mode.
        mIsRequestOrder = getArguments().getBoolean(IS_REQUEST_ORDER);
        super.onViewCreated(view, savedInstanceState);
    }

    private void initHeadView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_doctlist_head, null);
        topTv = (TextView) view.findViewById(R.id.doct_list_top);
        // The header is added as not selectable, but it still takes list position 0.
        getListView().addHeaderView(view, null, false);
    }

    ;

    @Override
    protected void configureList(Activity activity, ListView listView) {
        super.configureList(activity, listView);
        listView.setBackgroundResource(R.drawable.global_bg);
    }

    ;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity())
                .inflate(R.layout.gh_paged_dept_doct_list, container, false);

        return view;
    }

    ;

    @Override
    public Loader<List<DoctorBriefEntity>> onCreateLoader(int arg0, Bundle arg1) {

        return new ThrowableLoader<List<DoctorBriefEntity>>(getActivity(), items) {
            @Override
            public List<DoctorBriefEntity> loadData() throws Exception {

                ResultListEntity<DoctorBriefEntity> res = null;
                // A non-null department takes priority; otherwise the department id comes from the
                // search result and the keyword is passed along. Both ask for the page after the
                // current one.
                if (mDepartment != null) {
                    res = mStub.getDoctList(null, getListView().getCurrentPage() + 1, DEFAULT_PAGE_SIZE, mDepartment.getDepartmentId(), mIsRequestOrder, null, -1, "8");
                } else {
                    res = mStub.getDoctList(mKeyword, getListView().getCurrentPage() + 1, DEFAULT_PAGE_SIZE, mDeptResEntity.getDeptId(), mIsRequestOrder, null, -1, "8");
                }
                // Both counts come from the same response: the page count limits paging, and the
                // record count is the total shown in the header.
                getListView().setTotalPageNumber(res.getPageCount());
                recordCount = res.getRecordCount();
                return res.getResultList();
            }
        };

    }

    ;

    @Override
    public void onLoadFinished(Loader<List<DoctorBriefEntity>> loader,
                               List<DoctorBriefEntity> items) {

        super.onLoadFinished(loader, items);
        String top = getResources().getString(R.string.doctor_list_doct_num);
        // The string resource takes one %s; the record count is put in a blue font and rendered as
        // HTML, for example 25 shown in blue.
        top = String.format(top, "<font color=#307FE2>" + recordCount + "</font>");
        topTv.setText(Html.fromHtml(top));
    }


    @Override
    protected BaseItemListAdapter<DoctorBriefEntity> createAdapter(
            List<DoctorBriefEntity> items) {
        //设置List头部显示
        initHeadView();
        return mDepartment != null ? new DeptDoctListAdapter(getActivity(),
                items, mDepartment) : new DeptDoctListAdapter(getActivity(),
				items);
	}

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // Position 0 is the header, so doctor indexes are one lower; tapping position 3 opens
        // items.get(2).
        if (position != 0) {
            if (mDepartment != null) {
                startActivity(DoctorHomeActivity.createIntent(items.get(position - 1), mDepartment, DoctorHomeActivity.SCHEDULE_PAGE));
            } else {
                // Search mode has no Department object, so a minimal one is built from the search
                // result's id and name for the home activity.
                Department department = new Department();
                department.setDepartmentId(mDeptResEntity.getDeptId());
                department.setDepartmentName(mDeptResEntity.getDeptName());
                startActivity(DoctorHomeActivity.createIntent(items
                        .get(position - 1), department, DoctorHomeActivity.DOCTOR_PAGE));
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stored under the same keys the arguments use.
        outState.putSerializable(DEPARTMENT, mDepartment);
        outState.putSerializable(SEARCH_DOCT_DEPT_RES_ENTITY, mDeptResEntity);
        outState.putString(KEY_WORD, mKeyword);
    }

    protected String getNoDataIndication() {
        return "没有医生";
    }

    ;

}
