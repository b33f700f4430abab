/*
 * Fills each row of the free-clinic doctor list from a RecommendDoctor. A ViewHolder caches the
 * child views in the row's tag so recycled rows skip the lookups. The doctor photo is loaded
 * asynchronously over a placeholder. The badge shows "咨询" in green or "已满" in gray, depending on
 * the doctor's remaining volunteer count.
 */
package com.talvetor.guahao.consult;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageLoader;
import com.talvetor.guahao.adapter.BaseItemListAdapter;
import com.talvetor.guahao.util.ThumbnailUtils;
import com.talvetor.plat.xiaoshan.R;

import java.util.List;

public class FreeExpertAdapter extends BaseItemListAdapter<RecommendDoctor> {

	public FreeExpertAdapter(Activity context,List<RecommendDoctor> items) {
		super(context, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder = null;
		// A row is inflated and its children looked up only when the list has no recycled view;
		// otherwise the holder stored in the tag is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
			                        R.layout.free_expert_item, null);
			holder.iv_expert_head = (ImageView) convertView
			                        .findViewById(R.id.iv_expert_head);
			holder.tv_name = (TextView) convertView
			                        .findViewById(R.id.tv_expert_name);
			holder.tv_expert_tech = (TextView) convertView
			                        .findViewById(R.id.tv_expert_tech);
			holder.tv_expert_hospital = (TextView) convertView
			                        .findViewById(R.id.tv_expert_hospital);
			holder.tv_expert_goodat = (TextView) convertView
			                        .findViewById(R.id.tv_expert_goodat);
			holder.tv_consult_state = (TextView) convertView
			                        .findViewById(R.id.tv_consult_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 获取entity
		RecommendDoctor entity = items.get(position);
		// The placeholder is set first so a recycled row does not keep showing the previous
		// doctor's photo while the new one loads.
		Drawable drawable = context.getResources().getDrawable(R.drawable.doctor_photo);
		// 头像
		holder.iv_expert_head.setImageDrawable(drawable);
		ImageLoader.getInstance(context).displayImage(
				ThumbnailUtils.getThumbnailUrlForHeadImage(entity.getDoctorPhoto()),
		                        holder.iv_expert_head);
		// 姓名
		holder.tv_name.setText(entity.getDoctorName());

		// 职称
		holder.tv_expert_tech.setText(entity.getDoctorTechnicalTitle());

		// 医院
		holder.tv_expert_hospital.setText(entity.getHospitalName() + "-"
		                        + entity.getDepartmentName());

		// 擅长
		holder.tv_expert_goodat.setText("擅长：" + entity.getFeature());
		
		// 咨询状态
		int num = entity.getVolunteerRemainCount();
		// Only a positive count marks the doctor as available. For example, 3 shows the green "咨询"
		// badge, while 0 or a negative count shows the gray "已满" badge.
		if (num > 0) {
			holder.tv_consult_state.setText("咨询");
			holder.tv_consult_state
			                        .setBackgroundResource(R.drawable.icon_yizhen_green);
		} else {
			holder.tv_consult_state.setText("已满");
			holder.tv_consult_state
			                        .setBackgroundResource(R.drawable.icon_yizhen_gray);
		}
		return convertView;
	}

	/**
	 * Holds the six child views found once per inflated row.
	 */
	private class ViewHolder {
		ImageView iv_expert_head;
		TextView tv_name;
		TextView tv_expert_tech;// 职称
		TextView tv_expert_hospital;
		TextView tv_expert_goodat;// 擅长
		TextView tv_consult_state;// 咨询状态
	}

}
