/*
 * Lists the inspection and examination reports of one case history record, loaded from the stub by
 * dossier id, and opens a report's detail on tap. The factory sets the three ids both as fields
 * and as arguments. onViewCreated reads them back from the arguments before calling the base
 * class, so a recreated fragment gets them back too.
 */
package com.talvetor.guahao.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ListView;

import com.google.inject.Inject;
import com.talvetor.guahao.adapter.BaseItemListAdapter;
import com.talvetor.guahao.adapter.MoreCaseHistoryReportListViewAdapter;
import com.talvetor.guahao.reports.ReportDetailActivity;
import com.talvetor.guahao.reports.ReportEntity;
import com.talvetor.guahao.server.entity.BasicEntity;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ThrowableLoader;

import java.util.List;

/**
 * 更多就诊报告的时候获取的检验检查报告单
 */
public class MoreCaseHistoryDataInspectionReportFragment extends
		ItemListFragment<ReportEntity> {

	/**
	 * Only the dossier id is used to load the list; the patient id is forwarded to the detail
	 * screen.
	 */
	private String dossierId;
	private String hospitalId;
	private String patientId;
	@Inject
	private IGuahaoServerStub mStub;

	public static MoreCaseHistoryDataInspectionReportFragment createInstance(
			String hospitalId, String patientId, String dossierId) {
		MoreCaseHistoryDataInspectionReportFragment f = new MoreCaseHistoryDataInspectionReportFragment();
		f.hospitalId = hospitalId;
		f.patientId = patientId;
		f.dossierId = dossierId;
		Bundle args = new Bundle();
		args.putString(ARG_HOSPITAL_ID, hospitalId);
		args.putString(ARG_PATIENT_ID, patientId);
		args.putString(ARG_DOSSIER_ID, dossierId);
		f.setArguments(args);
		return f;
	}

	private static final String ARG_HOSPITAL_ID = "hospitalId";
	private static final String ARG_PATIENT_ID = "patientId";
	private static final String ARG_DOSSIER_ID = "dossierId";

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Bundle args = getArguments();
		// Without arguments, the fields keep any values the factory set.
		if (args != null) {
			hospitalId = args.getString(ARG_HOSPITAL_ID);
			patientId = args.getString(ARG_PATIENT_ID);
			dossierId = args.getString(ARG_DOSSIER_ID);
		}
		super.onViewCreated(view, savedInstanceState);

	}

	@Override
	protected void configureList(Activity activity, ListView listView) {
		super.configureList(activity, listView);
		// Zero divider height removes the lines between report rows.
		listView.setDividerHeight(0);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// No header is added here, so the position indexes items directly; the hospital, report id
		// and type come from the tapped report itself.
		Intent i = ReportDetailActivity.createIntent(
				items.get(position).hospitalId, items.get(position).reportId,
				items.get(position).reportType, patientId, getActivity());
		// Adds an int extra 1001 under this key for the detail activity.
		i.putExtra("isFromCaseHistroyDetail", 1001);
		startActivity(i);
	}

	@Override
	public Loader<List<ReportEntity>> onCreateLoader(int id, Bundle args) {
		return new ThrowableLoader<List<ReportEntity>>(getActivity(), items) {
			@Override
			public List<ReportEntity> loadData() throws Exception {
				// The whole report list for the dossier is fetched in one call.
				return mStub.getJCGBList(dossierId);
			}
		};
	}

	@Override
	protected BaseItemListAdapter<ReportEntity> createAdapter(
			List<ReportEntity> items) {
		return new MoreCaseHistoryReportListViewAdapter(getActivity(), items);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected String getNoDataIndication() {
		return "没有检查报告信息";
	}

	/**
	 * Inner, non-static caption/content pair that implements BasicEntity by returning the two
	 * strings given to its constructor.
	 */
	public class Rule implements BasicEntity {
		private String aCaption;
		private String aContent;

		public Rule(String caption, String content) {
			aCaption = caption;
			aContent = content;
		}

		@Override
		public String getCaption() {
			return aCaption;
		}

		@Override
		public String getContent() {
			return aContent;
		}
	}
}
