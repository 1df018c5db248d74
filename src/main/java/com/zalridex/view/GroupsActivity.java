/*
 * Lists by name the chat groups known to the Easemob group manager and opens ChatActivity in group
 * mode for the tapped row. The list and its adapter are rebuilt on every resume, and groups keeps
 * the same order as the names, so a row position maps directly to a group.
 */
package com.zalridex.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.zalridex.util.ExitApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 群聊列表：当前用户所在的聊天群，点击进入群聊
 */
public class GroupsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	@ViewInject(R.id.tv_tab)
	private TextView titleTv;
	@ViewInject(R.id.groups_lv)
	private ListView listView;
	@ViewInject(R.id.groups_empty_tv)
	private TextView emptyTv;
	/**
	 * Replaced on each resume; positions from the list index into it.
	 */
	private List<EMGroup> groups;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_groups);
		ExitApplication.getInstance().addActivity(this);
		ViewUtils.inject(this);
		titleTv.setText(R.string.groups_title);
		// ListView shows this view whenever the adapter has no rows.
		listView.setEmptyView(emptyTv);
	}

	@Override
	protected void onResume() {
		super.onResume();
		groups = EMGroupManager.getInstance().getAllGroups();
		List<String> names = new ArrayList<String>();
		for (EMGroup group : groups) {
			names.add(group.getGroupName());
		}
		// A new adapter is set on each resume because names is a new list every time.
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.item_groups, R.id.groups_name_tv, names));
	}

	@Override
	@OnItemClick({ R.id.groups_lv })
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// chatType 2 makes ChatActivity read groupId and open a group conversation.
		startActivity(new Intent(this, ChatActivity.class).putExtra("groupId", groups.get(position).getGroupId())
				.putExtra("chatType", 2));
	}

	@Override
	@OnClick({ R.id.rl_direct_activity })
	public void onClick(View v) {
		// Only the back area is bound to this handler, so any click here closes the screen.
		finish();
	}
}
