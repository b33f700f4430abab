/*
 * Binds each ExpertConsultHistory to a list row showing masked patient name, age, sex, reason and
 * date. Row views are reused through a ViewHolder kept in the view's tag.
 */
package com.talvetor.guahao.consult;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvetor.guahao.adapter.BaseItemListAdapter;
import com.talvetor.guahao.message.StringUtils;
import com.talvetor.plat.xiaoshan.R;

import java.util.List;

public class ConsultExpertHistoryAdapter extends BaseItemListAdapter<ExpertConsultHistory> {

	public ConsultExpertHistoryAdapter(Activity context,
			List<ExpertConsultHistory> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		// A new row is inflated only when there is no recycled view; recycled views supply their
		// TextViews from the tag.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.consult_expert_history_item, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_patient_name);
			holder.tv_age = (TextView) convertView.findViewById(R.id.tv_patient_age);
			holder.tv_sex = (TextView) convertView.findViewById(R.id.tv_patient_sex);
			holder.tv_reason = (TextView) convertView.findViewById(R.id.tv_consult_reason);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_consult_date);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		ExpertConsultHistory history = items.get(position);
		holder.tv_name.setText(setName(history.getPatientName()));
		// The age is shown with the 岁 suffix, e.g. 35 becomes "35岁".
		holder.tv_age.setText(history.getPatientAge()+"岁");
		// Only 1 shows 男; any other value, including 0, shows 女.
		if(history.getSex() == 1){
			holder.tv_sex.setText("男");
		}else{
			holder.tv_sex.setText("女");
		}
		holder.tv_reason.setText(history.getConsultReason());
		holder.tv_date.setText(history.getConsultDate());
		return convertView;
	}
	 private class ViewHolder{
		 private TextView tv_name;
		 private TextView tv_age;
		 private TextView tv_sex;
		 private TextView tv_reason;
		 private TextView tv_date;
	 }

	// Masks the patient name, keeping only the first character
	private CharSequence setName(String name) {
		// For example, "张三" becomes "张*" and "李" becomes "李*". A name that StringUtils treats as
		// null, or an empty name, is returned unchanged.
		if(StringUtils.isNull(name)==false&&name.length()>0){
			String str = name.substring(0, 1);
			str += "*";
			return str;
		}else{
			return name;
		}
    }

}
