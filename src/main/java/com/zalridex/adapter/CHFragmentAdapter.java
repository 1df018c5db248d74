package com.zalridex.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线选房：每栋楼一页的 Fragment 适配器
 */
public class CHFragmentAdapter extends FragmentPagerAdapter {

	private List<Fragment> list = new ArrayList<Fragment>();

	public CHFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	public void setList(List<Fragment> list) {
		this.list = list;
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
