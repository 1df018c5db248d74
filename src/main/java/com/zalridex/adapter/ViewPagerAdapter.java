/*
 * Serves pages from a Fragment list. The list starts empty, so getCount is 0 until setlist
 * supplies pages.
 */
package com.zalridex.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager 的页面适配器，页面为 setlist 传入的 Fragment
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> list = new ArrayList<Fragment>();

	public ViewPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public void setlist(List<Fragment> list) {
		this.list = list;
		// Tells the pager that the count may have changed after the list is replaced.
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}

}
