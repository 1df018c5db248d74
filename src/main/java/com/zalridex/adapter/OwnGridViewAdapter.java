/*
 * Shows one image per item in a grid. For each item, the first file name and an owner/publication
 * id pair are combined into a download URL, which xUtils BitmapUtils then loads into the cell.
 */
package com.zalridex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalridex.bean.ShowPublicBeanData;
import com.zalridex.view.R;

import java.util.List;

public class OwnGridViewAdapter extends MyBaseAdapter<ShowPublicBeanData> {
	
	/**
	 * Created whenever a new cell view is inflated, so it always exists before display is called
	 * on any bound view.
	 */
	private BitmapUtils bitmapUtils;

	public OwnGridViewAdapter(Context context, List<ShowPublicBeanData> list) {
		super(context, list);
	}

	@Override
	public View createView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			
			convertView = LayoutInflater.from(context).inflate(R.layout.item_gr_gridview, null);
			holder = new ViewHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
			bitmapUtils = new BitmapUtils(context);
			
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		

		String UpId = getId(position);
		// Only the first file is shown; an item with an empty file list would throw here.
		String pathString1 = DownLoadContentIV(list.get(position).getFileData().get(0), UpId);
		bitmapUtils.display(holder.imageView, pathString1);
		return convertView;
	}

	class ViewHolder {
		@ViewInject(R.id.iv)
		ImageView imageView;
	}
	
	/**
	 * 获得两个Id拼接的Id
	 */
	private String getId(int positon){
		String UpId = null;
		// Publish type "40" uses the original user and publication ids, and any other type uses
		// the item's own ids. For example, userId 7 and pubid 15 give "7/15". A null publish type
		// throws.
		if (list.get(positon).getPublishType().equals("40")) {		
			 UpId = list.get(positon).getOrigUserid() + "/" + list.get(positon).getOrigPubid();					
		}	else {				
			 UpId = list.get(positon).getUserId() + "/" + list.get(positon).getPubid();
		}
		
		return UpId;
	}
	
	/**
	 * 拼接图片显示路径
	 */
	private String DownLoadContentIV(String fileName, String UpId) {
		// The id, slash included, and the file name are inserted without URL encoding.
		String contentPathString = "http://files.example/common/download.action?downloadId=" + UpId + "&downloadType=5&mediaType=2&fileName=" + fileName;
		return contentPathString;
	}
	
}
