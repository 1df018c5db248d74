/*
 * Shows the current user's pending friend requests, read from the local UserDao store, in a list
 * whose rows are handled by ApplyFriendAdapter. Opening the screen clears the app-wide unread
 * request id list and sets RESULT_OK for the caller. The list is rebuilt on every resume, so
 * changes made on other screens show up when the user returns.
 */
package com.zalridex.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalridex.adapter.ApplyFriendAdapter;
import com.zalridex.bean.UserInfo;
import com.zalridex.util.BaseApplication;
import com.zalridex.util.ExitApplication;

import easemob.db.UserDao;

import java.util.List;

/**
 * 新的朋友：收到的好友申请，同意和删除由 ApplyFriendAdapter 处理；打开即视为申请已读
 */
public class NewFriendActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.tv_tab)
	private TextView titleTv;
	@ViewInject(R.id.new_friend_lv)
	private ListView listView;
	@ViewInject(R.id.new_friend_empty_iv)
	private ImageView emptyIv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_friend);
		ExitApplication.getInstance().addActivity(this);
		ViewUtils.inject(this);
		titleTv.setText(R.string.new_friend_title);
		// Cleared only in onCreate; coming back to this screen through onResume does not clear it
		// again.
		BaseApplication.getApplication().getUnreadApplyIdList().clear();
		setResult(RESULT_OK);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从用户主页回来时申请可能已同意
		List<UserInfo> list = new UserDao(this).selectFriendRequestList(getUserId());
		// The empty image shows only when the query returns no rows; INVISIBLE keeps its layout
		// space, and the same view is handed to the adapter below.
		emptyIv.setVisibility(list.size() == 0 ? View.VISIBLE : View.INVISIBLE);
		listView.setAdapter(new ApplyFriendAdapter(this, list, getResources().getDisplayMetrics().widthPixels, emptyIv));
	}

	@Override
	@OnClick({ R.id.rl_direct_activity })
	public void onClick(View v) {
		finish();
	}
}
