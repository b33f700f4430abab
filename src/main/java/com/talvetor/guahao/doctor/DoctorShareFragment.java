/*
 * Shows a paged list of a doctor's comments under a header that summarises the doctor's experience
 * count and attitude rating. The doctor entity arrives in the arguments bundle and is read in
 * onViewCreated. Each load asks the server stub for the next page of ten comments and stores the
 * total page and record counts on the list view. createAdapter inflates the header, and
 * onLoadFinished refills it from the entity after every page.
 */
package com.talvetor.guahao.doctor;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.content.Loader;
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
import com.talvetor.plat.xiaoshan.R;

import java.util.ArrayList;
import java.util.List;

public class DoctorShareFragment extends
		PagedItemListFragment<Comment> {
	/**
	 * Number of comments requested per page.
	 */
	private final int pageSize = 10;
	@Inject
	IGuahaoServerStub mStub;
	private TextView numTv;
	private TextView attitudeTv;
	private HorizontalChartView attitudeHct;
	private Resources res;
	private DoctorHomePageEntity entity;
	private static final String DOCT_ENTITY = "doctEntity";

	public static DoctorShareFragment createInstance(DoctorHomePageEntity entity) {
		DoctorShareFragment fragment = new DoctorShareFragment();
		Bundle b = new Bundle();
		b.putSerializable(DOCT_ENTITY, entity);
		fragment.setArguments(b);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Resources are cached here for formatting the attitude text in onLoadFinished.
		res = this.getActivity().getResources();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// A transparent selector means tapping a comment row shows no highlight.
		getListView().setSelector(
				getResources().getDrawable(android.R.color.transparent));
		entity = (DoctorHomePageEntity) getArguments().getSerializable(
				DOCT_ENTITY);
	}

	@Override
	public Loader<List<Comment>> onCreateLoader(int id, Bundle args) {
		return new ThrowableLoader<List<Comment>>(getActivity(),
				items) {
			@Override
			public List<Comment> loadData() throws Exception {
				// A fixed filter list passed unchanged to getComments with every page request.
				List<Integer> list = new ArrayList<Integer>();
				list.add(0);
				list.add(1);
				list.add(4);
				// Requests the page after the list view's current page, ten comments at a time.
				ResultListEntity<Comment> resultListEntity = mStub
						.getComments(entity.getExpertId(), pageSize,
								getListView().getCurrentPage() + 1, list);

				// Totals from each response are stored on the list view for its paging.
				listView.setTotalPageNumber(resultListEntity.getPageCount());
				listView.setRecordCount(resultListEntity.getRecordCount());

				return resultListEntity.getResultList();
			}
		};
	}

	protected void configureList(Activity activity, ListView listView) {
		// The divider is cleared before the base class configures the list.
		listView.setDivider(null);
		super.configureList(activity, listView);
	}

	@Override
	public void onLoadFinished(Loader<List<Comment>> loader,
			List<Comment> items) {
		super.onLoadFinished(loader, items);
		// The header views are assigned only in initHeadView, which runs from createAdapter, so
		// this depends on the adapter having been created first.
		numTv.setText("" + entity.getExperienceNum());
		attitudeTv.setText(res.getString(
				R.string.item_attention_doctor_share_after_attitude,
				entity.getAttitude() + "%"));
		// Starts at 0 and any exception from new Float is swallowed, so an unparseable attitude
		// makes the chart show 0. An attitude of 85 shows the text 85% and passes 0.85 to the
		// chart.
		Float attitude = (float) 0;
		try {
			attitude = new Float(entity.getAttitude());
		} catch (Exception e) {
		}
		attitudeHct.showView(attitude / 100);
	}

	@Override
	protected String getNoDataIndication() {
		return "该医生暂无评价";
	}

	@Override
	protected BaseItemListAdapter<Comment> createAdapter(List<Comment> items) {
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
		// The header is added as not selectable, so taps on it are not treated as item clicks.
		getListView().addHeaderView(view, null, false);
	}
}
