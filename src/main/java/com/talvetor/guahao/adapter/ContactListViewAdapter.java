/*
 * Shows contacts as list rows with name, gender name, mobile and card number, plus a marker label
 * whose visibility follows each contact's check flags. Rows are recycled through an ItemView
 * holder kept in the view tag.
 */
package com.talvetor.guahao.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvetor.guahao.server.entity.ContactEntity;
import com.talvetor.plat.xiaoshan.R;

import java.util.List;

public class ContactListViewAdapter extends BaseItemListAdapter<ContactEntity>{

    public ContactListViewAdapter(Activity context, List<ContactEntity> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemView itemView ;
        ContactEntity item = items.get(position);
        if(convertView==null){
            itemView = new ItemView();
            convertView = inflater.inflate(R.layout.gh_contacts_list_item, null);
            itemView.name = (TextView) convertView.findViewById(R.id.contact_item_name);
            itemView.sex = (TextView) convertView.findViewById(R.id.contact_item_sex);
            itemView.invalid = (TextView) convertView.findViewById(R.id.contact_item_invalid);
            itemView.mobile = (TextView) convertView.findViewById(R.id.contact_item_phone);
            itemView.cardNo = (TextView) convertView.findViewById(R.id.contact_item_id);
            convertView.setTag(itemView);
        }else{
            itemView = (ItemView)convertView.getTag();
        }
        itemView.name.setText(item.getName());
        // getGender must return a non-null value, or this line throws.
        itemView.sex.setText(item.getGender().getName());
        // The marker applies only to non-default contacts with isHaveCheck set. Checked ones get
        // INVISIBLE, which keeps the label's space, and unchecked ones get VISIBLE. All other
        // contacts get GONE, which removes the space. Each path sets visibility so that recycled
        // rows do not keep a previous contact's state.
        if(item.isHaveCheck() && !item.isDefault()){
            TextView invaild = itemView.invalid;
            if(item.isChecked()){
                invaild.setVisibility(View.INVISIBLE);
            } else {
                invaild.setVisibility(View.VISIBLE); 
            } 
        }else{
            itemView.invalid.setVisibility(View.GONE);
        }
        itemView.mobile.setText(item.getMobile());
        itemView.cardNo.setText(item.getCardNo());
        return convertView;
    }

    private final class ItemView{
        public TextView name;
        public TextView sex;
        public TextView invalid;
        public TextView mobile;
        public TextView cardNo;
    }

}
