/*
 * Host activity for three tab fragments and a publish menu. It also listens to the chat connection
 * and uploads a finished video post. Tab fragments are created on first show, found again by tag
 * after recreation, and afterwards only shown or hidden, so each keeps its state. Connection
 * changes reach the chat history fragment through its public fields, and onSaveInstanceState
 * stores the flags and the selected tab that onCreate restores.
 */
package com.zalridex.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConnectionListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalridex.myview.TagImageView;
import com.zalridex.util.ExitApplication;
import com.zalridex.util.L;
import com.zalridex.util.NetworkUtils;
import com.zalridex.util.T;
import com.zalridex.view.fragment.ChatHistoryFragment;
import com.zalridex.view.fragment.HousesFragment;
import com.zalridex.view.fragment.MessageFragment;
import com.zalridex.view.fragment.PerCenterFragment;

import java.io.File;

/**
 * 主界面：楼盘、消息、我的三个页签，发布按钮进入拍照或视频发布；
 * 带 publish 与 upload1/upload2/info 进来时上传视频动态
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.main_tab_houses)
	private TextView housesTab;
	@ViewInject(R.id.main_tab_message)
	private TextView messageTab;
	@ViewInject(R.id.main_tab_mine)
	private TextView mineTab;
	@ViewInject(R.id.main_publish_menu)
	private LinearLayout publishMenu;

	// 账号在别处登录
	public boolean isConflict = false;
	// 账号被移除
	private boolean isCurrentAccountRemoved = false;

	private static final String[] TAGS = { "houses", "message", "mine" };
	/**
	 * Indexed the same way as TAGS and tabs. An entry stays null until that tab is first shown or
	 * is found after recreation.
	 */
	private Fragment[] fragments = new Fragment[3];
	private TextView[] tabs;
	// 消息页的聊天记录，显示聊天服务器的连接状态
	private ChatHistoryFragment chatHistoryFragment;
	/**
	 * Registered in onCreate and removed in onDestroy. Both callbacks simply re-evaluate the
	 * state.
	 */
	private EMConnectionListener connectionListener = new EMConnectionListener() {
		@Override
		public void onConnected() {
			showChatState();
		}

		@Override
		public void onDisconnected(int error) {
			showChatState();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ExitApplication.getInstance().addActivity(this);
		ViewUtils.inject(this);
		// The order matches TAGS and fragments, so one index selects a tab, its fragment and its
		// tag.
		tabs = new TextView[] { housesTab, messageTab, mineTab };
		EMChatManager.getInstance().addConnectionListener(connectionListener);
		FragmentManager fm = getSupportFragmentManager();
		// After a restore, the framework re-adds the fragments on its own. Looking them up by tag
		// keeps showTab from adding duplicates.
		for (int i = 0; i < TAGS.length; i++) {
			fragments[i] = fm.findFragmentByTag(TAGS[i]);
		}
		if (savedInstanceState != null) {
			isConflict = savedInstanceState.getBoolean("isConflict", false);
			isCurrentAccountRemoved = savedInstanceState.getBoolean("account_removed", false);
			// A restored activity takes this path, which skips uploadPublish, so a post is not
			// uploaded again on recreation.
			showTab(savedInstanceState.getInt("tab", 0));
		} else {
			showTab(0);
			uploadPublish(getIntent());
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent current for later reads.
		setIntent(intent);
		uploadPublish(intent);
	}

	@Override
	protected void onDestroy() {
		EMChatManager.getInstance().removeConnectionListener(connectionListener);
		super.onDestroy();
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		if (fragment instanceof ChatHistoryFragment) {
			chatHistoryFragment = (ChatHistoryFragment) fragment;
			// Gives the fragment a connection state at attach time, even if no connection event
			// has come yet.
			chatHistoryFragment.isconnect = chatState();
		}
	}

	/**
	 * 聊天记录的 isconnect：1 已连接，2 无网络，3 连不上聊天服务器
	 */
	private int chatState() {
		if (EMChatManager.getInstance().isConnected()) {
			return 1;
		}
		// For example, with the SDK disconnected and the device online the result is 3; with both
		// down it is 2.
		return NetworkUtils.isConnected(this) ? 3 : 2;
	}

	private void showChatState() {
		// Connection callbacks can arrive off the main thread, and this code touches views.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Returns quietly until the chat history fragment has attached and built its error
				// row.
				if (chatHistoryFragment == null || chatHistoryFragment.errorItem == null) {
					return;
				}
				int state = chatState();
				chatHistoryFragment.isconnect = state;
				chatHistoryFragment.errorItem.setVisibility(state == 1 ? View.GONE : View.VISIBLE);
				if (state != 1) {
					chatHistoryFragment.errorText.setText(state == 2 ? R.string.the_current_network
							: R.string.Less_than_chat_server_connection);
				}
			}
		});
	}

	public boolean getCurrentAccountRemoved() {
		return isCurrentAccountRemoved;
	}

	/**
	 * 发布菜单打开时楼盘列表不滚动
	 */
	public boolean canScroll() {
		return publishMenu.getVisibility() != View.VISIBLE;
	}

	private void showTab(int index) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			if (i == index) {
				// The first show adds the fragment under its tag; later shows only unhide it.
				// Every other existing fragment is hidden.
				if (fragments[i] == null) {
					fragments[i] = newTabFragment(i);
					ft.add(R.id.main_fragment_container, fragments[i], TAGS[i]);
				} else {
					ft.show(fragments[i]);
				}
			} else if (fragments[i] != null) {
				ft.hide(fragments[i]);
			}
			// The selected flag on the tab views is also what currentTab reads back when state is
			// saved.
			tabs[i].setSelected(i == index);
		}
		ft.commit();
	}

	private Fragment newTabFragment(int index) {
		switch (index) {
		case 0:
			return new HousesFragment();
		case 1:
			return new MessageFragment();
		default:
			return new PerCenterFragment();
		}
	}

	/**
	 * Derives the current tab from the selected state set in showTab and falls back to 0.
	 */
	private int currentTab() {
		for (int i = 0; i < tabs.length; i++) {
			if (tabs[i].isSelected()) {
				return i;
			}
		}
		return 0;
	}

	@Override
	@OnClick({ R.id.main_tab_houses, R.id.main_tab_message, R.id.main_tab_mine,
			R.id.main_publish_btn, R.id.main_publish_photo, R.id.main_publish_video })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_tab_houses:
			showTab(0);
			break;
		case R.id.main_tab_message:
			showTab(1);
			break;
		case R.id.main_tab_mine:
			showTab(2);
			break;
		case R.id.main_publish_btn:
			// Toggles the menu; canScroll reads this same visibility.
			publishMenu.setVisibility(publishMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			break;
		case R.id.main_publish_photo: // 拍照发布
			publishMenu.setVisibility(View.GONE);
			startActivity(new Intent(this, CameraActivity.class));
			break;
		case R.id.main_publish_video: // 视频发布：从录好的视频中选
			publishMenu.setVisibility(View.GONE);
			startActivity(new Intent(this, AlbumActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * 视频动态由 PubImgCompActivity 交来：upload1 缩略图，upload2 视频，info 发布信息
	 */
	private void uploadPublish(Intent intent) {
		// Needs both the publish flag and an upload1 path. The upload2 and info extras are read
		// without a check.
		if (!intent.getBooleanExtra("publish", false) || intent.getStringExtra("upload1") == null) {
			return;
		}
		RequestParams params = NetworkUtils.getRequestParams();
		params.addBodyParameter("upload1", new File(intent.getStringExtra("upload1")));
		params.addBodyParameter("upload2", new File(intent.getStringExtra("upload2")));
		params.addBodyParameter("info", intent.getStringExtra("info"));
		// 只上传一次
		intent.removeExtra("upload1");
		T.showShort(this, getString(R.string.main_publish_uploading));
		NetworkUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST,
				"http://www.sample-host.example/user/publishInfo.action", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						L.d("MainActivity", "publish video -- onFailure " + msg);
						// The application context is used because the toast may appear after this
						// activity is gone.
						T.showImage(getApplicationContext(), R.drawable.toast_fair, Toast.LENGTH_SHORT);// 发布失败
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONObject object = JSONObject.parseObject(responseInfo.result);
						if (object != null && "1000".equals(object.getString("operFlag"))) {
							T.showImage(getApplicationContext(), R.drawable.toast_complete, Toast.LENGTH_SHORT);// 发布成功
							// The shared tag list is cleared only on success, so a failed post
							// keeps its tags.
							TagImageView.tagViewList.clear();
						} else {
							T.showImage(getApplicationContext(), R.drawable.toast_fair, Toast.LENGTH_SHORT);
						}
					}
				});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// These keys are read back in onCreate when savedInstanceState is not null.
		outState.putBoolean("isConflict", isConflict);
		outState.putBoolean("account_removed", isCurrentAccountRemoved);
		outState.putInt("tab", currentTab());
		super.onSaveInstanceState(outState);
	}
}
