/*
 * List adapter over a case history result whose result list must be non-null. Each row shows the
 * date, weekday and time slot on the first line, and the department, doctor and academic title on
 * the second.
 */
package com.talvetor.guahao.reports;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvetor.guahao.server.entity.DiseaseSituationEntity;
import com.talvetor.guahao.server.entity.ResultListEntity;
import com.talvetor.plat.xiaoshan.R;

public class ChoseMedicalListAdapter extends BaseAdapter {

	private ResultListEntity<DiseaseSituationEntity> situations;
	private Context context;

	public ChoseMedicalListAdapter(
			ResultListEntity<DiseaseSituationEntity> situations, Context context) {
		this.situations = situations;
		this.context = context;
	}

	@Override
	public int getCount() {
		return situations.getResultList().size();
	}

	@Override
	public Object getItem(int position) {
		return situations.getResultList().get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DiseaseSituationEntity dis = situations.getResultList()
				.get(position);
		// A fresh row is inflated on every call; convertView is not reused.
		View view = LayoutInflater.from(context).inflate(R.layout.chose_medical_listitem, null);
		TextView tv1 = (TextView) view.findViewById(R.id.tv1);
		TextView tv2 = (TextView) view.findViewById(R.id.tv2);
		tv1.setText(dis.getDate() + " " + dis.getWeek() + " " + getAPM(dis.getPMAM()));
		tv2.setText(dis.getHospDeptName() + " " + dis.getDoctorName() + " " + dis.getAcademicTitle());
		return view;
	}

	private String getAPM(int i) {
		// Maps slot codes 1 to 4 to morning, afternoon, evening and all day; any other code, such
		// as 0, yields an empty string.
		return i == 1 ? "上午" : (i == 2 ? "下午" : (i == 3 ? "晚间" : (i == 4 ? "全天" : "")));
	}
}
