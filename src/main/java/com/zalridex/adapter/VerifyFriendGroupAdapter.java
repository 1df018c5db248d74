/*
 * Shows one group name per row; the holder is public so code outside the adapter can reach
 * iv_choose through the row's tag.
 */
package com.zalridex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalridex.view.R;

import java.util.List;

/**
 * 好友分组选择列表：每行一个分组名，勾选标记由界面在点击时显示
 */
public class VerifyFriendGroupAdapter extends MyBaseAdapter<String> {

	public VerifyFriendGroupAdapter(Context context, List<String> list) {
		super(context, list);
	}

	@Override
	public View createView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_verify_friend_group, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.item_verify_group_name_tv);
			holder.iv_choose = (ImageView) convertView.findViewById(R.id.iv_choose);
			// The check mark is hidden only when a row is inflated. Binding does not touch it, so
			// a recycled row keeps whatever visibility it last had.
			holder.iv_choose.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(list.get(position));
		return convertView;
	}

	public static class ViewHolder {
		public ImageView iv_choose;
		TextView name;
	}

}
