/*
 * Lists CityModel rows in the order given and shows a letter header on any row whose simpleSpell
 * differs from the row above. getPositionForSection lets a caller find the first row for a letter.
 */
package com.zalridex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalridex.bean.CityModel;
import com.zalridex.view.R;

import java.util.List;
import java.util.Locale;

/**
 * 城市列表：按首字母分组，每组第一行上方显示字母
 */
public class CityListAdapter extends MyBaseAdapter<CityModel> {

	public CityListAdapter(Context context, List<CityModel> list) {
		super(context, list);
	}

	@Override
	public View createView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_city_list, null);
			holder = new ViewHolder();
			holder.alpha = (TextView) convertView.findViewById(R.id.item_city_alpha_tv);
			holder.name = (TextView) convertView.findViewById(R.id.item_city_name_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CityModel city = list.get(position);
		holder.name.setText(city.getCityName());
		String currentStr = city.getSimpleSpell();
		// Position 0 compares against a single space, so the first row always gets a header unless
		// its simpleSpell is " ". Headers only separate groups when the list is sorted by
		// simpleSpell.
		String previewStr = (position - 1) >= 0 ? list.get(position - 1).getSimpleSpell() : " ";
		if (!previewStr.equals(currentStr)) {
			holder.alpha.setVisibility(View.VISIBLE);
			holder.alpha.setText(currentStr);
		} else {
			holder.alpha.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * 字母 section 第一次出现的位置，没有该字母的城市时返回 -1
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			// The section is matched as a character code, e.g. 66 ('B') finds the first city whose
			// spell starts with b or B.
			char firstChar = list.get(i).getSimpleSpell().toUpperCase(Locale.ENGLISH).charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	private class ViewHolder {
		TextView alpha;
		TextView name;
	}

}
