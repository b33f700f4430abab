/*
 * Shows hospital search results in one of two modes chosen by setType: a compact doctor mode
 * listing hospital names with one highlighted selected row, or a full hospital row with level,
 * photo and patient count. Callers move the highlight with setCurrentSelectedPosition, which
 * redraws the list, and read it back through getPosition or getSelect. Every row holds both
 * layouts and toggles their visibility, so a recycled row can switch modes.
 */
package com.talvetor.guahao.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageLoader;
import com.talvetor.guahao.server.entity.SearchDoctHospResEntity;
import com.talvetor.plat.xiaoshan.R;

import java.util.List;

public class SearchHospListAdapter extends BaseItemListAdapter<SearchDoctHospResEntity> {
    /**
     * Index into items of the highlighted row; it starts at the first entry and is not checked
     * against the list size.
     */
    private int currentSelectedPosition = 0;
    /**
     * Set to true when the last setType call passed null or a value different from the previous
     * type.
     */
    private boolean isChange = false;
    private String type;
    private Resources res;
    private ImageLoader imageLoader;

    public SearchHospListAdapter(Activity context, List<SearchDoctHospResEntity> list) {
        super(context, list);
        res = context.getResources();
        imageLoader = ImageLoader.getInstance(context);
    }

    public void setCurrentSelectedPosition(int currentSelectedPosition) {
        this.currentSelectedPosition = currentSelectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        final SearchDoctHospResEntity entity = items.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.gh_search_hosp_item, null);
            holder.text2 = (TextView) convertView.findViewById(R.id.search_hosp_name2);
            holder.hospName = (TextView) convertView.findViewById(R.id.hosp_list_hosp_name);
            holder.hospLevel = (TextView) convertView.findViewById(R.id.hosp_list_hosp_level);
            holder.hospPhoto = (ImageView) convertView.findViewById(R.id.hosp_list_hosp_photo);
            holder.hospPatientNumber = (TextView) convertView
                    .findViewById(R.id.hosp_list_patient_number);
            holder.itemLayout = convertView.findViewById(R.id.hosp_item_layout);

            holder.hospLayout = (LinearLayout) convertView.findViewById(R.id.hosp_item_doct);
            holder.iconIv = (ImageView)convertView.findViewById(R.id.hosp_item_select_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // type must be set before any row is drawn, since it is compared directly here; any value
        // other than "doctor" gives the full hospital row.
        if(type.equals("doctor")){
            holder.text2.setText(entity.getHospName());
            holder.hospLayout.setVisibility(View.VISIBLE);
            holder.itemLayout.setVisibility(View.GONE);

            // Only the selected row shows the icon and a white background; every other row is
            // reset, so recycled views do not carry the highlight over.
            if(currentSelectedPosition == position){
                holder.iconIv.setVisibility(View.VISIBLE);
                convertView.setBackgroundResource(tb.confclient.R.color.white);
            }else {
                holder.iconIv.setVisibility(View.GONE);
                convertView.setBackgroundResource(tb.confclient.R.color.transparent);
            }
        }else {
            holder.hospLayout.setVisibility(View.GONE);
            holder.itemLayout.setVisibility(View.VISIBLE);
            holder.hospName.setText(entity.getHospName());
            // A null or blank level is replaced with a fixed placeholder text.
            if (entity.getHospLevel() != null && !entity.getHospLevel().trim().equals("")) {
                holder.hospLevel.setText(entity.getHospLevel());
            } else {
                holder.hospLevel.setText("无等级信息");
            }
            // Without an address the bundled image is set directly, which also clears a photo left
            // on a recycled row.
            if (entity.getHospPhoto() != null && !entity.getHospPhoto().trim().equals("")) {
                imageLoader.displayImage(entity.getHospPhoto(), holder.hospPhoto);
            } else {
                holder.hospPhoto.setImageResource(R.drawable.hosp_pic);
            }
            holder.hospPatientNumber.setText(res.getString(R.string.item_attention_doctor_paitient_search, entity.getPatientNum()));
        }
        return convertView;
    }

    public void setType(String type){
        if(type==null || !type.equals(this.type))
            isChange = true;
        else
            isChange = false;
        this.type = type;
    }

    public int getPosition() {
        return currentSelectedPosition;
    }

    /**
     * Returns the highlighted hospital's name, or an empty string when the list is empty; if the
     * list has items, the index must still fall inside it.
     */
    public String getSelect(){
        return items.size()>0?items.get(currentSelectedPosition).getHospName():"";
    }

    private class ViewHolder {
        public TextView hospName;
        public TextView hospLevel;
        public TextView hospPatientNumber;
        public ImageView hospPhoto;
        public LinearLayout hospLayout;
        public TextView text2;
        public View itemLayout;
        public ImageView iconIv;
    }
}
