/*
 * Adapts a list of HospitalEntity objects to rows showing the hospital's name, level and photo,
 * reusing row views through a ViewHolder stored as each row's tag. It keeps its own reference to
 * the list, which setList replaces, so the owner must call notifyDataSetChanged after a swap. A
 * null list gives zero rows. Each row first shows a default hospital picture and then asks the
 * shared ImageLoader for the entity's photo.
 */
package com.talvetor.guahao.me;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageLoader;
import com.talvetor.guahao.adapter.BaseItemListAdapter;
import com.talvetor.guahao.hospital.HospitalEntity;
import com.talvetor.plat.xiaoshan.R;

import java.util.ArrayList;

public class MyHospitalFavListAdapter  extends
BaseItemListAdapter<HospitalEntity> {
    private Resources res;
    private Context context;
    /**
     * The constructor replaces this initial list with its argument, which may be null; getCount
     * guards against that.
     */
    private ArrayList<HospitalEntity> list = new ArrayList<HospitalEntity>();

    public MyHospitalFavListAdapter(Activity context,
            ArrayList<HospitalEntity> list) {
        // getCount, getItem and getView here read only this class's own list field.
        super(context, list);
        res = context.getResources();
        this.context = context;
        this.list = list;
    }

    public ArrayList<HospitalEntity> getList() {
        return list;
    }

    public void setList(ArrayList<HospitalEntity> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a row slot, not a hospital, and changes
        // when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates the row and looks up its child views only when no recycled view is offered; a
        // recycled view already carries its holder in the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.myhospital_fav_listitem,
                    null);
            holder = new ViewHolder();
            holder.hospitalName = (TextView)convertView.findViewById(R.id.hospName);
            holder.hospitalLevel = (TextView)convertView.findViewById(R.id.hospDetail);
            holder.img = (ImageView)convertView.findViewById(R.id.item_hospital_photo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.hospitalName.setText(list.get(position).getHospitalName());
        holder.hospitalLevel.setText(list.get(position).getHospitalLevel());
        // The placeholder is set first, so a recycled row does not keep showing the previous
        // hospital's photo while the new one loads.
        holder.img.setImageResource(R.drawable.hosp_pic);
        ImageLoader imageloader = ImageLoader.getInstance(context);
        imageloader.displayImage(list.get(position).getHospitalPhoto(), holder.img);
        return convertView;
    }

    private class ViewHolder {
        TextView hospitalName;
        TextView hospitalLevel;
        ImageView img;
    }
    
    private String dealNum(String num) {

        int thousand = 1000;
        int tenThousand = 10000;
        String end = "万";
        try {
            int count = Integer.parseInt(num);
            if (count < tenThousand) {
                return num;
            }
            if ((count / thousand) % 10 == 0) {
                end = (count / tenThousand) + end;
            } else {
                end = (count / tenThousand) + "." + (count / thousand) % 10 + end;
            }
            return end;
        } catch (Exception e) {
            return num;
        }
    }
}
