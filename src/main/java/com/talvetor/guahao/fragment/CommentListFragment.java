/*
 * Shows a doctor's comments a page at a time, optionally limited to one disease. createInstance
 * stores both ids in the arguments, and onViewCreated reads them back. The loader then asks the
 * server stub for the next page of eight comments. Each load also writes the total page and record
 * counts onto the list view before returning that page's items.
 */
package com.talvetor.guahao.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ListView;

import com.google.inject.Inject;
import com.talvetor.guahao.adapter.BaseItemListAdapter;
import com.talvetor.guahao.adapter.CommentListAdapter;
import com.talvetor.guahao.server.entity.Comment;
import com.talvetor.guahao.server.entity.ResultListEntity;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ThrowableLoader;
import com.talvetor.plat.xiaoshan.R;

import java.util.ArrayList;
import java.util.List;

public class CommentListFragment extends PagedItemListFragment<Comment> {

    private static final String DOCT_ID = "doctId";
    private static final String DISEASE_ID = "diseaseId";

    /**
     * Number of comments requested per page by both queries.
     */
    private static final int DEFAULT_PAGE_SIZE = 8;

    private String doctId;
    private String diseaseId;

    @Inject
    private IGuahaoServerStub mStub;

    public static CommentListFragment createInstance(String doctId) {
        // Without a disease id, the loader uses the doctor-wide comment query.
        return createInstance(doctId, null);
    }

    public static CommentListFragment createInstance(String doctId,
            String diseaseId) {
        CommentListFragment instance = new CommentListFragment();
        Bundle b = new Bundle();
        b.putString(DOCT_ID, doctId);
        // The disease key is left out when null, so getString returns null later and the
        // doctor-wide branch is taken.
        if (diseaseId != null) {
            b.putString(DISEASE_ID, diseaseId);
        }
        instance.setArguments(b);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void configureList(Activity activity, ListView listView) {
        super.configureList(activity, listView);

        listView.setDividerHeight(0);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A transparent selector, so tapped rows show no highlight.
        getListView().setSelector(
                getResources().getDrawable(android.R.color.transparent));

        Bundle b = getArguments();
        doctId = b.getString(DOCT_ID);
        diseaseId = b.getString(DISEASE_ID);
    }

    @Override
    public Loader<List<Comment>> onCreateLoader(int id, Bundle args) {
        return new ThrowableLoader<List<Comment>>(getActivity(), items) {

            @Override
            public List<Comment> loadData() throws Exception {
                // The same three record values are passed to whichever query runs below.
                List<Integer> records = new ArrayList<Integer>();
                records.add(Integer.valueOf(0));
                records.add(Integer.valueOf(1));
                records.add(Integer.valueOf(4));
                ResultListEntity<Comment> commentList;
                // Requests the page after getCurrentPage(), e.g. a current page of 0 asks for page
                // 1 of size 8.
                if (diseaseId != null) {
                    commentList = mStub.getDiseaseComment(doctId, diseaseId,
                            DEFAULT_PAGE_SIZE, getListView().getCurrentPage()
                                    + 1, records);
                } else {
                    commentList = mStub.getComments(doctId, DEFAULT_PAGE_SIZE,
                            getListView().getCurrentPage() + 1, records);
                }
                // The totals come from the same response, so the list view's page and record
                // counts match the page just fetched.
                listView.setTotalPageNumber(commentList.getPageCount());
                listView.setRecordCount(commentList.getRecordCount());
                return commentList.getResultList();
            }
        };
    }

    @Override
    protected BaseItemListAdapter<Comment> createAdapter(List<Comment> items) {
        return new CommentListAdapter(getActivity(), items);
    }

    @Override
    protected String getNoDataIndication() {
        return getString(R.string.no_data);
    }

}
