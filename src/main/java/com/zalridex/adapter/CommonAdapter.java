/*
 * Leaves row inflation and view lookup to ViewHolder.get and only asks subclasses to fill a row
 * through convert; every row uses itemLayoutId.
 */
package com.zalridex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用适配器：每行用同一个布局，由 convert 把数据填进 ViewHolder
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

	protected Context context;
	protected List<T> datas;
	protected final int itemLayoutId;

	public CommonAdapter(Context context, List<T> datas, int itemLayoutId) {
		this.context = context;
		this.datas = datas;
		this.itemLayoutId = itemLayoutId;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public T getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView inflates a new row; otherwise the holder stored in its tag is reused.
		ViewHolder holder = ViewHolder.get(context, convertView, parent, itemLayoutId);
		convert(holder, getItem(position));
		return holder.getConvertView();
	}

	public abstract void convert(ViewHolder helper, T item);

}
