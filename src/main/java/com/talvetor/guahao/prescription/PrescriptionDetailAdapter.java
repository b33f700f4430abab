package com.talvetor.guahao.prescription;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvetor.guahao.adapter.BaseItemListAdapter;
import com.talvetor.plat.xiaoshan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Drugs of one prescription: drug name, then specification, quantity and usage. Starts empty;
 * setList replaces the rows.
 */
public class PrescriptionDetailAdapter extends BaseItemListAdapter<PrescriptionDetailEntity> {

	public PrescriptionDetailAdapter(Activity context) {
		super(context, new ArrayList<PrescriptionDetailEntity>());
	}

	public void setList(List<PrescriptionDetailEntity> list) {
		items = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.chose_medical_listitem, null);
			holder.drugName = (TextView) convertView.findViewById(R.id.tv1);
			holder.info = (TextView) convertView.findViewById(R.id.tv2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PrescriptionDetailEntity drug = items.get(position);
		holder.drugName.setText(drug.getDrugName());
		holder.info.setText("规格：" + drug.getSpecification() + "  数量："
				+ drug.getQuantity() + "  用法：" + drug.getUsage());
		return convertView;
	}

	private class ViewHolder {
		public TextView drugName;
		public TextView info;
	}
}
