/*
 * Renders PopItemEntity rows, each with its own background drawable resource, text colour and
 * caption. getView reuses rows through a tag-cached TextView and then asks three protected hooks
 * for the current position's look; subclasses can override these hooks. The one-argument
 * constructor sets no list, while getCount, getItem and the hooks read items directly.
 */
package com.talvetor.guahao.common.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvetor.guahao.doctor.PopItemEntity;
import com.talvetor.plat.xiaoshan.R;

import java.util.List;

public class PopItemAdapter extends BaseAdapter {
	private Context mContext;
	private List<PopItemEntity> items;

	public PopItemAdapter(Context context,List<PopItemEntity> list) {
		this(context);
		items =list;
	}

	public PopItemAdapter(Context context) {
		mContext = context;
	}
	

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = convertView;
		TextView tvCaption;
		if (itemView == null) {
			itemView = LayoutInflater.from(mContext).inflate(R.layout.pop_item, null);
			tvCaption = (TextView) itemView.findViewById(R.id.textView);
			// The tag holds the caption TextView itself rather than a holder object.
			itemView.setTag(tvCaption);
		} else {
			tvCaption = (TextView) itemView.getTag();
		}
		
		// Resets the container background on every bind so a recycled row shows the current item's
		// drawable; the container is looked up again on each call.
		itemView.findViewById(R.id.itemContainer).setBackgroundDrawable(getBackground(position));
		tvCaption.setTextColor(getTextColor(position));
		tvCaption.setText(getCaption(position));
		
		return itemView;
	}

	protected String getCaption(int position) {
		return items.get(position).getName();
	}

	protected Drawable getBackground(int position) {
		// getBackground yields a drawable resource id, which is resolved through the context's
		// resources.
		int resId = items.get(position).getBackground();
		return mContext.getResources().getDrawable(resId);
	}

	protected int getTextColor(int position) {
		// getTextColor yields a colour value that is passed straight to setTextColor, not a
		// resource id.
		return items.get(position).getTextColor();
	}
}
