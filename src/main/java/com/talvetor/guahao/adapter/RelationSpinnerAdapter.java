/*
 * Provides four fixed relation labels for a spinner, drawing each as a single text row from a
 * shared layout and reusing rows through a holder kept on the view's tag.
 */
package com.talvetor.guahao.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvetor.plat.xiaoshan.R;

public class RelationSpinnerAdapter extends BaseAdapter {

	private String[] relation = { "家人", "朋友", "亲属", "其他" };
	private LayoutInflater inflater;

	public RelationSpinnerAdapter(Activity context) {
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return relation.length;
	}

	@Override
	public Object getItem(int position) {
		return relation[position];
	}

	@Override
	public long getItemId(int position) {
		// Ids are simply positions, which holds because the label array is not changed after
		// construction.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemView itemView = null;
		if (convertView == null) {
			itemView = new ItemView();
			convertView = inflater.inflate(R.layout.gh_spinner_item, null);
			// The row layout must contain a TextView with the platform text1 id, which receives
			// the label.
			itemView.text = (TextView) convertView.findViewById(android.R.id.text1);
			convertView.setTag(itemView);
		} else {
			itemView = (ItemView) convertView.getTag();
		}
		itemView.text.setText(relation[position]);
		return convertView;
	}
	
	private final class ItemView {
		public TextView text;
	}

}
