/*
 * Lists doctor consultation applications, one row per ConsultDoctorApplyEntity, each with head
 * photo, time label, title and status-dependent buttons. Rows with status 0 offer accept and
 * ignore; tapping either starts ConsultDoctorApplyUpdateTask with the entity, a new status and the
 * refresh listener. Statuses 1 and 2 show an accepted or ignored marker instead, and status 3
 * shows a response text with no buttons or divider. Tapping the photo opens the doctor's home
 * page.
 */
package com.talvetor.guahao.consult;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageLoader;
import com.talvetor.guahao.adapter.BaseItemListAdapter;
import com.talvetor.guahao.doctor.DoctorHomeActivity;
import com.talvetor.guahao.util.DateUtils;
import com.talvetor.guahao.util.ThumbnailUtils;
import com.talvetor.plat.xiaoshan.R;

import java.util.ArrayList;

public class AttentionDoctorNewMsgListAdapter extends BaseItemListAdapter<ConsultDoctorApplyEntity> {
	private Activity context;
	/**
	 * getCount counts this field and getView reads it, so both see the same rows, including
	 * after setList.
	 */
	private ArrayList<ConsultDoctorApplyEntity> list = new ArrayList<ConsultDoctorApplyEntity>();
	/**
	 * Obtained from the application context so that the loader does not hold on to the Activity.
	 */
	private ImageLoader imageLoader;
	/**
	 * Handed to every update task started from a row's buttons.
	 */
	private ConsultApplyListRefreshListener mListener;
	public AttentionDoctorNewMsgListAdapter(Activity context , ArrayList<ConsultDoctorApplyEntity> list, ConsultApplyListRefreshListener listen) {
		super(context, list);
		this.context = context;
		this.list = list;
		imageLoader = ImageLoader.getInstance(context.getApplicationContext());
		mListener = listen;
	}

	public ArrayList<ConsultDoctorApplyEntity> getList() {
		return list;
	}

	/**
	 * Only swaps the reference; no redraw is triggered here, so the new rows appear on the next
	 * getCount and getView pass.
	 */
	public void setList(ArrayList<ConsultDoctorApplyEntity> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ConsultDoctorApplyEntity entity = list.get(position);
		// convertView is ignored and a fresh row is inflated on every call, so no button
		// visibility or listener carries over between rows.
		convertView = LayoutInflater.from(context).inflate(R.layout.attention_fav_doctor_list_item_2, null);
		// A null entity yields the inflated row with the layout's defaults.
		if (entity != null) {
			TextView titleTv = (TextView) convertView
					.findViewById(R.id.hospName);
			TextView detailTv= (TextView) convertView
					.findViewById(R.id.hospDetail);
			View line = convertView.findViewById(R.id.iv_line);
			Button accept = (Button)convertView.findViewById(R.id.accept);
			// Accept and ignore share one listener class, which tells them apart by view id.
			accept.setOnClickListener(new DoHandleClick(entity));
			Button ignore = (Button)convertView.findViewById(R.id.ignore);
			ignore.setOnClickListener(new DoHandleClick(entity));
			Button accepted = (Button)convertView.findViewById(R.id.accepted);
			Button ignoreed = (Button)convertView.findViewById(R.id.ignoreed);
			
			ImageView pic = (ImageView) convertView.findViewById(R.id.pic);
			// Each row captures its own expertId for the photo tap.
			pic.setOnClickListener(new HeadClick(entity.getExpertId()));
			imageLoader.displayImage(ThumbnailUtils.getThumbnailUrlForHeadImage(entity.getDoctorHeadPhoto()), pic);
			TextView tvDate = (TextView) convertView.findViewById(R.id.tv_msg_time);
			tvDate.setText(DateUtils.getTimeByToday(entity.getApplyDate()));
			// Shown by default because only status 3 hides the divider.
			line.setVisibility(View.VISIBLE);
			// Any status outside 0 to 3 leaves the texts and buttons as the layout defines them.
			switch(entity.getApplyStatus()){
				// Status 2: only the ignored marker is visible.
				case 2: 
					detailTv.setText(context.getString(R.string.consult_apply_listitem_apply_for));
					titleTv.setText(context.getString(R.string.consult_apply_listitem_title_apply_for, entity.getDoctorName()));
					accept.setVisibility(View.GONE);
					ignore.setVisibility(View.GONE);
					accepted.setVisibility(View.GONE);
					ignoreed.setVisibility(View.VISIBLE);
					break;
				// Status 1: only the accepted marker is visible.
				case 1: 
					detailTv.setText(context.getString(R.string.consult_apply_listitem_apply_for));
					titleTv.setText(context.getString(R.string.consult_apply_listitem_title_apply_for, entity.getDoctorName()));
					accept.setVisibility(View.GONE);
					ignore.setVisibility(View.GONE);
					accepted.setVisibility(View.VISIBLE);
					ignoreed.setVisibility(View.GONE);
					break;
				// Status 0: pending, with both action buttons visible and no marker.
				case 0:
					detailTv.setText(context.getString(R.string.consult_apply_listitem_apply_for));
					titleTv.setText(context.getString(R.string.consult_apply_listitem_title_apply_for, entity.getDoctorName()));
					accept.setVisibility(View.VISIBLE);
					ignore.setVisibility(View.VISIBLE);
					accepted.setVisibility(View.GONE);
					ignoreed.setVisibility(View.GONE);
					break;
				// Status 3 uses the response strings and hides every button and the divider.
				case 3:
					detailTv.setText(context.getString(R.string.consult_apply_listitem_response));
					titleTv.setText(context.getString(R.string.consult_apply_listitem_title_response, entity.getDoctorName()));
					line.setVisibility(View.GONE);
					accept.setVisibility(View.GONE);
					ignore.setVisibility(View.GONE);
					accepted.setVisibility(View.GONE);
					ignoreed.setVisibility(View.GONE);
					break;
			}
		}
		return convertView;
	}
	class HeadClick implements View.OnClickListener{
		private String expertId;
		
		public HeadClick( String expertId) {
			this.expertId = expertId;
		}

		@Override
		public void onClick(View view) {
			// Only R.id.pic is handled; clicks from any other view do nothing.
			switch (view.getId()){
				case R.id.pic:
					// Opens the doctor's home screen on its consult page.
					context.startActivity(DoctorHomeActivity.createIntents(expertId,DoctorHomeActivity.CONSULT_PAGE));
					break;
			}
		}
	}
	class DoHandleClick implements View.OnClickListener{
		private ConsultDoctorApplyEntity mEntity;
		
		public DoHandleClick ( ConsultDoctorApplyEntity entity) {
			this.mEntity = entity;
		}
		@Override
		public void onClick(View view) {
			// Accept sends 1 and ignore sends 2, the same codes getView shows as accepted and
			// ignored.
			switch(view.getId()){
				case R.id.accept:
					new ConsultDoctorApplyUpdateTask(context, mEntity,1,mListener).execute();
					break;
				case R.id.ignore:
					new ConsultDoctorApplyUpdateTask(context, mEntity,2,mListener).execute();
					break;
			}
		}
		
	}
}
