/*
 * Binds consultation messages to list rows, inflating one row layout per item and caching its
 * child views in a holder stored as the row's tag. getView picks each row's caption, avatar and
 * two flag icons from the message's type, doctor id and state. Avatars other than the fixed
 * reminder icon are fetched through the shared ImageLoader from a thumbnail URL.
 */
package com.talvetor.guahao.consult;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageLoader;
import com.talvetor.guahao.adapter.BaseItemListAdapter;
import com.talvetor.guahao.dao.ConsultMessage;
import com.talvetor.guahao.util.ThumbnailUtils;
import com.talvetor.guahao.util.ViewUtils;
import com.talvetor.plat.xiaoshan.R;

import java.util.List;

public class ConsultAdapter extends BaseItemListAdapter<ConsultMessage> {
	private ImageLoader imageLoader;

	public ConsultAdapter(Activity context, List<ConsultMessage> list) {
		super(context, list);
		imageLoader = ImageLoader.getInstance(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		final ConsultMessage entity = items.get(position);
		// Recycled rows reuse the holder from the tag, so findViews runs only once per inflated
		// row.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.consult_list_item, null);
			findViews(convertView, viewHolder);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// A null item leaves a recycled row showing whatever it last displayed.
		if (entity != null) {
			viewHolder.nameTxt.setText(entity.get_userName());
			viewHolder.consultContext.setText(entity.get_content());
			// Type 6 with doctor id "0" gets the fixed caption and tip icon and no network image;
			// get_type and get_state are unboxed, so a null in either throws here.
			if (entity.get_type().intValue() == 6
					&& "0".equals(entity.get_doctorId())) {
				viewHolder.nameTxt.setText("关注提醒");
				viewHolder.headImage.setImageResource(R.drawable.consult_tip);
			} else {
				// The placeholder is set before the load so a recycled row doesn't keep the
				// previous item's avatar while the thumbnail loads.
				viewHolder.headImage.setImageResource(R.drawable.doctor_photo);
				imageLoader.displayImage(ThumbnailUtils
						.getThumbnailUrlForHeadImage(entity.get_photo()),
						viewHolder.headImage);
			}
			// doctorFlag gets setGone false for types 5, 7 and 8 and true for every other type,
			// including 6.
			if(entity.get_type().intValue() == 5 || entity.get_type().intValue() == 7|| entity.get_type().intValue() == 8){
				ViewUtils.setGone(viewHolder.doctorFlag, false);
			}else{
				ViewUtils.setGone(viewHolder.doctorFlag, true);
			}
			
			if (entity.get_state().intValue() == 1) {
				ViewUtils.setGone(viewHolder.readFlag, false);
			}else{
				ViewUtils.setGone(viewHolder.readFlag, true);
			}
			
		}
		return convertView;
	}

	private void findViews(View convertView, ViewHolder viewHolder) {
		viewHolder.nameTxt = (TextView) convertView
				.findViewById(R.id.doctor_name);
		viewHolder.headImage = (ImageView) convertView
				.findViewById(R.id.doctor_photo);
		viewHolder.consultContext = (TextView) convertView
				.findViewById(R.id.consult_context);
		viewHolder.doctorFlag = (ImageView) convertView
				.findViewById(R.id.doctor_flag);
		viewHolder.readFlag = (ImageView) convertView
				.findViewById(R.id.read_flag);
	}

	private static class ViewHolder {
		public TextView nameTxt;
		public ImageView headImage;
		public TextView consultContext;
		public ImageView doctorFlag;
		public ImageView readFlag;
	}

}
