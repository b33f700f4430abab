/*
 * Shows each area name in a row with an image button beside it, and reports clicks on either to a
 * listener. The adapter itself is the click listener for both views and tags them with the row
 * position. It then forwards the position and the clicked view to the OnItemSubViewClickListener
 * set by the caller.
 */
package com.talvetor.guahao.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.talvetor.guahao.server.entity.CityEntity;
import com.talvetor.guahao.util.OnItemSubViewClickListener;
import com.talvetor.plat.xiaoshan.R;

import java.util.List;

public class AreaListAdapter extends BaseItemListAdapter<CityEntity> implements View.OnClickListener {

    /**
     * Receives the clicks; while it is null, clicks are dropped.
     */
    private OnItemSubViewClickListener onClickListener;

    public AreaListAdapter(Activity context, List<CityEntity> items) {

        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {

            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.gh_area_list_item, null);
            viewHolder.text1 = (TextView) convertView.findViewById(android.R.id.text1);
            viewHolder.button1 = (ImageButton) convertView.findViewById(R.id.button1);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.text1.setText(items.get(position).getAreaName());
        // Listeners and position tags are set on every bind, not only at inflation, because a
        // recycled row may now show a different position.
        viewHolder.button1.setOnClickListener(this);
        viewHolder.text1.setOnClickListener(this);
        viewHolder.text1.setTag(position);
        viewHolder.button1.setTag(position);

        return convertView;
    }

    @Override
    public void onClick(View v) {

        if (onClickListener != null) {
            // The caller can tell the text from the button by the view passed along with the
            // position.
            onClickListener.onItemSubViewClicked(((Integer) v.getTag()).intValue(), v);
        }
    }

    public void setOnItemSubViewClickListener(OnItemSubViewClickListener onClickListener) {

        this.onClickListener = onClickListener;
    }

    private class ViewHolder {

        public ImageButton button1;
        public TextView text1;
    }

}
