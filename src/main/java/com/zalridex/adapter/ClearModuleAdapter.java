/*
 * Binds each ModuleCacheBean to a row showing its name and its size as formatted by
 * FileUtil.getFormatSize, and keeps the bean id in the row's holder.
 */
package com.zalridex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalridex.bean.ModuleCacheBean;
import com.zalridex.util.FileUtil;
import com.zalridex.view.R;

import java.util.List;

/**
 * 3D模块缓存列表：每行显示楼盘名、缓存大小和删除选中标记
 */
public class ClearModuleAdapter extends MyBaseAdapter<ModuleCacheBean> {

	public ClearModuleAdapter(Context context, List<ModuleCacheBean> list) {
		super(context, list);
	}

	@Override
	public View createView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_clear_module, parent, false);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.item_clear_module_iv);
			holder.name = (TextView) convertView.findViewById(R.id.item_clear_module_name_tv);
			holder.size = (TextView) convertView.findViewById(R.id.item_clear_module_size_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ModuleCacheBean bean = list.get(position);
		// The id is stored on the public holder so code that reads the row's tag can tell which
		// cache entry the row belongs to.
		holder.id = bean.getId();
		holder.name.setText(bean.getName());
		holder.size.setText(FileUtil.getFormatSize(bean.getFileSize()));
		// Every bind resets the mark image, so a recycled row does not carry another entry's
		// state.
		holder.img.setImageResource(R.drawable.cancel_item);
		return convertView;
	}

	/**
	 * Public so code outside the adapter can read img and id from a row's tag.
	 */
	public static class ViewHolder {
		public ImageView img;
		public String id;
		TextView name;
		TextView size;
	}

}
