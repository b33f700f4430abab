/*
 * List adapter for a popup that shows contact names, with a trailing null entry drawn as a styled
 * "取消" (cancel) row. Each getView call inflates a new row and picks the text and colours from the
 * entry at that position.
 */
package com.talvetor.guahao.waittingDiagnose;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvetor.guahao.server.entity.ContactEntity;
import com.talvetor.plat.xiaoshan.R;

import java.util.List;

public class PopWindowsAdapter extends BaseAdapter {
	private List<ContactEntity> list;
	private Context context;
	/**
	 * 
	 * @param list 联系人列表，末尾的 null 项显示为“取消”
	 * @param context
	 */
	public PopWindowsAdapter(List<ContactEntity>list,Context context){
		this.list=list;
		this.context=context;
	}
	@Override
	public int getCount() {
		// The cancel row is counted here because it is a real list element, for example three
		// contacts plus a null entry give four rows.
		return list.size();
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
	public View getView(int position, View cov, ViewGroup parent) {
		View convertView=LayoutInflater.from(context).inflate(R.layout.popwindows_listitem, null);
		TextView tv=(TextView) convertView.findViewById(R.id.textView);
		// Only a null in the last slot is treated as cancel; every other entry must be non-null
		// because its getName is read.
		if(list.get(position)==null&&list.size()-1==position){
			tv.setText("取消");
			tv.setTextColor(context.getResources().getColor(tb.confclient.R.color.white));
			tv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.cancle_btn_seletor));
		}else{
			tv.setText(list.get(position).getName());
			tv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_item_bg_white_selector));
			tv.setTextColor(context.getResources().getColor(R.color.text_color_gray_light));
		}
		return convertView;
	}
}
