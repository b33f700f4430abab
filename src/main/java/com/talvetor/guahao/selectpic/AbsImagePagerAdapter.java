package com.talvetor.guahao.selectpic;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * One zoomable page per local image path, built by AbsImgPreView.createImageView.
 */
public class AbsImagePagerAdapter extends PagerAdapter {

	private AbsImgPreView activity;
	private ArrayList<String> imagesPath;

	public AbsImagePagerAdapter(AbsImgPreView activity, ArrayList<String> imagesPath) {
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
}
