/*
 * Lists CityModel names, one TextView per row, and reuses recycled rows through a holder kept in
 * the view's tag.
 */
package com.zalridex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalridex.bean.CityModel;
import com.zalridex.view.R;

import java.util.List;

public class HotCityListAdapter extends MyBaseAdapter<CityModel>{

	public HotCityListAdapter(Context context,List<CityModel> list) {
		super(context, list);
	}

	@Override
	public View createView(int position, View convertView, ViewGroup parent) {
		ViewHoder hoder;
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.item_city_list_hot, null);
			hoder=new ViewHoder();
			// The holder's TextView is looked up once, at inflation, rather than on every bind.
			hoder.tvhot=(TextView) convertView.findViewById(R.id.item_name);
			convertView.setTag(hoder);
		}else{
			hoder=(ViewHoder) convertView.getTag();
		}
		// Position must lie within list; the name is read fresh on each bind.
		hoder.tvhot.setText(list.get(position).getCityName());
		return convertView;
	}

	class ViewHoder{
		TextView tvhot;
	}
	
}
