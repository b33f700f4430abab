package com.talvetor.guahao.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvetor.guahao.server.entity.CityEntity;
import com.talvetor.plat.xiaoshan.R;

import java.util.List;

/**
 * One level of the area tree: one area name per row.
 */
public class ProvinceListAdapter extends BaseItemListAdapter<CityEntity> {

    public ProvinceListAdapter(Activity context, List<CityEntity> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView item;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gh_detail_dept_item, null);
            item = (TextView) convertView.findViewById(android.R.id.text1);
            convertView.setTag(item);
        } else {
            item = (TextView) convertView.getTag();
        }
        item.setText(items.get(position).getAreaName());
        return convertView;
    }
}
