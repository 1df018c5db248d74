/*
 * Builds a single-list sort menu. It inflates a layout, fills the list from a string array, and on
 * each click moves the highlight to the clicked row. The selected index and row view are stored in
 * fields on Config. changeItem restores the previously recorded view to normal styling before
 * recording and styling the new row, so Config.selectPaixuView must hold a view before any click
 * on a different row.
 */
package com.zalridex.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalridex.adapter.HouseListViewAdapter;
import com.zalridex.util.Config;
import com.zalridex.view.R;

public class ViewRight extends RelativeLayout { 
		 
       private ListView listView;
	   private Context mContext; 
	   
	   public ViewRight(Context context, AttributeSet attrs) {
			super(context, attrs);
			init(context);
			
		}

		public ViewRight(Context context) { 
			super(context);
			init(context);
		}
		
		/**
		 * The layout is inflated with attachToRoot true, so findViewById on this finds the list
		 * straight away.
		 */
		private void init(Context context){ 
			mContext = context; 
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.pop_view_right, this, true); 
			listView = (ListView)findViewById(R.id.paixuListView);
			String[] arr =context.getResources().getStringArray(R.array.paixuList);
			listView.setAdapter(new HouseListViewAdapter(context, arr,2)); 
            listView.setOnItemClickListener(new HouseListViewLintener());
		}
		
		  class HouseListViewLintener implements AdapterView.OnItemClickListener{ 
				public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) { 
					// Only clicks coming from this view's own list are handled.
					if (adapterView.equals(listView)) { 
				    	changeItem(itemView,position,"paixu");
					} 
				}    
		  }
		  
		/*排序菜单项点击之后更新选中状态*/
		public void changeItem(View view, int position,String t){
			if("paixu".equals(t)){
				// Clicking the row that is already selected changes nothing; otherwise the old row
				// is dimmed using the view stored in Config.
				if(position != Config.selectPaixuListViewItem){
					ImageView normalBgImageView  =   (ImageView)Config.selectPaixuView.findViewById(R.id.imageViewBg);
					normalBgImageView.setImageResource(R.drawable.filter_item_main_class_bg_normal);
					TextView normalTextView  =  (TextView)Config.selectPaixuView.findViewById(R.id.tv_lp_pop1);
					normalTextView.setTextColor(mContext.getResources().getColor(R.color.lp_xuanze_normal));
					
					
					Config.selectPaixuListViewItem = position; //选择的item角标
					Config.selectPaixuView = view;              //选择的item view
					
					ImageView  imageViewBg = (ImageView)view.findViewById(R.id.imageViewBg);
					imageViewBg.setImageResource(R.drawable.filter_item_main_class_bg_selected);
					TextView textView  = (TextView)view.findViewById(R.id.tv_lp_pop1);
					textView.setTextColor(mContext.getResources().getColor(R.color.lp_xuanze_focus));
				}
			}	
		}
}
