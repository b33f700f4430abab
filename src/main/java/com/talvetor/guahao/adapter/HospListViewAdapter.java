/*
 * Binds hospital summaries to list rows of name, level and photo, keeping the child views in a
 * holder stored on each row's tag so recycled rows skip the lookups. Photos show a bundled
 * placeholder until the shared lazy image loader fills in a present address, and the patient count
 * view is hidden on every row.
 */
package com.talvetor.guahao.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageLoader;
import com.talvetor.guahao.server.entity.HospitalBriefEntity;
import com.talvetor.plat.xiaoshan.R;

import java.util.List;

public class HospListViewAdapter extends BaseItemListAdapter<HospitalBriefEntity> {

	private ImageLoader imageLoader = null;

	public HospListViewAdapter(Activity context,
			List<HospitalBriefEntity> list) {
		super(context, list);
		imageLoader = ImageLoader.getInstance(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final HospitalBriefEntity entity = items.get(position);
		ItemView itemView = null;

		if (convertView == null) {
			itemView = new ItemView();
			convertView = inflater.inflate(R.layout.hospital_list_item, null);
			itemView.hospName = (TextView) convertView
					.findViewById(R.id.hosp_list_hosp_name);
			itemView.hospLevel = (TextView) convertView
					.findViewById(R.id.hosp_list_hosp_level);
			itemView.hospPhoto = (ImageView) convertView
					.findViewById(R.id.hosp_list_hosp_photo);
			itemView.hospPatientNumber = (TextView) convertView
					.findViewById(R.id.hosp_list_patient_number);
			convertView.setTag(itemView);
		} else {
			itemView = (ItemView) convertView.getTag();
		}
		itemView.hospName.setText(entity.getHospName());
		// A null or blank level falls back to a fixed placeholder text, so a recycled row never
		// keeps the previous hospital's level.
		if (entity.getHospLevel() != null && !entity.getHospLevel().trim().equals("")) {
			itemView.hospLevel.setText(entity.getHospLevel());
		} else {
			itemView.hospLevel.setText("无等级信息");
		}
		if (entity.getHospPhotoAddr() != null && !entity.getHospPhotoAddr().trim().equals("")) {
			// Setting the placeholder first clears any image left on a recycled row while the
			// loader fetches this one.
			itemView.hospPhoto.setImageResource(R.drawable.hosp_pic);
			imageLoader.displayImage(entity.getHospPhotoAddr(), itemView.hospPhoto);
		} else {
			itemView.hospPhoto.setImageResource(R.drawable.hosp_pic);
		}
		
		itemView.hospPatientNumber.setVisibility(View.GONE);

		return convertView;
	}

	/**
	 * Shortens counts of 10000 or more to 万 units with one decimal digit, dropping a zero decimal:
	 * 12345 gives 12 and digit 2, so "1.2万", while 20000 gives "2万". Smaller or unparsable input
	 * is returned unchanged.
	 */
	private String dealNum(String numStr){
		int num;
		try {
			num = Integer.parseInt(numStr);
			if(num<10000){
				return numStr;
			}
		} catch (Exception e) {
			return numStr;
		}
		if(num / 1000 % 10 == 0){
			numStr = num / 10000 + "万";
		}else {
			numStr = num / 10000 + "." + num / 1000 % 10 + "万";
		}
		return numStr;
	}
	
	private final class ItemView {
		public TextView hospName;
		public TextView hospLevel;
		public TextView hospPatientNumber;
		public ImageView hospPhoto;
	}
}
