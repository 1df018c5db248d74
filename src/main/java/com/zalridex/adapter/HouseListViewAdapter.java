/*
 * Backs the filter and sort popup lists, with one string per row, and styles each row by a mode
 * flag of 0, 1 or 2. Modes 0 and 1 work as a pair through static fields in Config. Mode 1
 * highlights the row stored in Config.rightItem for the current mode-0 selection and records that
 * row's view in Config.rightView. Mode 0 then copies the text from that recorded view into its
 * second label. So the mode-1 list must render its selected row before the mode-0 row can show
 * that text.
 */
package com.zalridex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalridex.util.Config;
import com.zalridex.view.R;

public class HouseListViewAdapter extends BaseAdapter {
    /**
     * Row labels; getCount returns its length, so it must not be null.
     */
    private String[] mArr;
    private Context mContext;
    /**
     * Chooses the styling branch in getView; any value other than 0, 1 or 2 sets only the first
     * label's text.
     */
    private int mFlag;

    /**
     * Each flag lets getView publish a row view into Config once per adapter instance, after which
     * it is cleared.
     */
    private boolean leftCreat = true;
    private boolean rightCreat = true;
    private boolean creat = true;

    public HouseListViewAdapter(Context mContext,String[] arr,int flag) {
        this.mArr = arr;
        this.mFlag=flag;
        this.mContext=mContext;
    }
    @Override
    public int getCount() {
        return mArr.length;
    }

    @Override
    public Object getItem(int position) {
        return mArr[position];
    }

    @Override
    public long getItemId(int position) {
        // The item id is the row position itself.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
 
        final ViewHolder viewHolder;
        // Inflates and caches the holder only for a fresh view; a recycled view already carries
        // its holder in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_lp_pop,null);
            viewHolder = new ViewHolder();
            viewHolder.textView1 = (TextView) convertView.findViewById(R.id.tv_lp_pop1);
            viewHolder.textView2 = (TextView) convertView.findViewById(R.id.tv_lp_pop2);
            viewHolder.imageViewBg = (ImageView) convertView.findViewById(R.id.imageViewBg);
            convertView.setTag(viewHolder);
        } else {
        	viewHolder = (ViewHolder) convertView.getTag();  
        }
        
        viewHolder.textView1.setText(mArr[position]);
        // Mode 0: main rows with a second label that defaults to a fixed text, with one text for
        // row 0 and another for every other row.
        if(mFlag==0){
        	if(position==0){
        		viewHolder.textView2.setText("朝阳区");
        	}else{
        		viewHolder.textView2.setText("不限");
        	}
        	// A recorded sub-list view for this row overrides the default. For example, if
        	// Config.rightView[2] is set, row 2 shows that view's first label text.
        	if(Config.rightView[position]!=null){
        		TextView t=(TextView) Config.rightView[position].findViewById(R.id.tv_lp_pop1);
        		viewHolder.textView2.setText(t.getText());
        	}
        	viewHolder.textView1.setTextSize(14);
            // Both branches set the colours and background, because a recycled view keeps the look
            // of whatever row it showed before.
            if(position == Config.selectFilterListViewLeftItem){
            	viewHolder.textView1.setTextColor(mContext.getResources().getColor(R.color.lp_xuanze_focus));
            	viewHolder.textView2.setTextColor(mContext.getResources().getColor(R.color.lp_xuanze_focus));
            	viewHolder.imageViewBg.setImageResource(R.drawable.filter_item_main_class_bg_selected);
            }else{
            	viewHolder.textView1.setTextColor(mContext.getResources().getColor(R.color.lp_xuanze_normal));
            	viewHolder.textView2.setTextColor(mContext.getResources().getColor(R.color.lp_xuanze_normal));
            	viewHolder.imageViewBg.setImageResource(R.drawable.filter_item_main_class_bg_normal);
            }
            
            // Records the first view this adapter returns in mode 0 as
            // Config.selectFilterLeftView.
            if(leftCreat){
        		Config.selectFilterLeftView = convertView;
        		leftCreat = false;
        	}
        }else if(mFlag==1){
        	// Mode 1: smaller text, a fixed background and no second label.
        	viewHolder.textView1.setTextSize(12);
        	viewHolder.imageViewBg.setImageResource(R.drawable.filter_item_sub_class_bg_normal);
        	viewHolder.textView2.setVisibility(View.GONE);
        	
        	// The selected sub-row depends on the current main selection. For example, with
        	// selectFilterListViewLeftItem 3 and rightItem[3] equal to 1, row 1 is highlighted.
        	if(position == Config.rightItem[Config.selectFilterListViewLeftItem]){
        		viewHolder.textView1.setTextColor(mContext.getResources().getColor(R.color.lp_xuanze_focus));
        		// The first time the selected row renders, its view is stored at the main
        		// selection's index, which is where mode 0 reads it.
        		if(rightCreat){
            		Config.rightView[Config.selectFilterListViewLeftItem] = convertView;
            		rightCreat = false;
            	}
            }else{
            	viewHolder.textView1.setTextColor(mContext.getResources().getColor(R.color.lp_xuanze_normal));
            }
        }else if(mFlag==2){
        	// Mode 2: sort list, where the selected index comes from
        	// Config.selectPaixuListViewItem.
        	viewHolder.textView1.setTextSize(14);
        	if(position == Config.selectPaixuListViewItem){
            	viewHolder.textView1.setTextColor(mContext.getResources().getColor(R.color.lp_xuanze_focus));
            	viewHolder.imageViewBg.setImageResource(R.drawable.filter_item_main_class_bg_selected);
            	// Records the selected sort row's view in Config.selectPaixuView once.
            	if(creat){
            		Config.selectPaixuView = convertView;
            		creat = false;
            	}
            }else{
            	viewHolder.textView1.setTextColor(mContext.getResources().getColor(R.color.lp_xuanze_normal));
            	viewHolder.imageViewBg.setImageResource(R.drawable.filter_item_main_class_bg_normal);
            }
        }
        return convertView;
    }
    
    class ViewHolder{
    	TextView textView1;
    	TextView textView2;
    	ImageView imageViewBg;
    }

	
}
