/*
 * A list adapter for projects grouped by their spell string, which draws a header above the first
 * row of each group. createView compares each item's spell with the one before it, and
 * getPositionForSection maps a section character to the first matching row.
 */
package com.zalridex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalridex.bean.SimpleProjectBean;
import com.zalridex.view.R;

import java.util.List;
import java.util.Locale;

/**
 * 项目列表适配器 (按首字母分组)
 * 
 */
public class SearchProjectAdapter extends MyBaseAdapter<SimpleProjectBean> {

	/**
	 * The same list and context given to the base adapter, kept here for direct use.
	 */
	private List<SimpleProjectBean> list = null;

	private Context context;

	public SearchProjectAdapter(Context context, List<SimpleProjectBean> list) {
		super(context, list);
		this.context = context;
		this.list = list;
	}

	@Override
	public View createView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_city_list, null);
			viewHolder = new ViewHolder();
			viewHolder.alpha = (TextView) convertView
					.findViewById(R.id.item_city_alpha_tv);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.item_city_name_tv);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		SimpleProjectBean bean = list.get(position);
		viewHolder.name.setText(bean.getProjectName());

		String currentStr = bean.getSimpleSpell(); // 当前
		String previewStr;// 前一个
		// The first row is compared against a single space, so it always gets a header unless its
		// own spell is that space. The list must be sorted by spell for each header to appear once
		// per group.
		if ((position - 1) >= 0) {
			previewStr = list.get(position - 1).getSimpleSpell();
		} else {
			previewStr = " ";
		}

		if (!previewStr.equals(currentStr)) {
			viewHolder.alpha.setVisibility(View.VISIBLE);
			viewHolder.alpha.setText(currentStr);
		} else {
			viewHolder.alpha.setVisibility(View.GONE);
		}

		return convertView;
	}

	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSimpleSpell();
			// Upper-casing lets section 'B' match spells that start with "b". The scan is linear,
			// returns -1 when nothing matches, and needs every spell to be non-empty.
			char firstChar = sortStr.toUpperCase(Locale.ENGLISH).charAt(0);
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
