/*
 * Renders each BaseMessage as a row with caption, text, relative time, an unread badge and an icon
 * chosen by transfer type. The caller's list is held by reference, so removals made by the
 * activity appear after notifyDataSetChanged. For type 17, the icon is a doctor photo that
 * ImageLoader loads from a thumbnail of the head image URL, and a default photo is set first.
 */
package com.talvetor.guahao.message;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageLoader;
import com.talvetor.guahao.dao.BaseMessage;
import com.talvetor.guahao.util.DateUtils;
import com.talvetor.guahao.util.ThumbnailUtils;
import com.talvetor.plat.xiaoshan.R;

import java.util.List;

public class MessageListAdapter extends BaseAdapter {

	private List<BaseMessage> messages;
	private LayoutInflater inflater;
	private Resources res;
	private ImageLoader mImageLoader;

	public MessageListAdapter(Context context, List<BaseMessage> messages) {
		this.messages = messages;
		res = context.getResources();
		inflater = LayoutInflater.from(context);
		mImageLoader = ImageLoader.getInstance(context);
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int location) {
		return messages.get(location);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		ViewHolder h;

		// Child views are looked up only for a newly inflated row; a recycled view returns its
		// ViewHolder through its tag.
		if (view == null) {
			h = new ViewHolder();
			view = inflater.inflate(R.layout.item_message_list, null);
			h.iconIv = (ImageView) view.findViewById(R.id.message_list_icon);
			h.captionTv = (TextView) view
					.findViewById(R.id.message_list_caption);
			h.contextTv = (TextView) view
					.findViewById(R.id.message_list_context);
			h.timeTv = (TextView) view.findViewById(R.id.message_list_time);
			h.numTv = (TextView) view.findViewById(R.id.message_list_num);
			view.setTag(h);
		} else {
			h = (ViewHolder) view.getTag();
		}
		BaseMessage m = messages.get(position);
		h.captionTv.setText(m.get_caption());
		h.contextTv.setText(m.getContext());
		h.timeTv.setText(DateUtils.getTimeByToday(m.getDate()));
		// The badge shows only for a positive count; zero or a negative count hides it. Visibility
		// is set in both branches because views are recycled.
		if (m.get_num() > 0) {
			h.numTv.setVisibility(View.VISIBLE);
			h.numTv.setText("" + m.get_num());
		} else {
			h.numTv.setVisibility(View.GONE);
		}
		setIcon(h.iconIv, m);
		return view;
	}

	class ViewHolder {

		public ImageView iconIv;
		public TextView captionTv;
		public TextView timeTv;
		public TextView numTv;
		public TextView contextTv;
	}

	/**
	 * Most types map to a fixed drawable, and several types share one; any unlisted type gets the
	 * common icon.
	 */
	private void setIcon(ImageView img, BaseMessage msg) {
		int type = msg.getTransferType();
		switch (type) {
		case 3:
			img.setImageResource(R.drawable.icon_message_appointment);
			break;
		case 4:
			img.setImageResource(R.drawable.icon_message_case);
			break;
		case 5:
		case 7:
		case 12:
			img.setImageResource(R.drawable.icon_message_consult);
			break;
		case 6:
			img.setImageResource(R.drawable.icon_message_doctor_apply);
			break;
		case 13:
			img.setImageResource(R.drawable.icon_message_before_consult);
			break;
		case 15:
		case 16:
		case 18:
		case 20:
			img.setImageResource(R.drawable.icon_message_video_consult);
			break;
		case 17: {
			String url = msg.getHeadImageUrl();
			// The default photo is set first, so it stays when there is no URL, or until the
			// loader replaces it.
			img.setImageResource(R.drawable.doctor_photo);
			if (url != null) {
				mImageLoader.displayImage(
						ThumbnailUtils.getThumbnailUrlForHeadImage(url), img);
			} else {
				img.setImageResource(R.drawable.doctor_photo);
			}
			break;
		}
		case 19:
			img.setImageResource(R.drawable.message_weiyi_icon);
			break;
		default:
			img.setImageResource(R.drawable.icon_message_common);

		}
	}

}
