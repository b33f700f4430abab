/*
 * Binds each stored case alert to a list row and turns the row's action label into navigation.
 * getView fills a recycled row from the alert's type, mapping types 1 to 3 through the Title and
 * Action enums to a heading and an action label, and tags the action view with the row position.
 * onClick reads that label and position back to pick a screen: a complaint form, the case-history
 * completion screen, or, for feedback, a server lookup in QueryCaseDetailTask that decides whether
 * the feedback form opens. The list is shared with the owning activity, which appends to it and
 * calls notifyDataSetChanged.
 */
package com.talvetor.guahao.message;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvetor.guahao.AddFeedbackActivity;
import com.talvetor.guahao.CompleteCaseHistoryActivity;
import com.talvetor.guahao.DiseaseSituationDetailActivity;
import com.talvetor.guahao.casedetail.entity.CaseDetailEntity;
import com.talvetor.guahao.dao.CaseAlert;
import com.talvetor.guahao.server.entity.DiseaseSituationEntity;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.DateUtils;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.guahao.util.ToastUtils;
import com.talvetor.plat.xiaoshan.R;

import java.util.List;

public class MessageCaseAdapter extends BaseAdapter implements View.OnClickListener {
	private Activity context;
	private IGuahaoServerStub mStub;

	public MessageCaseAdapter(Activity context, List<CaseAlert> list,
			IGuahaoServerStub stub) {
		this.context = context;
		// The list is held by reference, so rows appended or cleared by the activity appear once
		// it calls notifyDataSetChanged.
		this.list = list;
		mStub = stub;
	}

	private List<CaseAlert> list;

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		// A new row is inflated only when none is recycled; the holder is stored as the tag so
		// later binds skip the findViewById lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.guohao_message_list_item, null);
			holder.tv_title = (TextView) convertView
					.findViewById(tb.confclient.R.id.tv_title);
			holder.tv_msg_time = (TextView) convertView
					.findViewById(R.id.tv_msg_time);
			holder.tv_status_msg = (TextView) convertView
					.findViewById(R.id.tv_status_msg);
			holder.tv_hospital = (TextView) convertView
					.findViewById(R.id.tv_hospital);
			holder.tv_action = (TextView) convertView
					.findViewById(R.id.tv_action);
			holder.tv_dept = (TextView) convertView.findViewById(R.id.tv_dept);
			holder.tv_doct = (TextView) convertView.findViewById(R.id.tv_doct);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.item_guahao_message_icon = (ImageView) convertView
					.findViewById(R.id.item_guahao_message_icon);
			holder.ll_parent = (LinearLayout) convertView
					.findViewById(R.id.ll_parent);
			holder.iv_line = (ImageView) convertView.findViewById(R.id.iv_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every view state is set on each bind, including hiding the hospital, department, doctor
		// and date fields, so a recycled row keeps nothing from the alert it showed before.
		holder.iv_line.setVisibility(View.GONE);
		holder.ll_parent.setBackgroundResource(R.drawable.case_message_item_bg);
		CaseAlert entity = list.get(position);
		setIcon(holder.item_guahao_message_icon, entity.get_type());
		holder.tv_title.setText(Title.getName(entity.get_type()));
		holder.tv_action.setText(Action.getName(entity.get_type()));
		if (!StringUtils.isNull(entity.get_context())) {
			holder.tv_status_msg.setText(entity.get_context());
		} else {
			holder.tv_status_msg.setText("");
		}
		holder.tv_hospital.setVisibility(View.GONE);
		holder.tv_dept.setVisibility(View.GONE);
		holder.tv_doct.setVisibility(View.GONE);
		holder.tv_date.setVisibility(View.GONE);
		// The position tag is how onClick finds the alert; it is rewritten on each bind because
		// the same view may now show another row.
		holder.tv_action.setTag(position);
		holder.tv_action.setOnClickListener(this);
		if (entity.get_time() != null) {
			holder.tv_msg_time
					.setText(DateUtils.getTimeByToday(entity.get_time()));
		} else {
			holder.tv_msg_time.setText("");
		}
		return convertView;
	}

	/**
	 * Only types 2 and 3 set an icon. Any other type clears the background.
	 */
	private void setIcon(ImageView iv, int type) {
		Log.d("TAG", "" + type);
		switch (type) {
		case 2:
			iv.setBackgroundResource(R.drawable.message_perfect_case);
			break;

		case 3:
			iv.setBackgroundResource(R.drawable.message_feedback_ill);
			break;

		default:
			iv.setBackgroundResource(0);
			break;
		}
	}

	/**
	 * Fetches the case detail for one dossier and opens the feedback form only if no feedback has
	 * been given; the alert supplies the ids and the action value passed on to that form.
	 */
	class QueryCaseDetailTask extends ProgressRoboAsyncTask<CaseDetailEntity> {
		private String dossierid;
		private CaseAlert alert;

		protected QueryCaseDetailTask(Activity context, String dossierid,
				CaseAlert alert) {
			super(context);
			this.dossierid = dossierid;
			this.alert = alert;
		}

		@Override
		public CaseDetailEntity call() throws Exception {
			return mStub.queryCaseDetailTask(0, dossierid);
		}

		@Override
		protected void onSuccess(CaseDetailEntity entity) throws Exception {
			super.onSuccess(entity);
			// A feedback state of empty or "0" counts as not yet submitted and opens
			// AddFeedbackActivity; any other value shows a toast saying the condition was already
			// reported.
			if (entity.getFeedbackEntity().getFeedbackState().equals("")
					|| entity.getFeedbackEntity().getFeedbackState()
							.equals("0")) {
				Intent i = AddFeedbackActivity.createIntent(context,
						alert.get_dossierId(), alert.get_patientId(), entity
								.getGuahaoEntity().getPatientNam(), "", String
								.valueOf(alert.get_action()));
				context.startActivity(i);
			} else {
				ToastUtils.show((Activity) context, "您已反馈了病情");
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatch compares the view's text with the Action labels, so those labels and the
		// strings below must stay identical. Example: an alert of type 3 shows the feedback label,
		// so tapping it starts QueryCaseDetailTask for that alert's dossier.
		TextView tv = (TextView) v;
		String s = tv.getText().toString();
		int pos = (Integer) v.getTag();
		CaseAlert alert = list.get(pos);
		if ("填写病情主诉".equals(s)) {
			DiseaseSituationEntity entity = new DiseaseSituationEntity();
			entity.setPatientId(alert.get_patientId());
			entity.setDossierId(alert.get_dossierId());
			context.startActivity(DiseaseSituationDetailActivity.createIntent(
					context, entity));
		} else if ("去完善病历".equals(s)) {
			context.startActivity(CompleteCaseHistoryActivity.createIntent(context, alert.get_dossierId(), alert.get_patientId()));
		} else if ("去反馈病情".equals(s)) {
			new QueryCaseDetailTask(context, alert.get_dossierId(), alert).execute();
		}
	}

	private class ViewHolder {
		private TextView tv_title;
		private TextView tv_msg_time;
		private TextView tv_status_msg;
		private TextView tv_hospital;
		private TextView tv_action;
		private TextView tv_dept;
		private TextView tv_doct;
		private TextView tv_date;
		private ImageView item_guahao_message_icon;
		private ImageView iv_line;
		private LinearLayout ll_parent;
	}

	/**
	 * Maps an alert type to the row heading; getName scans the values and returns an empty string
	 * for a type with no entry, such as 0 or 4.
	 */
	private enum Title {
		write("病情主诉", 1), perfect("完善病历", 2), feedback("病情反馈", 3);

		private String name;
		private int type;

		private Title(String name, int type) {
			this.name = name;
			this.type = type;
		}

		public static String getName(int type) {
			for (Title a : Title.values()) {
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
	 * Maps an alert type to the action label, which is also the key onClick matches on; an unknown
	 * type gets an empty label and so triggers no action when tapped.
	 */
	private enum Action {
		write("填写病情主诉", 1), perfect("去完善病历", 2), feedback("去反馈病情", 3);

		private String name;
		private int type;

		private Action(String name, int type) {
			this.name = name;
			this.type = type;
		}

		public static String getName(int type) {
			for (Action a : Action.values()) {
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
}
