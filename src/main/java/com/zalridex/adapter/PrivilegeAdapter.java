/*
 * Binds each privilege entry to a row showing site name, price, info and an optional time. Tapping
 * the detail image opens the entry's link in OpenWebActivity.
 */
package com.zalridex.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalridex.bean.HousePriviBean;
import com.zalridex.view.OpenWebActivity;
import com.zalridex.view.R;

import java.util.List;

public class PrivilegeAdapter extends MyBaseAdapter<HousePriviBean> {

	public PrivilegeAdapter(Context context, List<HousePriviBean> list) {
		super(context, list);
	}

	@Override
	public View createView(int position, View convertView, ViewGroup parent) {
		Viewholder holder = null;
		if (null == convertView) {
			// Inflating with parent but without attaching gives the view the parent's layout
			// parameters, and the list attaches the view itself.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_privilege, parent, false);
			holder = new Viewholder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (Viewholder) convertView.getTag();
		}
		final HousePriviBean bean = list.get(position);
		holder.siteNameTv.setText(bean.getSiteName());
		holder.priceTv.setText(bean.getPrice());
		holder.infoTv.setText(bean.getPrivilegeInfo());
		// A privilege time of "-1" hides the time field; any other value is shown, with visibility
		// reset because the view may be recycled.
		if("-1".equals(bean.getPrivilegeTime())){
			holder.timeTv.setVisibility(View.GONE);
		}else{
			holder.timeTv.setVisibility(View.VISIBLE);
			holder.timeTv.setText(bean.getPrivilegeTime());
		}
		// The listener is replaced on each bind and captures this bean, so a recycled row opens
		// its current entry.
		holder.openDetailIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,OpenWebActivity.class);
				// The link is passed as url and the site name as title.
				intent.putExtra("url", bean.getLinkAddress());
				intent.putExtra("title", bean.getSiteName());
				context.startActivity(intent);
				
			}
		});
		return convertView;
	}

	private class Viewholder {
		@ViewInject(R.id.privi_site_name_tv)
		private TextView siteNameTv;
		@ViewInject(R.id.privi_price_tv)
		private TextView priceTv;
		@ViewInject(R.id.privi_time_tv)
		private TextView timeTv;
		@ViewInject(R.id.privi_info_tv)
		private TextView infoTv;
		@ViewInject(R.id.privi_look_detail_iv)
		private ImageView openDetailIv;
	}

}
