package com.talvetor.guahao.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvetor.guahao.reports.ReportEntity;
import com.talvetor.plat.xiaoshan.R;

import java.util.List;

/**
 * Inspection reports of one case history: report name, then report date.
 */
public class MoreCaseHistoryReportListViewAdapter extends BaseItemListAdapter<ReportEntity> {

    public MoreCaseHistoryReportListViewAdapter(Activity context, List<ReportEntity> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.chose_medical_listitem, null);
            holder.name = (TextView) convertView.findViewById(R.id.tv1);
            holder.date = (TextView) convertView.findViewById(R.id.tv2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ReportEntity report = items.get(position);
        holder.name.setText(report.reportName);
        holder.date.setText(report.reportDate);
        return convertView;
    }

    private class ViewHolder {
        public TextView name;
        public TextView date;
    }
}
