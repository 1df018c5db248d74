/*
 * Lists groups in an expandable list backed by GroupNumAdapter and switches a group row's arrow
 * icon as it expands or collapses. A click on a group stores that row's view holder; the expand
 * and collapse callbacks that the click then triggers change the arrow on that stored holder. A
 * click must therefore happen before either callback fires, or holderGroup is still null.
 */
package com.zalridex.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalridex.adapter.GroupNumAdapter;
import com.zalridex.view.R;

public class GroupNumberFragment extends Fragment {
	@ViewInject(R.id.expandlistview)
	ExpandableListView mExpandableListView;
	private GroupNumAdapter adapter;
	/* 此控件的目的是只为了获取到对应的箭头的位置 */
	private GroupNumAdapter.ViewHolderGroup holderGroup;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view  = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_groupcontact, container, false);
		ViewUtils.inject(this,view);
		// Runs after injection because it needs the injected list view.
		init();
		return view;
	}
	private void init(){
		adapter = new GroupNumAdapter(getActivity());
		mExpandableListView.setAdapter(adapter);
		mExpandableListView.setOnGroupClickListener(new OnGroupClickListenerImpl());
		mExpandableListView.setOnGroupCollapseListener(new OnGroupCollapseListenerImpl());
		mExpandableListView.setOnGroupExpandListener(new OnGroupExpandListenerImpl());
	}

	class OnGroupClickListenerImpl implements ExpandableListView.OnGroupClickListener {
		 
		@Override
		public boolean onGroupClick(ExpandableListView parent, View v,
				int groupPosition, long id) {
			System.out.println("-----------此时组被点击");
			 // The row's tag must be the adapter's ViewHolderGroup, or the cast fails.
			 holderGroup = (GroupNumAdapter.ViewHolderGroup) v.getTag();
			 // Returning false lets the list expand or collapse the group itself, which triggers
			 // the listeners below.
			 return false;
		}
	}
	
	class OnGroupCollapseListenerImpl implements ExpandableListView.OnGroupCollapseListener {
 

		@Override
		public void onGroupCollapse(int groupPosition) {
			System.out.println("-----------此时组被关闭");
			// Changes the arrow on the holder saved by the latest group click.
			holderGroup.iv_jiantou.setImageDrawable(getResources().getDrawable(
					R.drawable.groupnum_jiantou));
		}

	}

	class OnGroupExpandListenerImpl implements ExpandableListView.OnGroupExpandListener {

 

		@Override
		public void onGroupExpand(int groupPosition) {
			holderGroup.iv_jiantou.setImageDrawable(getResources().getDrawable(
					R.drawable.groupnum_jiantou_down));
			System.out.println("-----------此时组被打开");
		}

	}
	

	
}
