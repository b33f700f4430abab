/*
 * Renders the first-aid contact list for MemrlistActivity and supports removing a row by position.
 * Each row shows the name, nickname, phone number and a photo chosen from the sex field, recycled
 * through ViewHolder. Rows report view type 1 for registered-user entries and 0 otherwise. The
 * list's swipe menu uses that type to decide which rows get a delete action.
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

public class MemrAdapter extends CommonAdapter<FirstAidPatient> {

	public MemrAdapter(Context context, List<FirstAidPatient> data) {
		super(context, data);
	}

	public void removeView(int position) {
		// Removes the entry from the shared data list directly; notifyDataSetChanged then redraws
		// the rows, and getCount reflects the removal, which MemrlistActivity.showDataView relies
		// on.
		data.remove(position);
		notifyDataSetChanged();
	}

	@Override
	public int getViewTypeCount() {
		// Declares two types so the list keeps recycled rows for registered and other entries
		// apart.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Only the exact string "1" counts as a registered user; any other value gives type 0.
		if (getItem(position).getIsreguser().equals("1"))
			return 1;
		else
			return 0;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		ViewHolder viewHolder = ViewHolder.getInstance(context, position,
				convertView, parent, R.layout.gh_memr_list_item);
		TextView name = (TextView) viewHolder.getView(R.id.name);
		TextView nickname = (TextView) viewHolder.getView(R.id.nickname);
		TextView phoneNum = (TextView) viewHolder.getView(R.id.phoneNum);
		ImageView headImage = (ImageView) viewHolder.getView(R.id.memer_iv);

		FirstAidPatient firstAidPatient = getItem(position);

		name.setText(firstAidPatient.getName());
		name.setTextColor(context.getResources().getColor(
				R.color.common_text_color_1));
		nickname.setText(firstAidPatient.getNickname());
		phoneNum.setText("手机：" + firstAidPatient.getLinktelephone());
		phoneNum.setTextColor(context.getResources().getColor(
				tb.confclient.R.color.light_gray));

		// The default photo is reset on every bind because rows are reused; a sex value containing
		// 男 is tested before 女.
		headImage.setImageResource(R.drawable.photo_default);
		if (!TextUtils.isEmpty(firstAidPatient.getSex())) {
			if (firstAidPatient.getSex().indexOf("男") != -1) {
				headImage.setImageResource(R.drawable.photo_male);
			} else if (firstAidPatient.getSex().indexOf("女") != -1) {
				headImage.setImageResource(R.drawable.photo_female);
			}
		}
		return viewHolder.getConvertView();
	}
}
