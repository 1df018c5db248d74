/*
 * Lists companies by name and shows a letter header on a row only when its simple-spell value
 * differs from the previous row's, so headers mark group starts only when the list is ordered by
 * that value. getPositionForSection scans the same list for the first row whose value starts with
 * a given letter.
 */
package com.zalridex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalridex.bean.CompanyInfoBean;
import com.zalridex.view.R;

import java.util.List;
import java.util.Locale;

public class CompanyInfoAdapter extends MyBaseAdapter<CompanyInfoBean>{
	
	/**
	 * The same list handed to the superclass, kept here for direct access.
	 */
	private List<CompanyInfoBean> list;
	private Context context;
	
	public CompanyInfoAdapter(Context context,List<CompanyInfoBean> list) {
		super(context, list);
		this.context = context;
		this.list = list;
	}

	@Override
	public View createView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_company_info, null);
			holder = new ViewHolder();
			holder.alpha = (TextView) convertView.findViewById(R.id.item_company_alpha_tv);
			holder.name = (TextView) convertView.findViewById(R.id.item_company_name_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//获取数据中的name数据
		CompanyInfoBean bean = list.get(position);
		//将公司名称设置给item对应的Textview
		holder.name.setText(bean.getCompanyName());
		//获取数据中的sortword
		String currentStr =bean.getSimpleSpell();
		//获取前一个item数据中的sortword
		String previewStr = (position - 1) >= 0 ? list.get(position - 1).getSimpleSpell() : " ";
		// Row 0 is compared with a single space, so its header shows; e.g. spells "A", "A", "B"
		// show headers on rows 0 and 2 and hide row 1.
		if (!previewStr.equals(currentStr)) {
			holder.alpha.setVisibility(View.VISIBLE);
			holder.alpha.setText(currentStr);
		} else {
			holder.alpha.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	private class ViewHolder {
		TextView alpha;		//字母
		TextView name;		//name
	}
	
	
	//根据拼音来获取字母第一次出现的值
	public int getPositionForSection(int section) {
		// Linear scan returning the first match or -1 when no row starts with that letter.
		for (int i=0; i<getCount(); i++) {
			String sortStr = list.get(i).getSimpleSpell();	//如果此为sortword
			// Upper-casing with Locale.ENGLISH keeps the comparison independent of the device
			// language; section is compared as a char code, e.g. 66 matches "bj".
			char firstChar = sortStr.toUpperCase(Locale.ENGLISH).charAt(0);
			if (firstChar == section)
				return i;
		}
		return -1;
	}
	
}
