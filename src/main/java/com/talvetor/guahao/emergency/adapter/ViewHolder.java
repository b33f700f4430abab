/*
 * Inflates a row layout once and attaches itself as that view's tag, so later calls with the
 * recycled view return the same holder and its cached child lookups.
 */
package com.talvetor.guahao.emergency.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewHolder {

	private final SparseArray<View> childViews;
	private View convertView;

	public ViewHolder(Context context, int position, ViewGroup parent, int layoutId) {
		this.childViews = new SparseArray<View>();
		convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		convertView.setTag(this);
	}

	public static ViewHolder getInstance(Context context, int position, View convertView, ViewGroup parent,
			int layoutId) {
		// A non-null convertView is assumed to have been created here, so its tag is a ViewHolder
		// for the same layout.
		if (convertView == null) {
			return new ViewHolder(context, position, parent, layoutId);
		}
		return (ViewHolder) convertView.getTag();
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int id) {

		// The first lookup of an id uses findViewById and caches the result; later lookups read
		// the cache. The cast to T is unchecked.
		View childView = childViews.get(id);
		if (childView == null) {
			childView = convertView.findViewById(id);
			childViews.put(id, childView);
		}

		return (T) childView;
	}
	
	public View getConvertView(){
		return convertView;
	}

}
