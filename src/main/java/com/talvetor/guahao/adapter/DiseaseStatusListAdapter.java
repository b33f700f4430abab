/*
 * Shows a timeline of condition updates, each row giving a day offset, a description, a status
 * icon and an optional strip of photos. The constructor measures the screen once and precomputes
 * the sizes passed to PhotoShowView for every row that has images. Rows are display-only, because
 * isEnabled returns false for every position.
 */
package com.talvetor.guahao.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvetor.guahao.consult.PhotoShowView;
import com.talvetor.guahao.server.entity.DiseaseStatusEntity;
import com.talvetor.plat.xiaoshan.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DiseaseStatusListAdapter extends BaseItemListAdapter<DiseaseStatusEntity> {

	private FragmentActivity context;
	/**
	 * Space handed to the photo strip: the display width in pixels minus a fixed 207 pixels,
	 * measured once in the constructor.
	 */
	private int width;
	private int itemPadding;
	private int itemWidth;
	
    public DiseaseStatusListAdapter(FragmentActivity context,
            List<DiseaseStatusEntity> list) {
        super(context, list);
        this.context = context;	
        WindowManager wm = context.getWindowManager();
        width = wm.getDefaultDisplay().getWidth()-207;
        // getDimension returns pixels as a float, and the casts drop the fractional part.
        itemWidth = (int)context.getResources().getDimension(R.dimen.common_padding_60dip);
        itemPadding = (int)context.getResources().getDimension(R.dimen.common_padding_3dip);
    }
    
    @Override
    public boolean isEnabled(int position) {
        // Disables every row, so list taps and the selection highlight do not apply to these
        // items.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.gh_fragment_disease_status_item, null);
            viewHolder.afterdays = (TextView) convertView.findViewById(R.id.disease_status_item_afterdays);
            viewHolder.description = (TextView) convertView.findViewById(R.id.disease_status_item_condition_description);
            viewHolder.frame  = (LinearLayout) convertView.findViewById(R.id.disease_status_item_img_frame);
            viewHolder.disease_item_status_iv  = (ImageView) convertView.findViewById(R.id.disease_item_status_iv);
            convertView.setTag(viewHolder);
        } else {
			viewHolder = (ViewHolder) convertView
					.getTag();
		}
        String strAfterDays = "";
        // Day offset label. Values 1 to 9 are zero-padded, so 5 gives "第05天". Values of 10 and
        // above are shown as they are, so 12 gives "第12天". Zero or a negative value gives the
        // same-day label.
        if(items.get(position).getAfterdays() > 0  && items.get(position).getAfterdays() < 10){
        	strAfterDays = "第0" + items.get(position).getAfterdays() + "天";    
        }else if(items.get(position).getAfterdays() >= 10){
        	strAfterDays = "第" + items.get(position).getAfterdays() + "天";    
        }else{
        	strAfterDays = "当   天";
        }
        viewHolder.afterdays.setText(strAfterDays);
    	viewHolder.description.setText(items.get(position).getDescription());
    	// The constant-first equals accepts a null status. Statuses other than "1", "2" and "3"
    	// clear the icon background.
    	if("1".equals(items.get(position).getStatus())){
    		viewHolder.disease_item_status_iv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_disease_status_better));
    	}else if("2".equals(items.get(position).getStatus())){
    		viewHolder.disease_item_status_iv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_disease_status_cured));
    	}else if("3".equals(items.get(position).getStatus())){
    		viewHolder.disease_item_status_iv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_disease_status_bed));
    	}else{
    		viewHolder.disease_item_status_iv.setBackgroundDrawable(null);
    	}
    		
    	String strImgUrls = items.get(position).getImgUrls();
    	// A null or empty URL string hides the photo frame entirely.
    	if(strImgUrls == null || strImgUrls.length() <= 0){
    		viewHolder.frame.setVisibility(View.GONE);
    	}else{
    		viewHolder.frame.setVisibility(View.VISIBLE);
    		// Each comma-separated entry becomes one photo URL, so "a,b" gives two entries. They
    		// are copied into a new ArrayList for PhotoShowView.
    		String[] imgArray =  strImgUrls.split(",");
    		List<String> imgList = Arrays.asList(imgArray);
    		ArrayList<String> al = new ArrayList<String>(imgList);
    		// The frame may still hold the strip from the item this recycled row showed before, so
    		// it is emptied and a new PhotoShowView is built for the current URLs.
    		viewHolder.frame.removeAllViews();
    		if(viewHolder.frame.getChildCount() <= 0 ){
    			viewHolder.frame.addView( new PhotoShowView(context,al,width,itemWidth,itemPadding));
    		}
    	}
        return convertView;
    }

    /**
     * Child views looked up once per inflated row and reused through the row's tag.
     */
    private class ViewHolder {
        private TextView afterdays;
        private TextView description;
        private LinearLayout frame;
        private ImageView disease_item_status_iv; 
    }
}
