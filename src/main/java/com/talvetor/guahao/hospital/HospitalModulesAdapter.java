/*
 * Supplies list rows for hospital modules: each row takes its icon from the hospital_modules_icon
 * typed array at the same position, its title and description from the module, and shows the
 * unopened indicator only when the module is not open. Rows are recycled through a ViewHolder
 * stored in each view's tag, so inflation and view lookups happen only for new rows.
 */
package com.talvetor.guahao.hospital;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvetor.plat.xiaoshan.R;

import java.util.ArrayList;

public class HospitalModulesAdapter extends BaseAdapter {

	private ArrayList<HospitalModules> modules;
	private LayoutInflater inflater;
	/**
	 * Icons are looked up by list position, so this array needs at least as many entries as there
	 * are modules.
	 */
	private TypedArray ids;

	public HospitalModulesAdapter(Context context,
			ArrayList<HospitalModules> modules) {
		this.modules = modules;
		this.inflater = LayoutInflater.from(context);
		ids = context.getResources()
				.obtainTypedArray(R.array.hospital_modules_icon);
	}

	@Override
	public int getCount() {
		return modules.size();
	}

	@Override
	public Object getItem(int position) {
		return modules.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_hospital_modules, null);
			viewHolder = new ViewHolder();
			viewHolder.iconIv = (ImageView) convertView
					.findViewById(R.id.hospital_modules_icon);
			viewHolder.titleTv = (TextView) convertView
					.findViewById(R.id.hospital_modules_title);
			viewHolder.descriptionTv = (TextView) convertView
					.findViewById(R.id.hospital_modules_description);
			viewHolder.unOpenIv = (ImageView) convertView
					.findViewById(R.id.hospital_modules_unopen);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		HospitalModules module = modules.get(position);
		viewHolder.iconIv.setImageDrawable(ids.getDrawable(position));
		viewHolder.titleTv.setText(module.getTitleRes());
		viewHolder.descriptionTv.setText(module.getDescriptionRes());
		// Visibility is set in both branches so a recycled row does not keep the indicator state
		// of the module it showed before.
		if (module.isOpen()) {
			viewHolder.unOpenIv.setVisibility(View.GONE);
		} else {
			viewHolder.unOpenIv.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		private ImageView iconIv;
		private TextView titleTv;
		private TextView descriptionTv;
		private ImageView unOpenIv;
	}
}
