/*
 * Binds GuahaoAlert records to rows that show a title, an icon, an action label and order details,
 * and fills in missing details lazily. When a row is drawn for an alert that is not yet
 * downloaded, a background task fetches the order through the server stub. It copies hospital,
 * department, doctor and clinic time into the alert, saves it through StorageManager and redraws.
 * loadingList runs parallel to list, with one flag per position, so repeated binds of a row do not
 * start more fetches while one is pending; it must be rebuilt whenever list changes size. A tap on
 * the action label either opens the order detail screen or checks the order before starting the
 * share-experience flow.
 */
package com.talvetor.guahao.message;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvetor.guahao.dao.GuahaoAlert;
import com.talvetor.guahao.me.MyOrderDetailActivity;
import com.talvetor.guahao.push.storage.StorageManager;
import com.talvetor.guahao.server.entity.AppointmentOrder;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.DateUtils;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.guahao.util.ToastUtils;
import com.talvetor.plat.xiaoshan.R;

import java.util.ArrayList;
import java.util.List;

public class MessageGuahaoAdapter extends BaseAdapter implements View.OnClickListener {

	private Activity context;
	private List<GuahaoAlert> list;
	private StorageManager storageManager;
	private IGuahaoServerStub mStub;
	/**
	 * One flag per entry of list, true while a detail fetch for that position is pending; its
	 * indexes must line up with list.
	 */
	private List<Boolean> loadingList;

	/**
	 * The caller's list is kept by reference, not copied, so later edits to it must be followed by
	 * notifyDataSetChanged, which resizes loadingList to match.
	 */
	public MessageGuahaoAdapter(Activity context, List<GuahaoAlert> list,
			IGuahaoServerStub mStub) {
		this.context = context;
		this.list = list;
		this.mStub = mStub;
		storageManager = StorageManager.newInstance(context);
		loadingList = new ArrayList<Boolean>();
		for (int i = 0; i < list.size(); i++) {
			loadingList.add(false);
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		// Rows are looked up by position in list, so getItem and getItemId return fixed values.
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		ViewHolder h;
		// Child views are looked up only when a row is first inflated; a recycled convertView
		// brings its ViewHolder back through its tag.
		if (convertView == null) {
			h = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.guohao_message_list_item, null);
			h.iconIv = (ImageView) convertView
					.findViewById(R.id.item_guahao_message_icon);
			h.tv_title = (TextView) convertView.findViewById(tb.confclient.R.id.tv_title);
			h.tv_msg_time = (TextView) convertView
					.findViewById(R.id.tv_msg_time);
			h.tv_status_msg = (TextView) convertView
					.findViewById(R.id.tv_status_msg);
			h.tv_hospital = (TextView) convertView
					.findViewById(R.id.tv_hospital);
			h.tv_action = (TextView) convertView.findViewById(R.id.tv_action);
			h.tv_dept = (TextView) convertView.findViewById(R.id.tv_dept);
			h.tv_doct = (TextView) convertView.findViewById(R.id.tv_doct);
			h.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			h.item_guahao_message_icon = (ImageView) convertView
					.findViewById(R.id.item_guahao_message_icon);
			h.ll_parent = (LinearLayout) convertView
					.findViewById(R.id.ll_parent);
			convertView.setTag(h);
		} else {
			h = (ViewHolder) convertView.getTag();
		}
		h.ll_parent.setBackgroundResource(R.drawable.guahao_message_item_bg);
		h.item_guahao_message_icon
				.setBackgroundResource(R.drawable.message_pink_bg);
		GuahaoAlert galert = list.get(i);
		// A fetch starts only when the alert lacks details and none is pending for this position;
		// the flag is cleared in the task's success or exception handler. Example: if position 2
		// is bound twice before the reply arrives, only one task starts, because the second pass
		// sees loadingList.get(2) as true.
		if (!galert.get_isDowloaded() && !loadingList.get(i)) {
			loadingList.set(i, true);
			new GetNoLoadOrders(context, false, i, galert.get_orderNo())
					.execute();
		}
		// Title and Action map the alert type to texts. Type 3 gives the payment caption, the
		// appointment icon and the label that onClick treats as payment; an unknown type gives
		// empty texts and the default icon.
		h.tv_title.setText(Title.getName(galert.get_type()));
		h.tv_action.setText(Action.getName(galert.get_type()));
		h.iconIv.setImageResource(Title.getIconRes(galert.get_type()));
		// The row position is stored on the action view so onClick can find the alert. It is set
		// again on every bind because views are recycled across positions.
		h.tv_action.setTag(Integer.valueOf(i));
		h.tv_action.setOnClickListener(this);
		// Each optional field is cleared explicitly when empty, so a recycled view does not keep
		// text from a previous row.
		if (!StringUtils.isNull(galert.get_context())) {
			h.tv_status_msg.setText(galert.get_context());
		} else {
			h.tv_status_msg.setText("");
		}
		if (!StringUtils.isNull(galert.get_hospital())) {
			h.tv_hospital.setText("医院：" + galert.get_hospital());
		} else {
			h.tv_hospital.setText("");
		}
		if (!StringUtils.isNull(galert.get_depertment())) {
			h.tv_dept.setText("科室：" + galert.get_depertment());
		} else {
			h.tv_dept.setText("");
		}
		if (!StringUtils.isNull(galert.get_doctor())) {
			h.tv_doct.setText("医生：" + galert.get_doctor());
		} else {
			h.tv_doct.setText("");
		}
		if (!StringUtils.isNull(galert.get_doctorDate())) {
			h.tv_date.setText("就医日期：" + galert.get_doctorDate());
		} else {
			h.tv_date.setText("");
		}
		if (!StringUtils.isNull(galert.get_context())) {
			h.tv_msg_time.setText(DateUtils.getTimeByToday(galert.get_time()));
		} else {
			h.tv_msg_time.setText("");
		}

		return convertView;
	}

	/**
	 * Dispatches on the label text shown, not on the alert type; those labels come from
	 * Action.getName. Types 1 and 4 share a label, so both open the detail screen for the row's
	 * order number.
	 */
	@Override
	public void onClick(View v) {
		TextView t = (TextView) v;
		String s = t.getText().toString();
		int pos = (Integer) v.getTag();

		if ("立即支付".equals(s)) {
			context.startActivity(MyOrderDetailActivity.createIntent(context,
					list.get(pos).get_orderNo()));
		} else if ("查看详情".equals(s)) {
			context.startActivity(MyOrderDetailActivity.createIntent(context,
					list.get(pos).get_orderNo()));
		} else if ("去分享就医经验".equals(s)) {
			// For sharing, the order is fetched first, so an order that is already shared shows a
			// notice instead of the comment flow.
			new GetOrderStatusTask(context, list.get(pos).get_orderNo())
					.execute();
		}
	}

	@Override
	public void notifyDataSetChanged() {
		// Rebuilds loadingList to the new list size before the base refresh; this also resets
		// every pending flag to false.
		loadingList.clear();
		int size = list.size();
		for (int i = 0; i < size; i++) {
			loadingList.add(false);
		}
		super.notifyDataSetChanged();
	}

	private class ViewHolder {
		private ImageView iconIv;
		private ImageView item_guahao_message_icon;
		private TextView tv_title;
		private TextView tv_msg_time;
		private TextView tv_status_msg;
		private TextView tv_hospital;
		private TextView tv_dept;
		private TextView tv_doct;
		private TextView tv_date;
		private TextView tv_action;
		private LinearLayout ll_parent;
	}

	/**
	 * Fetches one order's details for a row position without a progress display. The position is
	 * captured when the task is created, so it indexes list as it was at that moment.
	 */
	private class GetNoLoadOrders extends
			ProgressRoboAsyncTask<AppointmentOrder> {

		private int position;
		private String orderNo;

		protected GetNoLoadOrders(Activity context, boolean showProgress,
				int position, String orderNo) {
			super(context, showProgress);
			this.position = position;
			this.orderNo = orderNo;

		}

		@Override
		public AppointmentOrder call() throws Exception {
			return mStub.getAppointmentOrderDetail(orderNo);
		}

		@Override
		protected void onSuccess(AppointmentOrder t) throws Exception {
			super.onSuccess(t);
			GuahaoAlert galert = list.get(position);
			galert.set_doctor(t.getExpertName());
			galert.set_doctorDate(t.getClinicTime());
			galert.set_depertment(t.getDeptName());
			galert.set_hospital(t.getHospName());
			galert.set_isDowloaded(true);
			storageManager.replaceGuahaoAlert(galert);
			loadingList.set(position, false);
			MessageGuahaoAdapter.super.notifyDataSetChanged();
		}

		@Override
		protected void onException(Exception e) throws RuntimeException {
			super.onException(e);
			loadingList.set(position, false);
		}

	}

	/**
	 * Maps alert types 1 to 4 to a caption and an icon. Each lookup scans values() in order and
	 * falls back to an empty name or the appointment icon.
	 */
	private enum Title {
		pay("支付提醒", 3, R.drawable.icon_message_appointment), 
		details("就医提醒", 1,
				R.drawable.icon_message_appointment_alert), 
		share("分享就医经验", 2,
				R.drawable.icon_message_appointment_share), 
		guahao("预约挂号", 4,
				R.drawable.icon_message_appointment);

		private String name;
		private int type;
		private int iconRes;

		Title(String n, int t, int r) {
			name = n;
			type = t;
			iconRes = r;
		}

		public static String getName(int type) {
			for (Title a : values()) {
				if (a.getType() == type) {
					return a.name;
				}
			}
			return "";
		}

		public static int getIconRes(int type) {
			for (Title a : values()) {
				if (a.getType() == type) {
					return a.iconRes;
				}
			}
			return R.drawable.icon_message_appointment;
		}

		public int getType() {
			return type;
		}
	}

	/**
	 * Maps alert types to the action label. Types 1 and 4 share one label, and onClick relies on
	 * that to treat them alike.
	 */
	private enum Action {
		pay("立即支付", 3), 
		details("查看详情", 1), 
		result("查看详情", 4), 
		share("去分享就医经验", 2);

		private String name;
		private int type;

		Action(String n, int t) {
			name = n;
			type = t;
		}

		public static String getName(int type) {
			for (Action a : values()) {
				if (a.getType() == type) {
					return a.name;
				}
			}
			return "";
		}

		public int getType() {
			return type;
		}
	}

	/**
	 * Fetches the order with the default progress display. Unless its status is the shared value,
	 * it passes the order number to OrderCheek to start commenting.
	 */
	private class GetOrderStatusTask extends
			ProgressRoboAsyncTask<AppointmentOrder> {

		private String orderNo;

		protected GetOrderStatusTask(Activity context, String orderNo) {
			super(context);
			this.orderNo = orderNo;
		}

		@Override
		public AppointmentOrder call() throws Exception {
			return mStub.getAppointmentOrderDetail(orderNo);
		}

		@Override
		protected void onSuccess(AppointmentOrder t) throws Exception {
			super.onSuccess(t);
			if ("已分享".equals(t.getOrderStatus())) {
				ToastUtils.show(MessageGuahaoAdapter.this.context, "您已分享了就医经验");
			} else {
				OrderCheek.getInstance(context).goComment(
						String.valueOf(orderNo), MessageGuahaoAdapter.this.context);
			}
		}

	}

}
