/*
 * Supplies the three guide pages, building each fragment from the matching entries of two parallel
 * image arrays plus the shared isShow flag.
 */
package com.talvetor.guahao.guide;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.talvetor.plat.xiaoshan.R;

public class GuideViewPagerAdapter extends FragmentPagerAdapter {
	private int[] images = new int[] { R.drawable.gh_guide_bg,
			R.drawable.gh_guide_bg, R.drawable.gh_guide_bg, };

	private int[] imageContents = new int[] { R.drawable.gh_guide_01,
			R.drawable.gh_guide_02, R.drawable.gh_guide_03, };

	private boolean isShow = true;

	public GuideViewPagerAdapter(FragmentManager fm) {
		super(fm);
	}
	
	/**
	 * Only affects fragments built after this call, because getItem reads the flag when it creates
	 * each fragment.
	 */
	public void setShow(boolean isShow){
		this.isShow = isShow;
	}

	@Override
	public Fragment getItem(int position) {
		return GuideFragment.createInstance(images[position],imageContents[position],isShow);
	}

	@Override
	public int getCount() {
		// The count comes from images, so imageContents must be at least as long, or getItem fails
		// at the higher indexes.
		return images.length;
	}
}
