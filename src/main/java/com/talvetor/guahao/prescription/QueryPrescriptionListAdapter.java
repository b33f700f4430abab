package com.talvetor.guahao.prescription;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvetor.guahao.adapter.BaseItemListAdapter;
import com.talvetor.guahao.server.entity.PrescriptionEntity;
import com.talvetor.plat.xiaoshan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per patient with that patient's prescriptions under the name. Tapping a prescription
 * opens its detail for the hospital given to the constructor. Starts empty; setList replaces the
 * rows.
 */
public class QueryPrescriptionListAdapter extends BaseItemListAdapter<PrescriptionEntity> {

	private String hospitalId;

	public QueryPrescriptionListAdapter(Activity context, String hospitalId) {
		super(context, new ArrayList<PrescriptionEntity>());
		this.hospitalId = hospitalId;
	}

	public void setList(List<PrescriptionEntity> list) {
		items = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.gh_patient_group_item, null);
		}
		final PrescriptionEntity entity = items.get(position);
		((TextView) convertView.findViewById(R.id.group_name)).setText(entity.getPatientName());
		LinearLayout recipes = (LinearLayout) convertView.findViewById(R.id.group_items);
		// The prescription rows are rebuilt on every bind.
		recipes.removeAllViews();
		for (final PrescriptionListEntity recipe : entity.getList()) {
			View row = inflater.inflate(R.layout.chose_medical_listitem, recipes, false);
			((TextView) row.findViewById(R.id.tv1)).setText(recipe.getRecipeName());
			((TextView) row.findViewById(R.id.tv2)).setText("主治医生：" + recipe.getExpertName()
					+ "  收费时间：" + recipe.getFeeDate());
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, PrescriptionDetailActivity.class);
					intent.putExtra("prescriptionEntity", entity);
					intent.putExtra("recipe", recipe);
					intent.putExtra("hospId", hospitalId);
					intent.putExtra("patientId", entity.getPatientId());
					context.startActivity(intent);
				}
			});
			recipes.addView(row);
		}
		return convertView;
	}
}
