/*
 * Builds full-screen cells for a Gallery: each cell is a MyImageView sized to mScreenWidth by
 * mScreenHeight minus mBarHeight and stretched to fill its parent. It gets a pale background while
 * the shared ImageLoader loads the big-image path of the entry at that position without scaling.
 */
package com.talvetor.guahao.hospital.navigation;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import com.fedorvlasov.lazylist.ImageLoader;
import com.talvetor.guahao.view.MyImageView;

import java.util.List;

public class MyGalleryAdapter1 extends MyGalleryAdapter {

	public MyGalleryAdapter1(Context context, List<Image> itemList) {
		super(context, itemList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
	   // A new view stores its holder as the tag, so a recycled convertView is expected to carry
	   // that holder, and the cast below relies on it.
	   if(convertView == null){
		   holder=new ViewHolder();
		   holder.imageview = new MyImageView(mContext, mScreenWidth,
					mScreenHeight - mBarHeight);
		   holder.imageview
					.setLayoutParams(new Gallery.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT));
		   
		   convertView=holder.imageview;
		   convertView.setTag(holder);
	   }else{
       holder=(ViewHolder)convertView.getTag();
	   }
		
	    final Image image = mImageList.get(position);
	    // A null entry skips both the background colour and the load, and the view is returned as
	    // it is.
	    if (image != null) {
	    	holder.imageview.setBackgroundColor(Color.rgb(237, 241, 227));
	    	ImageLoader loader = ImageLoader.getInstance(mContext);
			loader.displayImageNoScaled(image.getBigImagePath(),holder.imageview);
		}
		return convertView;
	}

	static class ViewHolder {
		public ImageView imageview;
	}
}
