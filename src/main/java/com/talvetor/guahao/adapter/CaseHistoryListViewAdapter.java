/*
 * Binds case-history contacts into list rows, each with one identifying label and a red-dot
 * marker. getView reuses rows through a ViewHolder kept in the view tag, picks the label with
 * showContent's fallback chain, and sets the dot from the entity's remind count.
 */
package com.talvetor.guahao.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvetor.guahao.server.entity.CaseContactEntity;
import com.talvetor.plat.xiaoshan.R;

import java.util.List;

public class CaseHistoryListViewAdapter extends BaseItemListAdapter<CaseContactEntity> {

    public CaseHistoryListViewAdapter(Activity context, List<CaseContactEntity> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null)
        {
            viewHolder = new ViewHolder();
            // Inflation only happens when no recycled row is given; later calls read the holder
            // back from the tag instead of looking the views up again.
            convertView = inflater.inflate(R.layout.gh_fragment_casehistory_item, null);
            viewHolder.patientName = (TextView) convertView.findViewById(R.id.casehistory_patientNname);
            viewHolder.casehistory_remind_new_iv = (ImageView) convertView.findViewById(R.id.casehistory_remind_new_red_dot_iv);
            convertView.setTag(viewHolder);
        } else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.patientName.setText(showContent(items.get(position).getName(),items.get(position).getMobile(),items.get(position).getId(),items.get(position).getCardNo()));

        // A remind count of exactly zero hides the dot with GONE, and any other value, negative
        // included, shows it. Both branches set visibility so that a recycled row never keeps the
        // previous contact's dot.
        if(items.get(position).getRemiandNum() == 0){
            viewHolder.casehistory_remind_new_iv.setVisibility(View.GONE);
        }else{
            viewHolder.casehistory_remind_new_iv.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    private class ViewHolder {
        private TextView patientName;
        private ImageView casehistory_remind_new_iv;
    }

    /**
     * Returns the first non-null, non-empty value in the order name, mobile, cardNo. If all three
     * are null or empty it returns id as it is, which may itself be null or empty. Example: name
     * "", mobile null and a non-empty cardNo gives cardNo.
     */
    private String  showContent(String name, String mobile, String id, String cardNo)
    {
        String content=name;

        if(name==null||name.length()<=0)
        {
            content=mobile;
        }
        else
        {
            return content;
        }

        if(mobile==null||mobile.length()<=0)
        {
            content=cardNo;
        }else
        {
            return content;
        }

        if(cardNo==null||cardNo.length()<=0)
        {
            content=id;
        }else
        {
            return content;
        }
        return content;
    }
}
