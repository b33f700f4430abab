/*
 * Feeds a view pager three help list pages, creating all three fragments once in the constructor
 * and returning them by position.
 */
package com.talvetor.guahao.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.talvetor.guahao.fragment.HelpListFragment;

public class HelpViewPagerAdapter extends FragmentPagerAdapter {

	private static final String TAG = "HospViewPagerAdapter";
	private HelpListFragment fragment1;
	private HelpListFragment fragment2;
	private HelpListFragment fragment3;

	public HelpViewPagerAdapter(FragmentManager fm) {
		super(fm);
		fragment1 = HelpListFragment.createInstance(1);
		fragment2 = HelpListFragment.createInstance(2);
		fragment3 = HelpListFragment.createInstance(3);
	}

	@Override
	public Fragment getItem(int position) {
		Fragment f = null;
		// Page 0 shows the instance made with 2, page 1 the one made with 1, page 2 the one made
		// with 3; any other position gives null.
		switch (position) {
		case 0:
			f = fragment2;
			break;
		case 1:
			f = fragment1;
			break;
		case 2:
			f = fragment3;
			break;
		}
		return f;
	}

	@Override
	public int getCount() {
		return 3;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return super.getPageTitle(position);
	}

}
