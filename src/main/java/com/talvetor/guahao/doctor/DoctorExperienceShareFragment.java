/*
 * Shows a doctor's patient comments as a paged list, with a header summarizing the experience
 * count and the satisfaction percentage. createInstance passes the doctor entity in the arguments,
 * and onViewCreated restores it. createAdapter inflates and attaches the header, and the loader
 * then fetches one page of comments per call. onLoadFinished and getNoDataIndication fill the
 * header, so they depend on createAdapter having already assigned the header views. Reaching the
 * top of the list is forwarded to an optional outer listener.
 */
package com.talvetor.guahao.doctor;

import android.app.Activity;
import android.content.res.Resources;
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
import com.talvetor.guahao.adapter.CommentListAdapter;
import com.talvetor.guahao.fragment.PagedItemListFragment;
import com.talvetor.guahao.hospital.HorizontalChartView;
import com.talvetor.guahao.server.entity.Comment;
import com.talvetor.guahao.server.entity.DoctorHomePageEntity;
import com.talvetor.guahao.server.entity.ResultListEntity;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ThrowableLoader;
import com.talvetor.guahao.view.PagedItemListView;
import com.talvetor.plat.xiaoshan.R;

import java.util.ArrayList;
import java.util.List;

public class DoctorExperienceShareFragment extends
        PagedItemListFragment<Comment> implements PagedItemListView.ITopListener {
    private static final String DOCT_ENTITY = "doctEntity";
    private DoctorHomePageEntity entity;
    /**
     * Number of comments requested per page.
     */
    private final int pageSize = 10;
    private Resources res;
    private TextView numTv;
    private TextView attitudeTv;
    private HorizontalChartView attitudeHct;

    @Inject
    IGuahaoServerStub mStub;
    private PagedItemListView.ITopListener topListener;

    public static DoctorExperienceShareFragment createInstance(
            DoctorHomePageEntity entity) {
        DoctorExperienceShareFragment fragment = new DoctorExperienceShareFragment();
        Bundle b = new Bundle();
        b.putSerializable(DOCT_ENTITY, entity);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Cached for the header string formatting done later in onLoadFinished and
        // getNoDataIndication.
        res = getActivity().getResources();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getListView().setSelector(
                getResources().getDrawable(android.R.color.transparent));
        entity = (DoctorHomePageEntity) getArguments().getSerializable(
                DOCT_ENTITY);
        // Makes this fragment receive the list's top events, which onTop then passes on.
        getListView().setITopListener(this);
    }

    @Override
    public Loader<List<Comment>> onCreateLoader(int id, Bundle args) {
        // Each load asks for the page after the list's current one, e.g. current page 2 loads page
        // 3. The total page and record counts are copied onto the list view so it can tell whether
        // more pages remain.
        return new ThrowableLoader<List<Comment>>(getActivity(), items) {
            @Override
            public List<Comment> loadData() throws Exception {
                List<Integer> list = new ArrayList<Integer>();
                list.add(0);
                list.add(1);
                list.add(4);
                // This local shadows the entity field, hence the qualified reference to the
                // doctor's expert id.
                ResultListEntity<Comment> entity = mStub.getComments(
                        DoctorExperienceShareFragment.this.entity.getExpertId(),
                        pageSize,
                        getListView().getCurrentPage() + 1, list);
                listView.setTotalPageNumber(entity.getPageCount());
                listView.setRecordCount(entity.getRecordCount());
                return entity.getResultList();
            }
        };
    }

    @Override
    protected void configureList(Activity activity,
            ListView listView) {
        // Removing the divider before the superclass configures the list.
        listView.setDivider(null);
        super.configureList(activity, listView);
    }

    @Override
    public void onLoadFinished(Loader<List<Comment>> loader,
            List<Comment> items) {
        super.onLoadFinished(loader, items);
        listView.setVisibility(View.VISIBLE);
        // Header counts come from the doctor entity, not from the loaded page.
        int num = entity.getExperienceNum();
        String numStr = "<font color=#2A7CE5><big>" + num + "</big></font>条";
        numTv.setText(Html.fromHtml(numStr));
        String attentionStr = res.getString(R.string.doctor_attention_tip);
        String attention = String.format(attentionStr,
                "<font color=#2A7CE5>" + entity.getAttitude()
                        + "%满意</font>");
        attitudeTv.setText(Html.fromHtml(attention));

        // Attitude is parsed as a float percentage and scaled for the chart, e.g. "96" gives 0.96;
        // if parsing fails the chart shows 0.
        Float attitude = 0.0f;
        try {
            attitude = new Float(entity.getAttitude());
        } catch (Exception e) {
        }
        attitudeHct.showView(attitude / 100);
    }

    @Override
    protected String getNoDataIndication() {
        // Resets the header to zero comments and 0% satisfaction with an empty chart; the empty
        // string means no separate no-data text is shown.
        int num = 0;
        String numStr = "<font color=#2A7CE5><big>" + num + "</big></font>条";
        numTv.setText(Html.fromHtml(numStr));
        String attentionStr = res.getString(R.string.doctor_attention_tip);
        String attention = String.format(attentionStr,
                "<font color=#2A7CE5>0%满意</font>");

        attitudeTv.setText(Html.fromHtml(attention));
        Float attitude = 0.0f;
        attitudeHct.showView(attitude / 100);
        return "";
    }

    @Override
    protected BaseItemListAdapter<Comment> createAdapter(List<Comment> items) {
        // Header views are created here, so the fields used by onLoadFinished and
        // getNoDataIndication exist only after this call.
        initHeadView();
        return new CommentListAdapter(getActivity(), items);
    }

    private void initHeadView() {
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.doctor_share_headview, null);
        numTv = (TextView) view.findViewById(R.id.doctor_share_num);
        attitudeTv = (TextView) view.findViewById(R.id.doctor_share_attitude);
        attitudeHct = (HorizontalChartView) view
                .findViewById(R.id.doctor_share_chart_attitude);
        // Added as a non-selectable header, so taps on the summary are not treated as item clicks.
        getListView().addHeaderView(view, null, false);
    }

    @Override
    public void onTop() {
        if (topListener != null)
            topListener.onTop();
    }

    public void setTopListener(PagedItemListView.ITopListener topListener) {
        this.topListener = topListener;
    }

}
