package com.talvetor.guahao.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvetor.guahao.prescription.PrescriptionListEntity;
import com.talvetor.plat.xiaoshan.R;

import java.util.List;

/**
 * Prescriptions of one case history: prescription name, then doctor and fee date.
 */
public class MoreCaseHistoryPrescriptionListViewAdapter extends
        BaseItemListAdapter<PrescriptionListEntity> {

    public MoreCaseHistoryPrescriptionListViewAdapter(Activity context,
            List<PrescriptionListEntity> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.chose_medical_listitem, null);
            holder.name = (TextView) convertView.findViewById(R.id.tv1);
            holder.info = (TextView) convertView.findViewById(R.id.tv2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PrescriptionListEntity recipe = items.get(position);
        holder.name.setText(recipe.getRecipeName());
        holder.info.setText("主治医生：" + recipe.getExpertName() + "  收费时间：" + recipe.getFeeDate());
        return convertView;
    }

    private class ViewHolder {
        public TextView name;
        public TextView info;
    }
}
