/*
 * The public setList forwards to the parent's setlist, which replaces the page list and refreshes
 * the pager.
 */
package com.zalridex.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 在线选房：每栋楼一页的 Fragment 适配器
 */
public class CHFragmentAdapter extends ViewPagerAdapter {

	public CHFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	public void setList(List<Fragment> list) {
		setlist(list);
	}

}
