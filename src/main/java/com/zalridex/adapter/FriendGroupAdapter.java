/*
 * Lists group names in rows that can be swiped sideways inside a HorizontalScrollView to reveal a
 * delete area. When a touch is released, the row snaps open or closed depending on whether it was
 * scrolled at least half the delete area's width. Tapping rl_deletgroup opens the row fully, and
 * button2 removes that group from the list and redraws. The fields holder and view are shared
 * across rows: holder is the row bound most recently and view is the row touched last.
 */
package com.zalridex.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalridex.view.R;

import java.util.List;

public class FriendGroupAdapter extends MyBaseAdapter<String>implements View.OnClickListener{
	/**
	 * Overwritten on every bind; initOnclick relies on it pointing at the row just bound.
	 */
	private ViewHolder holder;
	/**
	 * Row touched last; the next press scrolls it back closed.
	 */
	private View view;
	private int mScreentWidth;
	public FriendGroupAdapter(Context context, List<String> list,int mScreentWidth) {
		super(context, list);
		this.mScreentWidth=mScreentWidth;
	}

	@Override
	public View createView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_frendgroup_adapter, null);
			holder = new ViewHolder();
			ViewUtils.inject(holder, convertView);
			ViewGroup.LayoutParams layoutParams=holder.rl_content.getLayoutParams();
			// Gives the visible content the width passed to the constructor.
			layoutParams.width=mScreentWidth;
			
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// onClick reads this tag back as the index to remove.
		holder.button2.setTag(position);
		
		//松手时根据滑动距离展开或收起删除按钮
	    convertView.setOnTouchListener(new View.OnTouchListener() {	
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean moved =false;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:  
					Log.i("info", "--------ACTION_DOWN");
					// The row closed here can be the same row being pressed, since view may still
					// point at it.
					if (view!=null) {
						ViewHolder lastHolder = (ViewHolder) view.getTag();
						lastHolder.horizontalScrollView.smoothScrollTo(0, 0);
					} 
					//按下时继续执行抬起的处理
				case MotionEvent.ACTION_UP:
					Log.i("info", "--------ACTION_UP");
					  ViewHolder viewHolder = (ViewHolder) v.getTag();
					  view = v;
					  int scrollX=viewHolder.horizontalScrollView.getScrollX();
					  Log.i("info", "scrollX-----------"+scrollX);
					  // The width is read from the delete area of the holder bound most recently.
					  // With a width of 200, a scrollX of 99 closes the row and 100 opens it to
					  // 200.
					  int actionW=holder.ll_delete.getWidth();
					  if (scrollX<actionW/2) {		
						  viewHolder.horizontalScrollView.smoothScrollTo(0, 0);
					  }else {	
						  viewHolder.horizontalScrollView.smoothScrollTo(actionW, 0);
					  }
					  // Returning true consumes press and release; other actions return false.
					  moved=true;
					break;

				default:
					break;
				}
				 return moved;
			}
		});
		
		// A recycled row may still be swiped open, so it is reset.
		if (holder.horizontalScrollView.getScrollX()!=0) {
			holder.horizontalScrollView.scrollTo(0, 0);
		}
		
		//初始化点击事件
		initOnclick(position);
		holder.tvgroupName.setText(list.get(position));
		return convertView;
	}

	private void initOnclick(int position) {
		holder.button2.setOnClickListener(this);
		holder.deleteRlLayout.setOnClickListener(new MyOnclickListener(position, holder));

	}

	@Override
	public void onClick(View v) {
		// The tag must be an Integer; only button2 gets one, in createView.
		int position= (Integer) v.getTag();
		switch (v.getId()) {
		case R.id.button2:
			//删除圈子
			list.remove(position);
			notifyDataSetChanged();
			break;

		default:
			break;
		}

	}

	class ViewHolder{  
		@ViewInject(R.id.hsv)
		HorizontalScrollView horizontalScrollView;
		@ViewInject(R.id.rl_content)
		RelativeLayout rl_content;
		@ViewInject(R.id.tv_groupname)
		TextView tvgroupName;
		@ViewInject(R.id.button2)
		Button button2;
		@ViewInject(R.id.rl_deletgroup)
		RelativeLayout deleteRlLayout;
		@ViewInject(R.id.ll_delete)
		LinearLayout ll_delete;

	}



	//平滑滑动屏幕
	class MyOnclickListener implements View.OnClickListener{
		private int position;
		private ViewHolder viewHolder;

		public MyOnclickListener(int position, ViewHolder viewHolder) {   
			this.position=position;
			this.viewHolder = viewHolder;

		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_deletgroup:
				Log.i("info", "进入点击事件");	
				// Scrolls to the delete area's full width, the same target a swipe past the
				// halfway point reaches.
				int actionW=viewHolder.ll_delete.getWidth();
				viewHolder.horizontalScrollView.smoothScrollTo(actionW, 0);
				break;
			}
		}	 
	}
}
