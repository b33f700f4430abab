/*
 * Binds a list of video consultation orders to list rows, one row per order, showing doctor,
 * hospital, patient, fee and a status label. A trailing null entry is drawn as a shared "load
 * more" footer instead. getView reuses recycled rows through a ViewHolder tag, fills them from the
 * order, then calls handleStatus to set the status text and color. For orders awaiting evaluation
 * it also sets a click handler that opens the evaluation screen via gotoEvaluationPage.
 */
package com.talvetor.guahao.videoconsult;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageLoader;
import com.talvetor.guahao.consult.before.BeforeConsultHistoryEntity;
import com.talvetor.guahao.consult.before.ConsultEvaluateActivity;
import com.talvetor.guahao.util.ThumbnailUtils;
import com.talvetor.plat.xiaoshan.R;

public class MyVideoConsultListAdapter extends BaseAdapter {
	/**
	 * Replaced through setEntity. Every call reads its orders list live rather than from a copy.
	 */
	private VideoConsultListEntity entity;
	private Context context;
	private View moreView;

	public VideoConsultListEntity getEntity() {
		return entity;
	}

	public void setEntity(VideoConsultListEntity entity) {
		this.entity = entity;
	}

	public MyVideoConsultListAdapter(Context context,
			VideoConsultListEntity entity) {
		this.context = context;
		this.entity = entity;
	}

	@Override
	public int getCount() {
		// A null orders list counts as zero rows. getItem and getView call getOrders() without
		// this check.
		return entity.getOrders() == null ? 0 : entity.getOrders().size();
	}

	@Override
	public Object getItem(int position) {
		return entity.getOrders().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int size = entity.getOrders().size();
		// Only the last position is tested for a null entry, which marks the footer. For example,
		// with three entries and a null third, position 2 gets the more view.
		if (position == size - 1 && getItem(position) == null) {
			// The footer is inflated once and then returned every time, ignoring convertView.
			if (moreView == null) {
				moreView = LayoutInflater.from(context).inflate(
						R.layout.more_cell, parent, false);
			}
			return moreView;
		} else {
			// A recycled view with no ViewHolder tag, such as the footer, cannot be rebound, so a
			// fresh item row is inflated instead.
			if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.video_consult_list_item, null);
				ViewHolder holder = new ViewHolder();
				holder.doctorHeadPic = (ImageView) convertView
						.findViewById(R.id.doctor_head_img);
				holder.doctorName = (TextView) convertView
						.findViewById(R.id.doctorName);
				holder.hospitalDepart = (TextView) convertView
						.findViewById(R.id.expertName);
				holder.hospitalName = (TextView) convertView
						.findViewById(R.id.hospitalName);
				holder.clinicFee = (TextView) convertView
						.findViewById(R.id.clinic_fee);
				holder.clinicDate = (TextView) convertView
						.findViewById(R.id.clinic_date);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.unReadSymbol = (ImageView) convertView
						.findViewById(R.id.unReadSymbol);
				holder.orderState = (TextView) convertView
						.findViewById(R.id.clinic_status);
				holder.lineView = convertView.findViewById(R.id.video_consult_line);
				convertView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			final VideoConsultEntity item = entity
					.getOrders().get(position);
			holder.doctorName.setText(item.getDoctorName() + " 医生");
			holder.hospitalDepart.setText(item.getHospDeptName());
			holder.hospitalName.setText(item.getHospitalName());
			// The fee is divided by 100.0 and formatted together with the total time, so a fee of
			// 2550 is passed as 25.5.
			holder.clinicFee.setText(String.format(context.getString(R.string.video_price), item.getFee()/100.0,item.getConsultTotalTime()));
			holder.name.setText(item.getPatientName());
			holder.clinicDate.setText(item.getOrderTimeDesc());
			// A patientRead of 0 shows the unread mark; any other value hides it.
			if (item.getPatientRead() == 0) {
				holder.unReadSymbol.setVisibility(View.VISIBLE);
			} else {
				holder.unReadSymbol.setVisibility(View.GONE);
			}
			handleStatus(holder.orderState, item);
			ImageLoader.getInstance(context).displayImage(
					ThumbnailUtils.getThumbnailUrlForHeadImage(item
							.getDoctorHeadPhoto()), holder.doctorHeadPic);
			return convertView;
		}
	}

	class ViewHolder {
		ImageView doctorHeadPic;
		TextView doctorName;
		TextView hospitalDepart;
		TextView hospitalName;
		TextView clinicFee;
		TextView clinicDate;
		TextView name;
		TextView orderState;
		ImageView unReadSymbol;
		View lineView;
	}

	/**
	 * 按照状态分 主要控制按钮显示逻辑 0：待视频 1：视频中 2：待评价 3：已评价 4：已退款 5：已失效
	 */
	private void handleStatus(TextView orderState, final VideoConsultEntity item) {
		int status = item.getOrderStatus();
		// The background and click listener are cleared first because the row may be recycled from
		// an awaiting-evaluation order. Only that case sets them again.
		orderState.setBackgroundResource(0);
		orderState.setOnClickListener(null);
		switch (status) {
		case VideoOrderDetailEntity.STATE_WAIT:
			orderState.setText("待视频");
			orderState.setTextColor(context.getResources().getColor(
					R.color.left_time_to_pay));
			break;
		case VideoOrderDetailEntity.STATE_PLAYING:
			orderState.setText("视频中");
			orderState.setTextColor(context.getResources().getColor(
					R.color.left_time_to_pay));
			break;
		case VideoOrderDetailEntity.STATE_APPRISE:
			orderState.setText("待评价");
			orderState.setTextColor(context.getResources().getColor(
					R.color.left_time_to_pay));
			orderState.setBackgroundResource(R.drawable.video_evaluation);
			orderState.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					gotoEvaluationPage(item);
				}
			});
			break;
		case VideoOrderDetailEntity.STATE_APPRISED:
			orderState.setText("已评价");
			orderState.setTextColor(context.getResources().getColor(
					R.color.left_time_to_pay));
			break;
		case VideoOrderDetailEntity.STATE_BACK:
			orderState.setText("已退款");
			orderState.setTextColor(context.getResources().getColor(
					R.color.text_color_gray_white));
			break;
		case VideoOrderDetailEntity.STATE_INVALID:
			orderState.setText("已失效");
			orderState.setTextColor(context.getResources().getColor(
					R.color.text_color_gray_white));
			break;

		// An unknown status blanks the label but keeps whatever text color the recycled view last
		// had.
		default:
			orderState.setText("");
			break;
		}
	}
	
	private void gotoEvaluationPage(VideoConsultEntity item) {
		BeforeConsultHistoryEntity entity = new BeforeConsultHistoryEntity();
		// The consult id becomes a string for the order id. The same type 6 goes both on the
		// entity and into the intent factory.
		entity.setOrderId(""+item.getConsultId());
		entity.setCommentType(6);
		context.startActivity(ConsultEvaluateActivity.createIntent(context,
				entity, 6));
	}
}
