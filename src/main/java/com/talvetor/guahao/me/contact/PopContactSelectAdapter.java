/*
 * Supplies contact names to BaseTextListSelectedAdapter for its selectable text list. The list is
 * kept as given and must not be null, since getItemsCount calls size on it.
 */
package com.talvetor.guahao.me.contact;

import android.content.Context;

import com.talvetor.guahao.common.util.BaseTextListSelectedAdapter;
import com.talvetor.guahao.server.entity.ContactEntity;

import java.util.List;

public class PopContactSelectAdapter extends BaseTextListSelectedAdapter {
	private List<ContactEntity> list;

	public PopContactSelectAdapter(List<ContactEntity> list, Context context) {
		super(context, true);
		this.list = list;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	protected int getItemsCount() {
		return list.size();
	}

	@Override
	protected String getItemText(int position) {
		return list.get(position).getName();
	}


}
