/*
 * An expandable list with fixed data: group i is parent[i] and its children are child[i]. Group
 * and child ids are their positions, and children cannot be selected. Each child row shows a short
 * separator unless it is the last in its group, and the last child turns on a long separator.
 */
package com.zalridex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalridex.view.R;

import java.util.HashMap;

public class GroupNumAdapter extends BaseExpandableListAdapter{

	private Context context=null;
	//分组及子条目数据
	private String[] parent={"我的好友","保利诚郡相关","亲友团","万科"};
	/**
	 * Must have one row per entry in parent, since children are looked up by group position.
	 */
	private String[][] child={
			{"张三","李四","赵六","钱七"},	
			{"用户A","用户B","用户C","用户D",},
			{"妈妈","爸爸","叔叔"},
			{"张三","李四","赵六","钱七"}
	};
	public static HashMap<String, Boolean> statusHashMap ;

	public GroupNumAdapter(Context context){	    
		this.context=context;
	}

	//获取层级个数
	@Override
	public int getGroupCount() {  
		return parent.length;
	}
	//获取子条目个数
	@Override 
	public int getChildrenCount(int groupPosition) { 
		// For example, group 2 gives 3.
		return child[groupPosition].length;
	}
	//获取文本
	@Override
	public Object getGroup(int groupPosition) {
		return parent[groupPosition];
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return child[groupPosition][childPosition];
	}
	@Override
	public long getGroupId(int groupPosition) { 
		return groupPosition;
	}
	//子条目的id用其position
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}
	//id稳定
	@Override
	public boolean hasStableIds() {

		return true;
	}
	//子条目不可选中
	@Override
	public boolean isChildSelectable( int groupPosition, int childPosition) {
		return false;
	}

	//设置父级条目文本
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,View convertView, ViewGroup parent) {
		// The parameter named parent hides the array field, so the group text is read through
		// this.parent.
		ViewHolderGroup holderGroup=null;
		if (convertView==null) {
			convertView=LayoutInflater.from(context).inflate(R.layout.item_adapter_groupnum, null);	
			holderGroup=new ViewHolderGroup();
			ViewUtils.inject(holderGroup, convertView);
			convertView.setTag(holderGroup);
		}else {
			holderGroup=(ViewHolderGroup) convertView.getTag();
		}
		holderGroup.tv_name.setText(this.parent[groupPosition]);
		return convertView;
	}
	//设置子条目的界面
	@Override
	public View getChildView(int groupPosition, int childPosition,boolean isLastChild, View convertView,ViewGroup parent) {	
		ViewHolderChild viewHolderChild;
		if (convertView==null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_chat_history, null);
			viewHolderChild = new ViewHolderChild();
			ViewUtils.inject(viewHolderChild,convertView);
			convertView.setTag(viewHolderChild);
		}else {
			viewHolderChild = (ViewHolderChild) convertView.getTag();
		}
		// In a group of three children, positions 0 and 1 show the short line and position 2 hides
		// it.
		if (childPosition<(child[groupPosition].length)-1) {		
			viewHolderChild.view_line.setVisibility(View.VISIBLE);
		}else {
			viewHolderChild.view_line.setVisibility(View.GONE);
		}
		// view_line_long is only ever made visible here; otherwise it keeps the state from the
		// layout or from a recycled row.
		if (childPosition==child[groupPosition].length-1) {
			viewHolderChild.view_line_long.setVisibility(View.VISIBLE);
		}
		viewHolderChild.tv_name.setText(child[groupPosition][childPosition]);	
		
		return convertView;
	}
	
	
	/**
	 * Filled by ViewUtils.inject; iv_jiantou is public but nothing here sets it.
	 */
	public class ViewHolderGroup
	{  
		@ViewInject(R.id.tv_groupname)
		TextView tv_name;
		@ViewInject(R.id.iv_jiantou)
		public ImageView iv_jiantou;
	}
	

	public class ViewHolderChild
	{
		@ViewInject(R.id.name)
		TextView tv_name;
		@ViewInject(R.id.fenxian_group)
		View view_line;
		@ViewInject(R.id.fenxian_group_long)
		View view_line_long;
	}



}
