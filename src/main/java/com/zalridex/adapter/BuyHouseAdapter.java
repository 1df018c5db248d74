/*
 * Shows one image per row from a list of drawable resource ids; MyBaseAdapter's getView calls
 * createView for each row.
 */
package com.zalridex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalridex.view.R;

import java.util.ArrayList;

/**
 * 选房页的图片列表：每行显示一张图片资源
 */
public class BuyHouseAdapter extends MyBaseAdapter<Integer> {

	public BuyHouseAdapter(Context context, ArrayList<Integer> list) {
		super(context, list);
	}

	@Override
	public View createView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		// The ImageView itself is stored as the tag, so a recycled row skips findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_buy_house, parent, false);
			imageView = (ImageView) convertView.findViewById(R.id.item_buy_house_iv);
			convertView.setTag(imageView);
		} else {
			imageView = (ImageView) convertView.getTag();
		}
		// Each list entry must be a drawable resource id.
		imageView.setImageResource(list.get(position));
		return convertView;
	}

}
