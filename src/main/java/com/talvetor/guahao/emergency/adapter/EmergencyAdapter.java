/*
 * Renders each FirstAidPatient as a row showing the nickname prefixed with "为" and a head photo
 * chosen from the sex field. Row views are recycled through ViewHolder, which caches child
 * lookups.
 */
package com.talvetor.guahao.emergency.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvetor.guahao.emergency.info.FirstAidPatient;
import com.talvetor.plat.xiaoshan.R;

import java.util.List;

public class EmergencyAdapter extends CommonAdapter<FirstAidPatient> {

	public EmergencyAdapter(Context context, List<FirstAidPatient> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = ViewHolder.getInstance(context, position,
				convertView, parent,
				R.layout.activity_emergency_item);
		ImageView headImage = (ImageView) viewHolder
				.getView(R.id.item_head);
		TextView nicknameTV = (TextView) viewHolder.getView(R.id.item_txt);
		nicknameTV.setText("为"+getItem(position).getNickname());

		// The default photo is set first so a reused row never keeps the previous patient's photo.
		// An empty sex value, or one containing neither 男 nor 女, keeps the default.
		headImage.setImageResource(R.drawable.photo_default);
		if (!TextUtils.isEmpty(getItem(position).getSex())) {
			// This is a substring check: any sex value containing 男 selects the male photo, and it
			// is tested before 女.
			if (getItem(position).getSex().indexOf("男") != -1) {
				headImage.setImageResource(R.drawable.photo_male);
			} else if (getItem(position).getSex().indexOf("女") != -1) {
				headImage.setImageResource(R.drawable.photo_female);
			}
		}
		return viewHolder.getConvertView();
	}
}
