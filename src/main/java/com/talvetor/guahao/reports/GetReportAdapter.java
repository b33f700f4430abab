package com.talvetor.guahao.reports;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvetor.guahao.adapter.BaseItemListAdapter;
import com.talvetor.plat.xiaoshan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per patient with that patient's reports under the name. Tapping a report opens its
 * detail for the hospital given to the constructor. Starts empty; setData replaces the rows.
 */
public class GetReportAdapter extends BaseItemListAdapter<ReportInfoEntity> {

	private String hospitalId;

	public GetReportAdapter(Activity context, String hospitalId) {
		super(context, new ArrayList<ReportInfoEntity>());
		this.hospitalId = hospitalId;
	}

	public void setData(List<ReportInfoEntity> data) {
		items = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.gh_patient_group_item, null);
		}
		final ReportInfoEntity info = items.get(position);
		((TextView) convertView.findViewById(R.id.group_name)).setText(info.name);
		LinearLayout reports = (LinearLayout) convertView.findViewById(R.id.group_items);
		// The report rows are rebuilt on every bind.
		reports.removeAllViews();
		for (final ReportEntity report : info.items) {
			View row = inflater.inflate(R.layout.chose_medical_listitem, reports, false);
			((TextView) row.findViewById(R.id.tv1)).setText(report.reportName);
			((TextView) row.findViewById(R.id.tv2)).setText(report.reportDate);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					context.startActivity(ReportDetailActivity.createIntent(hospitalId,
							report.reportId, report.reportType, info.patientId, context));
				}
			});
			reports.addView(row);
		}
		return convertView;
	}
}
