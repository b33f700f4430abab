/*
 * Renders a consultation history as chat rows. getView binds each ConsultHistoryMessage to a
 * ChatItemView through showChatView and shows a time label from timeStrs. For messages whose
 * userType is not 0 it also shows the doctor's avatar, which opens the doctor's home page when an
 * expert id is set. dealDate must be called after the items change so that timeStrs matches their
 * positions; until then, positions past its end show the raw date.
 */
package com.talvetor.guahao.push.chat;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageLoader;
import com.talvetor.guahao.adapter.BaseItemListAdapter;
import com.talvetor.guahao.common.util.ConsultingTimeUtil;
import com.talvetor.guahao.dao.ConsultHistoryMessage;
import com.talvetor.guahao.doctor.DoctorHomeActivity;
import com.talvetor.guahao.push.storage.StorageManager;
import com.talvetor.guahao.util.ThumbnailUtils;
import com.talvetor.plat.xiaoshan.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ConsultingListAdapter extends
		BaseItemListAdapter<ConsultHistoryMessage> implements View.OnClickListener {

	/**
	 * One label per position, filled by dealDate; an empty string hides that row's time.
	 */
	private List<String> timeStrs = new ArrayList<String>();

	private ImageLoader imageLoader;

	private String doctorPhoto;

	private String expertId;
	
	private ChatItemView.ResendListener listener;

	public ConsultingListAdapter(Activity context,
			List<ConsultHistoryMessage> list, String doctorPhoto,
			String expertId, ChatItemView.ResendListener listener) {
		super(context, list);
		this.doctorPhoto = doctorPhoto;
		this.expertId = expertId;
		imageLoader = ImageLoader.getInstance(context);
		this.listener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_consulting_list, null);
			
			
			viewHolder.chatView = (ChatItemView) convertView.findViewById(R.id.item_consulting_chat_view);
			viewHolder.timeTv = (TextView) convertView
					.findViewById(R.id.item_consulting_time_tv);
			viewHolder.photoIv = (ImageView) convertView
					.findViewById(R.id.item_consulting_photo_iv);
			viewHolder.doctorView = convertView
					.findViewById(R.id.doct_brief_photo_layout);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ConsultHistoryMessage item = items.get(position);
		
		showChatView(viewHolder,item);

		// 时间列表未覆盖该位置时直接显示原始日期
		if (timeStrs.size() > position) {
			if (timeStrs.get(position).equals("")) {
				viewHolder.timeTv.setVisibility(View.GONE);
			} else {
				viewHolder.timeTv.setVisibility(View.VISIBLE);
				viewHolder.timeTv.setText(timeStrs.get(position));
			}
		} else {
			viewHolder.timeTv.setVisibility(View.VISIBLE);
			viewHolder.timeTv.setText(item.get_date());
		}

		if (item.get_userType() == 0) {
			viewHolder.doctorView.setVisibility(View.GONE);
		} else {
			viewHolder.doctorView.setVisibility(View.VISIBLE);
			imageLoader.displayImage(
					ThumbnailUtils.getThumbnailUrlForHeadImage(doctorPhoto),
					viewHolder.photoIv);
			viewHolder.doctorView.setOnClickListener(this);
		}

		return convertView;
	}
	
	/**
	 * Image paths arrive as one comma-separated string, so "a.jpg,b.jpg" becomes two paths, and a
	 * null or empty string gives null paths. The click listener and the read flag are set again on
	 * every bind from the message's current audio state.
	 */
	private void showChatView(ViewHolder viewHolder,ConsultHistoryMessage item){
		String text = item.get_text();
		ArrayList<String> paths = null;
		if(item.get_image()!=null && !item.get_image().equals("")){
			paths= new ArrayList<String>();
			paths.addAll(Arrays.asList(item.get_image().split(",")));
		}
		String audioPath = item.get_audio();
		item.setListener(new Listener(item));
		item.setRead(item.get_audioState() == 1);
		viewHolder.chatView.showView(text, paths, audioPath, item.get_userType()==0, item,listener);
	}

	/**
	 * Marks the message's audio as played (state 1) and stores it, so the next bind marks it as
	 * read.
	 */
	class Listener implements OpenableEntity.IClickListener {
		private ConsultHistoryMessage message;

		public Listener(ConsultHistoryMessage message) {
			this.message = message;
		}

		@Override
		public void clicked() {
			message.set_audioState(1);
			StorageManager.newInstance(context).updateHistoryMessage(message);
		}
	}

	private class ViewHolder {
		private TextView timeTv;
		public View doctorView;
		private ImageView photoIv;
		private ChatItemView chatView;
	}

	/**
	 * Walks the items from last to first. The last item's date initialises ConsultingTimeUtil,
	 * each earlier item is formatted with formatTime and inserted at the front, and finally the
	 * first item is formatted with formatToday and inserted at the front. For three items the list
	 * is [formatToday(item0), formatTime(item0), formatTime(item1)], so each label after the first
	 * is computed from the item before it; a single item gives just [formatToday(item0)].
	 */
	public void dealDate() {
		timeStrs.clear();
		String time;
		if (items.size() > 0) {
			ConsultingTimeUtil.init(items.get(items.size() - 1).get_date());
			for (int i = items.size() - 1; i > 0; i--) {
				ConsultHistoryMessage item = items.get(i - 1);
				time = ConsultingTimeUtil.formatTime(item.get_date());
				timeStrs.add(0, time);
			}
			ConsultHistoryMessage item = items.get(0);
			time = ConsultingTimeUtil.formatToday(item.get_date());
			timeStrs.add(0, time);

		}
	}

	@Override
	public void onClick(View v) {
		// Only the doctor avatar layout responds, and only when an expert id was given.
		if (v.getId() == R.id.doct_brief_photo_layout && expertId != null) {
			Intent intent = DoctorHomeActivity.createIntents(expertId);
			context.startActivity(intent);
		}
	}

}
