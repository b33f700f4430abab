package com.talvetor.guahao.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvetor.plat.xiaoshan.R;

import java.util.List;

/**
 * One line of text per string.
 */
public class CommonListAdapter extends BaseItemListAdapter<String> {

    public CommonListAdapter(Activity context, List<String> items) {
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
        item.setText(items.get(position));
        return convertView;
    }
}
