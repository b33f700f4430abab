package com.talvetor.guahao.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvetor.guahao.server.entity.SearchDoctDeptResEntity;
import com.talvetor.plat.xiaoshan.R;

import java.util.List;

/**
 * Departments found in one hospital: department name, then the number of doctors.
 */
public class SearchDeptListAdapter extends BaseItemListAdapter<SearchDoctDeptResEntity> {

    public SearchDeptListAdapter(Activity context, List<SearchDoctDeptResEntity> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.chose_medical_listitem, null);
            holder.deptName = (TextView) convertView.findViewById(R.id.tv1);
            holder.doctNum = (TextView) convertView.findViewById(R.id.tv2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SearchDoctDeptResEntity dept = items.get(position);
        holder.deptName.setText(dept.getDeptName());
        holder.doctNum.setText(context.getString(R.string.doctor_list_doct_num,
                String.valueOf(dept.getDoctNum())));
        return convertView;
    }

    private class ViewHolder {
        public TextView deptName;
        public TextView doctNum;
    }
}
