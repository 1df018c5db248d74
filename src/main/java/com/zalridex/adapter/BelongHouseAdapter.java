/*
 * Lists houses grouped by the value of getLocal, showing a header only on the first row of each
 * run of equal values. Headers compare only against the previous row, so the list must be sorted
 * by local for each group to get a single header.
 */
package com.zalridex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalridex.bean.BelongHouseBean;
import com.zalridex.util.L;
import com.zalridex.view.R;

import java.util.List;

public class BelongHouseAdapter extends MyBaseAdapter<BelongHouseBean>{

	public BelongHouseAdapter(Context context, List<BelongHouseBean> belonghouselist) {
		super(context, belonghouselist);
		
	}

	@Override
	public View createView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_belong_house, null);
			holder = new ViewHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Logs the list size each time a row is bound.
		L.e(list.size()+"adapter里面的");
		//模拟分组头部的显示
		String local = list.get(position).getLocal();
		String precisionCode;
		// Row 0 compares against " ", so it gets a header unless its local is a single space.
		// Example: locals A, A, B show headers on rows 0 and 2.
		if ((position-1)>= 0) {
			precisionCode = list.get(position - 1).getLocal();
		} else {
			precisionCode = " ";
		}
		if (!precisionCode.equals(local)) {
			holder.header.setVisibility(View.VISIBLE);
		} else {
			holder.header.setVisibility(View.GONE);
		}
		holder.header.setText(local);
		holder.cityNameTv.setText(list.get(position).getProjectName());
		
		return convertView;
	}
	class ViewHolder {
		@ViewInject(R.id.header)
		private TextView header;
		@ViewInject(R.id.tv_cityname)
		private TextView cityNameTv;
		
	}

}
