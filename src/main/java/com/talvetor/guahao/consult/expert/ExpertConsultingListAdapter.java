/*
 * Binds a consult's messages to chat rows. Each row shows a ChatItemView with text,
 * comma-separated image URLs and audio. It also shows a time label precomputed by dealDate, and a
 * doctor avatar for messages whose userType is not 0. Only the last row carries a tip, chosen from
 * the consult state that setState stores. Clicks open the doctor's home page on the consult or
 * schedule tab. The change tip runs TurnToQuankeConsultTask, which asks the server to convert the
 * consult and opens the result. Listener records that a voice message was played, through
 * StorageManager.
 */
package com.talvetor.guahao.consult.expert;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageLoader;
import com.talvetor.guahao.adapter.BaseItemListAdapter;
import com.talvetor.guahao.common.util.ConsultingTimeUtil;
import com.talvetor.guahao.consult.before.BeforeConsultHistoryEntity;
import com.talvetor.guahao.consult.before.BeforeConsultingListActivity;
import com.talvetor.guahao.consult.before.ConsultState;
import com.talvetor.guahao.dao.BeforeConsultHistoryMessage;
import com.talvetor.guahao.doctor.DoctorHomeActivity;
import com.talvetor.guahao.push.chat.ChatItemView;
import com.talvetor.guahao.push.chat.OpenableEntity;
import com.talvetor.guahao.push.storage.StorageManager;
import com.talvetor.guahao.server.entity.Gender;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.guahao.util.ThumbnailUtils;
import com.talvetor.plat.xiaoshan.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 
 * 专家adapter
 *
 */
public class ExpertConsultingListAdapter extends BaseItemListAdapter<BeforeConsultHistoryMessage> implements View.OnClickListener{
	private Context mContext;
	private ImageLoader imageLoader;
	private String doctorPhoto;
	/**
	 * Per-position time labels built by dealDate; if they are not rebuilt after items change,
	 * positions past its size fall back to the raw date.
	 */
	private List<String> timeStrs = new ArrayList<String>();
	private String expertId;
	private ChatItemView.BeforeResendListener listener;
	private String consultId;
	/**
	 * state, isPay and refundType are set together only through setState and stay 0 until it is
	 * called.
	 */
	private int state;
	private IGuahaoServerStub mStub;
	private int isPay;
	private int refundType;
	
	public ExpertConsultingListAdapter(Activity context,
			List<BeforeConsultHistoryMessage> list, String doctorPhoto,String expertId,String consultId, IGuahaoServerStub stub,ChatItemView.BeforeResendListener listener) { 
		super(context, list);
		mContext = context;
		this.doctorPhoto = doctorPhoto;
		this.expertId = expertId;
		this.consultId = consultId;
		this.mStub = stub;
		imageLoader = ImageLoader.getInstance(context);
		this.listener = listener;
	}

	private class ViewHolder {
		private ChatItemView chatView;
		private TextView timeTv;
		private ImageView photoIv;
		public TextView messageTipTv;
		public View doctorView;
		public View doctorTiptv;
		
		private View changeQuankeTip;
		private View changeQuankeDetailNext;
	}
	
	// 在这里获得自己的数据源，然后与之相关联
	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder viewHolder;
		// Views and click listeners are created once per new row; the listeners read adapter
		// fields at click time, so they stay valid when the row is recycled for another position.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.expert_item_consulting_list, null);
			viewHolder.chatView = (ChatItemView) convertView.findViewById(R.id.item_consulting_chat_view);
			viewHolder.timeTv = (TextView) convertView.findViewById(R.id.item_consulting_time_tv);
			viewHolder.photoIv = (ImageView) convertView.findViewById(R.id.item_consulting_photo_iv);
			viewHolder.messageTipTv = (TextView) convertView.findViewById(R.id.message_tip);
			viewHolder.doctorView = convertView.findViewById(R.id.doct_brief_photo_layout);
			viewHolder.doctorTiptv = convertView.findViewById(R.id.doctor_tip);
			convertView.findViewById(R.id.expert_consult_detail_next).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					turnToDoctHome();
					
				}
			});
			viewHolder.changeQuankeTip = convertView.findViewById(R.id.change_quanke_tip);
			viewHolder.changeQuankeDetailNext = convertView.findViewById(R.id.change_quanke_detail_next);
			viewHolder.changeQuankeDetailNext.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					turnToQuanke();
				}
			});
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		BeforeConsultHistoryMessage entity =  items.get(position);
		showChatView(viewHolder,entity);
		// Only a message flagged as the first consult shows the patient's gender and age.
		if(entity.get_firstConsult()==1) {
			viewHolder.chatView.showInfo(Gender.getGender(entity.get_sex()).getName(), entity.get_age());
		}else {
			viewHolder.chatView.closeInfo();
		}
		
		// An empty label hides the time. Otherwise the text is cut before the last colon, so
		// "09:30:00" shows as "09:30".
		if (timeStrs.size() > position) {
			if (timeStrs.get(position).equals("")) {
				viewHolder.timeTv.setVisibility(View.GONE);
			} else {
				viewHolder.timeTv.setVisibility(View.VISIBLE);
				int index = timeStrs.get(position).lastIndexOf(":");
				viewHolder.timeTv.setText(timeStrs.get(position).substring(0,
						index));
			}
		} else {
			viewHolder.timeTv.setVisibility(View.VISIBLE);
			viewHolder.timeTv.setText(entity.get_date());
		}
		
		// Messages with userType 0 hide the doctor block; others show the doctor's thumbnail, and
		// clicking the block opens the doctor page.
		if(entity.get_userType() == 0) {
			viewHolder.doctorView.setVisibility(View.GONE);
		}else {
			viewHolder.doctorView.setVisibility(View.VISIBLE);
			imageLoader.displayImage(ThumbnailUtils.getThumbnailUrlForHeadImage(doctorPhoto), viewHolder.photoIv);
			viewHolder.doctorView.setOnClickListener(this);
		}
		// 最后一条消息显示提示
		viewHolder.changeQuankeTip.setVisibility(View.GONE);
		// Every visibility is set on each branch because recycled rows keep the state of their
		// previous position; only the last row can show a tip.
		if(items != null && position == items.size()-1){
			// If the last message has userType 0, it shows either the change tip or the message
			// tip; otherwise it shows the doctor tip.
			if(items.get(position).get_userType() == 0){
				if(tuShowChangeQuankeTip(position)){
					viewHolder.messageTipTv.setVisibility(View.GONE);
					viewHolder.changeQuankeTip.setVisibility(View.VISIBLE);
				}else{
					viewHolder.messageTipTv.setVisibility(View.VISIBLE);
				}
				viewHolder.doctorTiptv.setVisibility(View.GONE);
			
			}else {
				viewHolder.doctorTiptv.setVisibility(View.VISIBLE);
				viewHolder.messageTipTv.setVisibility(View.GONE);
			}
			
		} else {
			viewHolder.doctorTiptv.setVisibility(View.GONE);
			viewHolder.messageTipTv.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	protected void turnToQuanke() {
		new TurnToQuankeConsultTask(context).execute();
		
	}
	/**
	 * True only when the consult is closed, isPay is 3 or 4, and refundType is 0; for example
	 * isPay 2 gives false.
	 */
	private boolean tuShowChangeQuankeTip(int position){// 已结束、支付状态符合且不退款时提示转全科
		return state == ConsultState.closed.getValue() && (isPay == 3 || isPay ==4) && refundType == 0;
	}
	private void turnToDoctHome(){
		// With no expert id, the click does nothing.
		if(expertId!=null && !expertId.equals("")){
			Intent intent = DoctorHomeActivity.createIntents(expertId,DoctorHomeActivity.SCHEDULE_PAGE);
			context.startActivity(intent);
		}
	}

	/**
	 * 展示聊天框
	 */
	private void showChatView(ViewHolder viewHolder,BeforeConsultHistoryMessage entity) {
		// A stored image string such as "a.jpg,b.jpg" becomes two URLs; a null or empty string
		// passes a null list. A message with userType 0 is shown as the user's own.
		String text = entity.get_text();
		ArrayList<String> imageUrls = null;
		 if (entity.get_image() != null && !entity.get_image().equals("")) {
				imageUrls = new ArrayList<String>();
				imageUrls.addAll(Arrays.asList(entity.get_image().split(",")));
			}
		String audioUrl = entity.get_audio();
		// The click listener persists the played state, and audioState 1 marks the voice message
		// as already read.
		entity.setListener(new Listener(entity));
		entity.setRead(entity.get_audioState() == 1? true :false);
		viewHolder.chatView.showView(text, imageUrls, audioUrl,
				entity.get_userType() == 0 ? true : false,entity,listener);
	}
	

    /**
     * Seeds ConsultingTimeUtil with the newest date, then inserts labels at the front while
     * walking backwards. For three items the result is [formatToday(d0), formatTime(d0),
     * formatTime(d1)], so row p≥1 gets the label from item p-1. An empty list leaves timeStrs
     * empty.
     */
    public void dealDate() {
        timeStrs.clear();
        if (items.size() > 0) {
            ConsultingTimeUtil.init(items.get(items.size() - 1).get_date());
            for (int i = items.size() - 1; i > 0; i--) {
            	BeforeConsultHistoryMessage   entity = items.get(i - 1);
            	timeStrs.add(0, ConsultingTimeUtil.formatTime(entity
                        .get_date()));
            }
            BeforeConsultHistoryMessage entity = items.get(0);
            timeStrs.add(0, ConsultingTimeUtil.formatToday(entity.get_date()));
        }
    }
    
    /**
     * Sets audioState to 1 and saves the message, so the next bind marks it as read.
     */
    class Listener implements OpenableEntity.IClickListener{
    	
    	private BeforeConsultHistoryMessage message;
    	public Listener(BeforeConsultHistoryMessage message) {
    		this.message = message;
		}

		@Override
		public void clicked() {
			message.set_audioState(1);
			StorageManager manager = StorageManager.newInstance(context);
			manager.updateBeforeHistoryMessage(message);
		}
    	
    }

	@Override
	public void onClick(View v) {
		// Only a click from a view with id item_consulting_photo_iv or doct_brief_photo_layout
		// opens the doctor home. Any other id is ignored.
		switch (v.getId()) {
		case R.id.item_consulting_photo_iv:
		case R.id.doct_brief_photo_layout:
		{
			// Unlike the detail link, which opens the schedule page, the avatar block opens the
			// doctor's consult page.
			Intent intent = DoctorHomeActivity.createIntents(expertId,DoctorHomeActivity.CONSULT_PAGE);
			context.startActivity(intent);
		}
			break;
			
		default:
			break;
		}
	}

	public String getDoctorPhoto() {
		return this.doctorPhoto;
	}

	public void setDoctorPhoto(String photo) {
		this.doctorPhoto = photo;
	}

	public void setExpertId(String expertId) {
		this.expertId = expertId;
	}

	public void setState(int state,int isPay,int refundType) {
		this.state = state;
		this.isPay = isPay;
		this.refundType = refundType;
		// Redraws the rows so the last row's tip reflects the new state.
		notifyDataSetChanged();
	}
	
	/**
	 * Asks the server to change this consult to a general one, then opens the consult list for the
	 * returned value. The order id carries the old consult id and the current state.
	 */
	private class TurnToQuankeConsultTask extends ProgressRoboAsyncTask<String>{

		protected TurnToQuankeConsultTask(Activity context) {
			super(context);
		}

		@Override
		public String call() throws Exception {
			return mStub.changeConsultToQuanke(consultId);
		}
		@Override
		protected void onSuccess(String t) throws Exception {
			super.onSuccess(t);
			BeforeConsultHistoryEntity entity = new BeforeConsultHistoryEntity();
			entity.setOrderId(consultId);
			Intent i = BeforeConsultingListActivity.createIntent((Activity) context, t, "咨询详情", state,entity);
			context.startActivity(i);
		}
	}
}
