/*
 * Fills list rows for ring members, each with a head image and a display name. Inflated rows are
 * reused through a tagged ViewHolder whose views xUtils injects from the annotated ids. For each
 * row, createView finds the holder, getImagePath sets the avatar, and then the name is chosen.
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
import com.zalridex.bean.ProjectRingMember;
import com.zalridex.view.R;

import java.util.List;

public class ProjectRingAdapter extends MyBaseAdapter<ProjectRingMember> {
	private BitmapUtils bitmapUtils;

	public ProjectRingAdapter(Context context, List<ProjectRingMember> list) {
		super(context, list);
		
	}

	@Override
	public View createView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.project_ring_member_item, null);
			holder = new ViewHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
			// bitmapUtils is only assigned in this branch, and getImagePath relies on an earlier
			// inflate having set it.
			bitmapUtils = new BitmapUtils(context);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		getImagePath(holder, position);
		
		// An empty note name falls back to the nickname; any other note name is shown instead of
		// the nickname.
		if(list.get(position).getNoteName().equals("")){
			holder.show_name.setText(list.get(position).getNickName());
		}else{
			holder.show_name.setText(list.get(position).getNoteName());
		}
		
		return convertView;
	}
	
	/**
	 * @Description:获取图片
	 */
	private void getImagePath(ViewHolder holder, int positon) {
		// Only a head flag of "1" loads the remote picture, keyed by the member's user id; any
		// other flag shows the placeholder drawable.
		if(list.get(positon).getHeadFlag().equals("1")){
			String imagePath = "http://www.media-host.example/common/download.action?downloadId=" + list.get(positon).getUserId() + "&downloadType=4&mediaType=6&fileName=f.jpg";
			bitmapUtils.display(holder.imageView, imagePath);
		}else{
			holder.imageView.setImageResource(R.drawable.head_square_null);
		}
	}

	class ViewHolder {
		@ViewInject(R.id.head_img)
		ImageView imageView;
		
		@ViewInject(R.id.user_name)
		TextView show_name;
	}
}
