/*
 * Binds contact records to list rows showing name, gender, age, a default badge, and the masked ID
 * card and mobile. Rows are reused through an ItemView holder stored as the view tag. The list may
 * be null, giving zero rows. setList swaps the list without notifying, so callers follow it with
 * notifyDataSetChanged.
 */
package com.talvetor.guahao.me.contact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvetor.guahao.server.entity.ContactEntity;
import com.talvetor.guahao.util.FormatUtils;
import com.talvetor.plat.xiaoshan.R;

import java.text.ParseException;
import java.util.ArrayList;

public class MyContactListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ContactEntity> list;

	public MyContactListAdapter(Context context, ArrayList<ContactEntity> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be built before any data arrives.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id; no entity id is used.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemView itemView;
		ContactEntity entity = this.list.get(position);
		// Child views are inflated and looked up only for a new row; a recycled row brings its
		// holder in the tag.
		if (convertView == null) {
			itemView = new ItemView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.mycontact_list_item, null);
			itemView.name = (TextView) convertView.findViewById(R.id.name);
			itemView.sex = (TextView) convertView.findViewById(R.id.sex);
			itemView.age = (TextView) convertView.findViewById(R.id.age);
			itemView.phone = (TextView) convertView.findViewById(R.id.phone);
			itemView.idCardNum = (TextView) convertView
					.findViewById(R.id.IDCardNum);
			itemView.deafultContact = (TextView) convertView
					.findViewById(R.id.deafult_contact);
			
			convertView.setTag(itemView);
		} else {
			itemView = (ItemView) convertView.getTag();
		}
		itemView.name.setText(entity.getName());
		itemView.sex.setText(entity.getGender().getName());
		// getAge may throw ParseException, and the age is then left blank instead of failing the
		// whole row.
		try {
			itemView.age.setText(entity.getAge() + "岁");
		} catch (ParseException e) {
			itemView.age.setText("");
		}
		if (entity.isDefault()) {
			itemView.deafultContact.setVisibility(View.VISIBLE);
		} else {
			itemView.deafultContact.setVisibility(View.GONE);
		}
		// ID card and mobile are masked by FormatUtils before display.
		itemView.idCardNum.setText("身份证："
				+ FormatUtils.formatSensitiveCardId(entity.getCardNo()));
		itemView.phone.setText("手机号："
				+ FormatUtils.formatSensitiveMobile(entity.getMobile()));
		return convertView;
	}

	/**
	 * Does not notify; the caller must call notifyDataSetChanged afterwards.
	 */
	public void setList(ArrayList<ContactEntity> list) {
		this.list = list;
	}

	/**
	 * Holder caching a row's child views so findViewById runs only once per inflated row.
	 */
	private final class ItemView {
		public TextView name;
		public TextView sex;
		public TextView age;
		public TextView phone;
		public TextView idCardNum;
		public TextView deafultContact;
	}
}
