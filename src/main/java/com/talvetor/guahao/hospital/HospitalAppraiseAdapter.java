/*
 * Binds HospitalAppraise items to list rows on the appraisal screen. getView inflates
 * item_hospital_appraise only when no recycled row is given and caches the row's child views in a
 * ViewHolder stored as its tag. showView then fills the row from one appraisal. Rows with a
 * follow-up show the added section and the alternate name view, and rows without one hide both.
 * This matters because a recycled row may come from either kind.
 */
package com.talvetor.guahao.hospital;

import android.app.Activity;
import android.content.res.Resources;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.talvetor.guahao.adapter.BaseItemListAdapter;
import com.talvetor.guahao.server.entity.HospitalAppraise;
import com.talvetor.plat.xiaoshan.R;

import java.util.List;

public class HospitalAppraiseAdapter extends BaseItemListAdapter<HospitalAppraise>{
	
	private Resources res;
	public HospitalAppraiseAdapter(Activity context,
			List<HospitalAppraise> list) {
		super(context, list);
		res = context.getResources();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are simply positions, so they shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// New row: inflate it and look up each child once, then keep them in the tag so that
		// recycled rows skip findViewById.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_hospital_appraise, null);
			holder.diseaseTv = (TextView)convertView.findViewById(R.id.item_hospital_appraise_disease);
			holder.nameTv = (TextView)convertView.findViewById(R.id.item_hospital_appraise_name);
			holder.addNameTv = (TextView)convertView.findViewById(R.id.item_hospital_appraise_add_name);
			holder.descriptionTv = (TextView)convertView.findViewById(R.id.item_hospital_appraise_description);
			holder.afterTimeTv = (TextView)convertView.findViewById(R.id.item_hospital_appraise_aftertime);
			holder.timeTv = (TextView)convertView.findViewById(R.id.item_hospital_appraise_time);
			holder.addLayout = (LinearLayout)convertView.findViewById(R.id.item_hospital_appraise_add);
			holder.addDescriptionTv = (TextView)convertView.findViewById(R.id.item_hospital_appraise_add_description);
			holder.addAfterTimeTv = (TextView)convertView.findViewById(R.id.item_hospital_appraise_add_aftertime);
			holder.addTimeTv = (TextView)convertView.findViewById(R.id.item_hospital_appraise_add_time);
			holder.appraiseRb = (RatingBar)convertView.findViewById(R.id.item_hospital_rb);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		HospitalAppraise appraise = items.get(position);
		showView(holder,appraise);
		return convertView;
	}
	
	/**
	 * Caches one row's child views. addNameTv and nameTv receive the same text, and showView keeps
	 * only one of them visible.
	 */
	class ViewHolder{
		private TextView diseaseTv;//病种
		private TextView nameTv;//评价人
		private TextView addNameTv;//补充评价名字
		private TextView descriptionTv;//评价内容
		private TextView afterTimeTv;//就诊时间
		private TextView timeTv;
		private LinearLayout addLayout;//补充评价
		private TextView addDescriptionTv;//补充评价内容
		private TextView addAfterTimeTv;//补充就诊时间
		private TextView addTimeTv;
		private RatingBar appraiseRb;
		
	}
	
	private void showView(ViewHolder holder,HospitalAppraise appraise){
		holder.diseaseTv.setText(appraise.getDisease());
		// Only the first character of the patient name is shown: "张＊＊" becomes "张", and an empty
		// patient string gives an empty name inside the format.
		String name = "";
		if (appraise.getPatient().length() > 0) {
		    name = appraise.getPatient().substring(0, 1);
		}
		holder.nameTv.setText(res.getString(R.string.hospital_appraise_name,name));
		holder.addNameTv.setText(res.getString(R.string.hospital_appraise_name,name));
		holder.descriptionTv.setText(appraise.getDescription());
		// afterTimeTv receives the appraisal date, while timeTv receives getAfterTime formatted
		// through hospital_appraise_after_time.
		holder.afterTimeTv.setText(appraise.getTime());
		holder.timeTv.setText(res.getString(R.string.hospital_appraise_after_time, appraise.getAfterTime()));
		// The score is applied as raw progress, so its scale must match the RatingBar's maximum in
		// the row layout.
		holder.appraiseRb.setProgress(appraise.getScore());
		
		if(appraise.isHasAdd()){
			holder.addLayout.setVisibility(View.VISIBLE);
			holder.addNameTv.setVisibility(View.VISIBLE);
			holder.nameTv.setVisibility(View.GONE);
			// The follow-up text is wrapped in a grey font tag, inserted into the format string
			// and parsed by Html.fromHtml, so any markup in the text is rendered as HTML.
			String addDescription = "<font color=#666666>"+appraise.getAddDescription()+"</font>";
			addDescription = res.getString(R.string.hospital_appraise_add_description,addDescription);
			holder.addDescriptionTv.setText(Html.fromHtml(addDescription));
			holder.addAfterTimeTv.setText(appraise.getAddTime());
			holder.addTimeTv.setText(res.getString(R.string.hospital_appraise_after_time, appraise.getAddAfterTime()));
		}else {
			// Visibilities are reset here because the recycled row may last have shown a
			// follow-up.
			holder.addNameTv.setVisibility(View.GONE);
			holder.nameTv.setVisibility(View.VISIBLE);
			holder.addLayout.setVisibility(View.GONE);
		}
	}

}
