/*
 * Shows each ProfessCounsellorBean as a row with its user name and a portrait that BitmapUtils
 * loads from a URL built from the bean's user id. Rows are recycled through a ViewHolder stored in
 * the view's tag. It uses the context and list fields inherited from MyBaseAdapter.
 */
package com.zalridex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalridex.bean.ProfessCounsellorBean;
import com.zalridex.view.R;

import java.util.List;

public class CounsellorAdapter extends MyBaseAdapter<ProfessCounsellorBean> {

	private BitmapUtils bitmapUtils;
	public CounsellorAdapter(Context context, List<ProfessCounsellorBean> list) {
		super(context, list);
	}

	@Override
	public View createView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_counsellor, parent,false);
			holder = new ViewHolder();
			ViewUtils.inject(holder, convertView);
			// A new BitmapUtils is made on each inflation and replaces the field, so every later
			// row loads through the newest one.
			bitmapUtils = new BitmapUtils(context);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Position must lie within list; no bounds check is made here.
		ProfessCounsellorBean bean = list.get(position);
		holder.nameTv.setText(bean.getUserName());
		// Only the user id changes between rows; the rest of the URL is fixed.
		String imagePath="http://www.app-server.example/common/download.action?downloadId="+bean.getUserId()+"&downloadType=4&mediaType=2&fileName=f.jpg";
		System.out.println(imagePath);
		bitmapUtils.display(holder.portraitIv, imagePath);
		return convertView;
	}

	private class ViewHolder{
		@ViewInject(R.id.counsellor_portrait_iv)
		private ImageView portraitIv;
		@ViewInject(R.id.counsellor_name_tv)
		private TextView nameTv;
		@ViewInject(R.id.counsellor_name_down_tv)
		private TextView contentTv;
	}
	
}
