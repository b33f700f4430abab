/*
 * Adapts the orders held in an OrderListEntity to list rows. Each order becomes an inflated row
 * showing hospital, department, expert, fee, patient name and date, plus one action button. A null
 * last element becomes a single shared "more" row instead. The entity can be swapped with
 * setEntity, and the count and the rows read it afresh on each call.
 */
package com.talvetor.guahao.me;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.talvetor.guahao.util.FormatUtils;
import com.talvetor.plat.xiaoshan.R;

public class MyOrderListAdapter extends BaseAdapter {

	private OrderListEntity entity;
	/**
	 * Inflated the first time the trailing null entry is hit, then the same view is returned for
	 * every later call that hits it.
	 */
	private View moreView;
	private Context context;

	public OrderListEntity getEntity() {
		return entity;
	}

	public void setEntity(OrderListEntity entity) {
		this.entity = entity;
	}

	public MyOrderListAdapter(Context context, OrderListEntity entity) {
		this.context = context;
		this.entity = entity;
	}

	@Override
	public int getCount() {
		// A null order list counts as zero rows.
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
		// Only a null in the last position is treated as the "more" marker.
		if (position == entity.getOrders().size() - 1 && getItem(position) == null) {
			if (moreView == null) {
				moreView = LayoutInflater.from(context).inflate(R.layout.more_cell, parent, false);
			}
			return moreView;
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.order_list_item, null);
			TextView hospitalName = (TextView) convertView.findViewById(R.id.hospitalName);
			TextView hospitalDepart = (TextView) convertView.findViewById(R.id.hospitalDepart);
			TextView expertName = (TextView) convertView.findViewById(R.id.expertName);
			TextView clinicFee = (TextView) convertView.findViewById(R.id.clinicFee);
			TextView name = (TextView) convertView.findViewById(R.id.name);
			TextView clinicDate = (TextView) convertView.findViewById(R.id.clinicDate);
			Button btn = (Button) convertView.findViewById(R.id.button);

			hospitalName.setText(entity.getOrders().get(position).getHospitalName());
			hospitalDepart.setText(entity.getOrders().get(position).getHospDeptName());
			expertName.setText(entity.getOrders().get(position).getExpertName());
			// A fee of exactly "0" leaves the fee blank. Any other value is parsed as an integer
			// and passed to FormatUtils.formatPrice with a yuan sign in front.
			if (entity.getOrders().get(position).getClinicFee().equals("0")) {
				clinicFee.setText("");
			} else {
				clinicFee.setText("￥" + FormatUtils.formatPrice(Integer.parseInt(entity.getOrders().get(position).getClinicFee())));
			}
			name.setText(entity.getOrders().get(position).getName());
			clinicDate.setText(entity.getOrders().get(position).getClinicDate());

			// The action code picks the button text: "1" pay, "2" resend SMS (hidden when
			// getResendSMS() is 0), "3" share the visit, "4" or "10" book a follow-up. Any other
			// code shows the order status text itself.
			if ("2".equals(entity.getOrders().get(position).getAction())) {
				if (entity != null && entity.getOrders() != null && entity.getOrders().get(position) != null
						&& entity.getOrders().get(position).getResendSMS() == 0) {
					btn.setVisibility(View.GONE);
				} else {
					btn.setVisibility(View.VISIBLE);
					btn.setText("补发短信");
				}
			} else if ("1".equals(entity.getOrders().get(position).getAction())) {
				btn.setText("去支付");
			} else if ("3".equals(entity.getOrders().get(position).getAction())) {
				btn.setText("分享就医经验");
			} else if ("4".equals(entity.getOrders().get(position).getAction()) || "10".equals(entity.getOrders().get(position).getAction())) {
				btn.setText("复诊预约");
			} else {
				btn.setText(entity.getOrders().get(position).getOrderStatus());
			}

			// The row index rides on the button as its tag.
			btn.setTag(position);

			// Only these five action codes get the green selector background, 30-pixel side
			// padding and green text; other codes keep the layout's default button look.
			if ("1".equals(entity.getOrders().get(position).getAction()) || "2".equals(entity.getOrders().get(position).getAction())
					|| "3".equals(entity.getOrders().get(position).getAction())
					|| "4".equals(entity.getOrders().get(position).getAction())
					|| "10".equals(entity.getOrders().get(position).getAction())) {
				btn.setBackgroundResource(R.drawable.btnbg4_selector);
				btn.setPadding(30, 0, 30, 0);
				btn.setTextColor(context.getResources().getColor(R.color.common_text_green));
			}
		}
		return convertView;
	}
}
