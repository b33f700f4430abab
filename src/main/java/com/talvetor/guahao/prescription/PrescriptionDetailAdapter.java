package com.talvetor.guahao.prescription;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvetor.plat.xiaoshan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Drugs of one prescription: drug name, then specification, quantity and usage. Starts empty;
 * setList replaces the rows.
 */
public class PrescriptionDetailAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<PrescriptionDetailEntity> list = new ArrayList<PrescriptionDetailEntity>();

	public PrescriptionDetailAdapter(Activity context) {
		inflater = LayoutInflater.from(context);
	}

	public void setList(List<PrescriptionDetailEntity> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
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
		PrescriptionDetailEntity drug = list.get(position);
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
