package com.talvetor.guahao.me.contact;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvetor.guahao.adapter.BaseItemListAdapter;
import com.talvetor.guahao.server.entity.ContactEntity;
import com.talvetor.plat.xiaoshan.R;

import java.util.List;

/**
 * 申请成为医生患者时的联系人列表：每行只显示姓名，选中标记由ChooseContactByDoctorFragment设置。
 */
public class DoctorContactListViewAdapter extends BaseItemListAdapter<ContactEntity> {

	public DoctorContactListViewAdapter(Activity context, List<ContactEntity> items) {
		super(context, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemView itemView;
		if (convertView == null) {
			itemView = new ItemView();
			convertView = inflater.inflate(R.layout.doctor_contact_list_item, null);
			itemView.name = (TextView) convertView.findViewById(R.id.name);
			itemView.checked = (ImageView) convertView.findViewById(R.id.doctor_checked);
			convertView.setTag(itemView);
		} else {
			itemView = (ItemView) convertView.getTag();
		}
		itemView.name.setText(items.get(position).getName());
		itemView.name.setTextColor(Color.GRAY);
		itemView.checked.setVisibility(View.GONE);
		return convertView;
	}

	private final class ItemView {
		public TextView name;
		public ImageView checked;
	}
}
