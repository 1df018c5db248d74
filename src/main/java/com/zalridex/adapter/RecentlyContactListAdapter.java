/*
 * Shows one name string per row; the TextView is kept as the row's tag so recycled rows skip
 * findViewById.
 */
package com.zalridex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalridex.view.R;

import java.util.ArrayList;

/**
 * 最近联系人列表：每行一个联系人名字
 */
public class RecentlyContactListAdapter extends MyBaseAdapter<String> {

	public RecentlyContactListAdapter(Context context, ArrayList<String> list) {
		super(context, list);
	}

	@Override
	public View createView(int position, View convertView, ViewGroup parent) {
		TextView nameTv;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_recently_contact, parent, false);
			nameTv = (TextView) convertView.findViewById(R.id.item_recently_contact_name_tv);
			convertView.setTag(nameTv);
		} else {
			nameTv = (TextView) convertView.getTag();
		}
		// getItem returns this same string from MyBaseAdapter's list.
		nameTv.setText(list.get(position));
		return convertView;
	}

}
