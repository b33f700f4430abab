/*
 * Shows a city list in rows whose single TextView is android.R.id.text1. The auto-located city
 * gets a coloured suffix, a parent entry reads as an unrestricted choice, and every other entry
 * shows its area name. The TextView itself is stored as the view tag, so recycled rows skip the
 * lookup.
 */
package com.talvetor.guahao.adapter;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvetor.guahao.server.entity.CityEntity;
import com.talvetor.plat.xiaoshan.R;

import java.util.List;

public class DetaillCityListAdapter extends BaseItemListAdapter<CityEntity> {
    private Activity mContext;
    
    public DetaillCityListAdapter(Activity context, List<CityEntity> items) {
        super(context, items);
        mContext = context;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView item;
        CityEntity city = items.get(position);
        if (convertView == null) {
            item = new TextView(mContext);
            convertView = inflater.inflate(R.layout.gh_detail_dept_item, null);
            item = (TextView)convertView.findViewById(android.R.id.text1);
            convertView.setTag(item);
        } else {
            item = (TextView)convertView.getTag();
        }
        // For the located city, only the appended suffix is coloured: the span runs from the end
        // of the area name to the end of the text. For example, a four-character name with a
        // six-character suffix gets a span from 4 to 10. isLocal is checked before isParent, so an
        // entry with both flags shows as located.
        if(city.isLocal()){
            String areaName = city.getAreaName()+"(自动定位)";
            SpannableStringBuilder builder = new SpannableStringBuilder(city.getAreaName()+"(自动定位)");
            builder.setSpan(new TextAppearanceSpan(null, 0, 0, 
                    context.getResources().getColorStateList(R.color.enable_common_btn), null),
                    city.getAreaName().length(), areaName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            item.setText(builder);
        }else if(city.isParent()){
            item.setText("不限");
        }else{
            item.setText(city.getAreaName());
        }
        return convertView;
    }
}
