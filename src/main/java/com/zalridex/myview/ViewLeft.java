/*
 * Builds a two-column filter panel. The left list comes from one string array, and the right list
 * shows one of several per-category arrays. Clicking a left row swaps the right list's contents to
 * that row's array and moves the left highlight. Clicking a right row moves the right highlight
 * and copies its text into the selected left row's second label. The current selections (indexes
 * and row views) live in fields on Config, so changeItem reads the previous selection from there,
 * restores its normal look, and then records and styles the new one.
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

public class ViewLeft extends RelativeLayout { 
	
	private ListView leftListView;
	private ListView rightListView;
	private String arrL[];
	/**
	 * One right-hand option array per left row, indexed by the left row's position; the slot count
	 * is fixed at six.
	 */
	private String arrR[][] =new String[6][];
	private String arrRight[];
	private HouseListViewAdapter adapterRight;
	private Context mContext; 
   
	public ViewLeft(Context context) {
		super(context); 
		init(context); 
	}
	
	public ViewLeft(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	/**
	 * Shared by both constructors. The layout is inflated with attachToRoot true, so its children
	 * become children of this RelativeLayout, which is why findViewById on this works right
	 * afterwards.
	 */
	private void init(Context context){
		mContext = context; 
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.pop_view_left, this, true); 
		
		leftListView = (ListView)findViewById(R.id.listViewLeft);
		rightListView = (ListView)findViewById(R.id.listViewRight);
		
		arrL =  context.getResources().getStringArray(R.array.filterListL);
		leftListView.setAdapter(new HouseListViewAdapter(context, arrL,0)); 
        leftListView.setOnItemClickListener(new HouseListViewLintener());
		
		
        arrR[0] =  getResources().getStringArray(R.array.filterListR0);
		arrR[1] =  getResources().getStringArray(R.array.filterListR1);
		arrR[2] =  getResources().getStringArray(R.array.filterListR2);
		arrR[3] =  getResources().getStringArray(R.array.filterListR3);
		arrR[4] =  getResources().getStringArray(R.array.filterListR4); 
		
		// The right list starts with the first category's options, matching left position 0.
		arrRight = arrR[0];
		adapterRight = new HouseListViewAdapter(context, arrRight,1);
    	rightListView.setAdapter(adapterRight); 
        // The same listener class serves both lists and tells them apart by comparing the
        // AdapterView it receives.
        rightListView.setOnItemClickListener(new HouseListViewLintener()); 
	}
	
	  class HouseListViewLintener implements AdapterView.OnItemClickListener{ 
			public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) { 
				// A left click builds a new adapter over arrR[position]. For example, position 2
				// makes the right list show filterListR2's entries, and only then is the highlight
				// restyled.
				if (adapterView.equals(leftListView)) {
					arrRight = arrR[position];
					adapterRight = new HouseListViewAdapter(mContext, arrRight,1); 
			    	rightListView.setAdapter(adapterRight); 
			    	changeItem(itemView,position,"left");
				}else if(adapterView.equals(rightListView)){
					String item = (String) adapterRight.getItem(position);
					changeItem(itemView,position,"right");
				} 
			}    
	  }
	  
	/*菜单项点击之后更新选中状态*/
	public void changeItem(View view, int position,String w){
		// The string w picks the branch, and any other value does nothing. Clicking the row that
		// is already selected also does nothing, because the position check fails.
		if("left".equals(w)){
			if(position != Config.selectFilterListViewLeftItem){
				// Config.selectFilterLeftView must already hold the previously highlighted left
				// row view. It is set back to the normal background and text colors before the new
				// row is recorded.
				ImageView normalBgImageView  =   (ImageView)Config.selectFilterLeftView.findViewById(R.id.imageViewBg);
				normalBgImageView.setImageResource(R.drawable.filter_item_main_class_bg_normal);
				TextView normalTextView1  =  (TextView)Config.selectFilterLeftView.findViewById(R.id.tv_lp_pop1);
				TextView normalTextView2  =  (TextView)Config.selectFilterLeftView.findViewById(R.id.tv_lp_pop2);
				normalTextView1.setTextColor(mContext.getResources().getColor(R.color.lp_xuanze_normal));
				normalTextView2.setTextColor(mContext.getResources().getColor(R.color.lp_xuanze_normal));
				
				Config.selectFilterListViewLeftItem = position; //选择的item角标
				Config.selectFilterLeftView = view;              //选择的item view
				
				ImageView  imageViewBg = (ImageView)view.findViewById(R.id.imageViewBg);
				imageViewBg.setImageResource(R.drawable.filter_item_main_class_bg_selected);
				TextView textView1  = (TextView)view.findViewById(R.id.tv_lp_pop1);
				TextView textView2  = (TextView)view.findViewById(R.id.tv_lp_pop2);
				textView1.setTextColor(mContext.getResources().getColor(R.color.lp_xuanze_focus));
				textView2.setTextColor(mContext.getResources().getColor(R.color.lp_xuanze_focus));
			}
		}else if("right".equals(w)){
			// Right selections are kept per left category: Config.rightItem and Config.rightView
			// are indexed by the selected left position. With left row 3 selected, clicking right
			// row 1 compares against rightItem[3] and updates it to 1, and the view stored in
			// rightView[3] is reset first, so it must be set.
			if(position != Config.rightItem[Config.selectFilterListViewLeftItem]){
				TextView normalTextView1  =  (TextView)Config.rightView[Config.selectFilterListViewLeftItem].findViewById(R.id.tv_lp_pop1);
				normalTextView1.setTextColor(mContext.getResources().getColor(R.color.lp_xuanze_normal));
				
				Config.rightItem[Config.selectFilterListViewLeftItem] = position; //选择的item角标
				Config.rightView[Config.selectFilterListViewLeftItem] = view;              //选择的item view
				
				TextView textView1  = (TextView)view.findViewById(R.id.tv_lp_pop1);
				textView1.setTextColor(mContext.getResources().getColor(R.color.lp_xuanze_focus));
				
				// The chosen right row's label is copied into the second text of the highlighted
				// left row, so that row shows its current choice.
				TextView normalTextView2  =  (TextView)Config.selectFilterLeftView.findViewById(R.id.tv_lp_pop2);
				normalTextView2.setText(textView1.getText());
			}
		}	
	}
}
