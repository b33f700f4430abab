/*
 * Single-choice list of city areas. The selected position is drawn with a white background and a
 * check icon, and the other rows are transparent with the icon hidden. Callers move the selection
 * with setCurrentSelectedPostion, which triggers a redraw, and read it back either by index or by
 * area name.
 */
package com.talvetor.guahao.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvetor.guahao.server.entity.CityEntity;
import com.talvetor.plat.xiaoshan.R;

import java.util.List;

public class GeneralCityListAdapter extends BaseItemListAdapter<CityEntity> {

	private Activity mContext;
	/**
	 * Index of the highlighted row. It starts at 0, so the first city appears selected before any
	 * choice is made.
	 */
	private int mCurrentSelectedPostion = 0;	

	public GeneralCityListAdapter(Activity context, List<CityEntity> list) {
		super(context, list);
		mContext = context;
		
	}

	public void setCurrentSelectedPostion(int postion) {
		mCurrentSelectedPostion = postion;
		// Redraws every visible row so the old selection loses its highlight and the new one gains
		// it.
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final CityEntity entity = items.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.gh_general_dept_item, null);
			holder.itemView = (TextView) convertView.findViewById(R.id.dept_item_name);
			holder.iconIv = (ImageView) convertView.findViewById(R.id.dept_item_select_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}		
		holder.itemView.setText(entity.getAreaName());
		// Both branches set the background and icon visibility because a recycled row may have
		// been the selected one.
		if(mCurrentSelectedPostion == position){
			convertView.setBackgroundResource(tb.confclient.R.color.white);
			holder.iconIv.setImageResource(R.drawable.dept_item_select_icon);
			holder.iconIv.setVisibility(View.VISIBLE);
		}else{
			convertView.setBackgroundResource(tb.confclient.R.color.transparent);
			holder.iconIv.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	public int getPositon(){
		return mCurrentSelectedPostion;
	}
	
	public String getSelect(){
		// An empty list yields an empty name. Otherwise the stored index must be below
		// items.size(), which is not checked here.
		if(items.size() == 0){
			return "";
		}		
		return items.get(mCurrentSelectedPostion).getAreaName();
	}

	class ViewHolder {

		private TextView itemView;
		private ImageView iconIv;

	}

}
