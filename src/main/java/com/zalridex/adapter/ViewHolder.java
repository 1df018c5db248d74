/*
 * Inflates a row once, stores itself as the row's tag, and caches child views by id in a
 * SparseArray so each findViewById happens at most once per row.
 */
package com.zalridex.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * CommonAdapter 的通用条目持有者：按 id 缓存条目里的控件
 */
public class ViewHolder {

	private final SparseArray<View> views = new SparseArray<View>();
	private final View convertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		convertView.setTag(this);
	}

	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId);
		}
		// Relies on the tag set in the constructor; a convertView inflated elsewhere would not
		// carry a ViewHolder.
		return (ViewHolder) convertView.getTag();
	}

	public View getConvertView() {
		return convertView;
	}

	private View getView(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		return view;
	}

	/**
	 * Returns this so several setText calls can be chained.
	 */
	public ViewHolder setText(int viewId, String text) {
		((TextView) getView(viewId)).setText(text);
		return this;
	}

}
