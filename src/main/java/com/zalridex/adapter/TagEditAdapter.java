/*
 * Rows and getItem both read TagData.getMarkName, so a caller asking for an item gets the name
 * string rather than the TagData.
 */
package com.zalridex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalridex.bean.TagData;
import com.zalridex.view.R;

import java.util.List;

/**
 * 标签候选列表：每行一个标签名，输入框过滤后由 updateListView 换成过滤结果
 */
public class TagEditAdapter extends MyBaseAdapter<TagData> {

	public TagEditAdapter(Context context, List<TagData> list) {
		super(context, list);
	}

	public void updateListView(List<TagData> list) {
		// The list reference itself is replaced, so later changes to the old list no longer reach
		// the adapter, while changes to the passed list do.
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * 条目即标签名
	 */
	@Override
	public Object getItem(int position) {
		return list.get(position).getMarkName();
	}

	@Override
	public View createView(int position, View convertView, ViewGroup parent) {
		TextView nameTv;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_tag_edit, parent, false);
			nameTv = (TextView) convertView.findViewById(R.id.item_tag_edit_name_tv);
			convertView.setTag(nameTv);
		} else {
			nameTv = (TextView) convertView.getTag();
		}
		nameTv.setText(list.get(position).getMarkName());
		return convertView;
	}

}
