package com.talvetor.guahao.push.chat;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * One zoomable page per image path, built by ImagePreview.createImageView. The path list is
 * shared with the activity, which deletes from it and then calls notifyDataSetChanged.
 */
public class ImagePagerAdapter extends PagerAdapter {

	private ImagePreview activity;
	private ArrayList<String> imagesPath;

	public ImagePagerAdapter(ImagePreview activity, ArrayList<String> imagesPath) {
		this.activity = activity;
		this.imagesPath = imagesPath;
	}

	@Override
	public int getCount() {
		return imagesPath.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = activity.createImageView(imagesPath.get(position));
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * Pages are rebuilt after a deletion, so the shown pages follow the changed list.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
