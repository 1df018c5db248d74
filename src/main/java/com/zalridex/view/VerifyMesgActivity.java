/*
 * Lets a user send a friend request with a note and pick a group for the new friend, then closes.
 * initView fills the note with "我是" plus the stored nickname, reads the applicant and target ids
 * from the Intent, and fills the group list, whose rows toggle a single checkmark. Tapping send
 * checks connectivity, posts the request through ApplyFriendMethod and calls finish() straight
 * after, so the reply is handled once the screen has been asked to close. On a success status,
 * easemobApply also adds the target as a contact in the chat SDK on a background thread.
 */
package com.zalridex.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMContactManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalridex.adapter.VerifyFriendGroupAdapter;
import com.zalridex.util.NetworkUtils;
import com.zalridex.util.PJ_StaticMethod;
import com.zalridex.util.T;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyMesgActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.rl_recomment)
	RelativeLayout rl_recomment;// 推荐
	@ViewInject(R.id.edittext)
	EditText editText;// 标注信息
	@ViewInject(R.id.iv_jiantou)
	ImageView arrowsIv;// 箭头
	@ViewInject(R.id.listview_group)
	ListView listviewgroup;// 列表
	@ViewInject(R.id.ll_parent)
	LinearLayout ll_parent;
	@ViewInject(R.id.tv_tab)
	TextView tv_tab; // 头标题
	@ViewInject(R.id.tv_text)
	TextView tv_text; // 尾标题

	private VerifyFriendGroupAdapter adapter;
	private int enterUserId;// 申请人
	private int userId;// 被申请人
	/**
	 * Tracks whether the group list is open; clickshowgroup flips it on each call.
	 */
	private boolean isshow = false;// true是应该显示，false是应该隐藏
	/**
	 * Row whose checkmark is visible. It starts at 0, the blank first row, which can never be
	 * selected itself.
	 */
	private int index = 0;
	/**
	 * The first entry is empty, so row 0 of the list carries no group name.
	 */
	private String[] group = { "", "我的好友", "示范小区相关", "亲友团", };
	private List<String> list = new ArrayList<String>();
	private InputMethodManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_verifymes);
		ViewUtils.inject(this);
		initView();
	}

	private void initView() {
		tv_text.setText("发送");
		tv_tab.setText("验证信息");
		// getMap() from the base class supplies the stored user data, and the cast expects a
		// String under "nickname".
		String username = (String) getMap().get("nickname");
		editText.setText("我是" + username);
		rl_recomment.setVisibility(View.VISIBLE);
		Intent intent = getIntent();
		// Both ids default to 0 when the extras are missing. enterUserId is later sent as userId,
		// and userId as friendId.
		enterUserId = intent.getIntExtra("enterUserId", 0);
		userId = intent.getIntExtra("userid", 0);
		// 将数组加到list里，用来加到adapter里适配listview
		for (int i = 0; i < group.length; i++) {
			list.add(group[i]);
		}
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		adapter = new VerifyFriendGroupAdapter(this, list);
		listviewgroup.setAdapter(adapter);
		listviewgroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter keeps a ViewHolder in each row's tag, which gives direct access to
				// that row's checkmark.
				VerifyFriendGroupAdapter.ViewHolder holder = (VerifyFriendGroupAdapter.ViewHolder) view.getTag();
				if (position == 0) {
					holder.iv_choose.setVisibility(View.GONE);
				} else {
					// Picking row 2 while index is 0 hides the checkmark of child 0, records 2 and
					// shows row 2's checkmark; picking the current row again changes nothing.
					if (index != position) {
						ImageView img = (ImageView) parent.getChildAt(index)
								.findViewById(R.id.iv_choose);
						img.setVisibility(View.GONE);
						index = position;
						holder.iv_choose.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

	// 请求服务器
	protected void ApplyFriendMethod(int UserId, int friendId) {
		RequestParams params = NetworkUtils.getRequestParams();// 封装公共参数
		params.addBodyParameter("userId", UserId + "");
		params.addBodyParameter("friendId", friendId + "");
		params.addBodyParameter("note", editText.getText().toString());
		NetworkUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST,
				"http://www.house-app.example/user/applyFriend.action", params,new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String message) {
						System.out.println("解析错误");
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						String result = response.result;
						try {
							if (response != null) {
								JSONObject object = new JSONObject(
										response.result);
								// 成功判断
								if (object.getString("operFlag").equals("1000")) {
									// operFlag is compared as a string. On "1000", the status that
									// getLoginStatusByJson parses from the same body picks the
									// message.
									switch (PJ_StaticMethod
											.getLoginStatusByJson(result)) {
									// 添加成功
									case 0:
										// Status 0 also starts the chat-SDK contact request, so
										// the chat side is asked only after the server has
										// accepted.
										Toast.makeText(
												VerifyMesgActivity.this,
												getString(R.string.pj_sent_t),
												Toast.LENGTH_SHORT).show();
										easemobApply();
										break;
									// 重复请求
									case 261:
										// Statuses 261, 266 and 263 each open the AlertDialog
										// activity with a message string passed as the "msg"
										// extra.
										startActivity(new Intent(
												VerifyMesgActivity.this,
												AlertDialog.class)
												.putExtra(
														"msg",
														getResources()
																.getString(
																		R.string.pj_duplicate_invite_t)));
										break;
									case 266:
										startActivity(new Intent(
												VerifyMesgActivity.this,
												AlertDialog.class)
												.putExtra(
														"msg",
														getResources()
																.getString(
																		R.string.pj_duplicate_friends_t)));
										break;
									// 不能邀请自己
									case 263:
										startActivity(new Intent(
												VerifyMesgActivity.this,
												AlertDialog.class)
												.putExtra(
														"msg",
														getResources()
																.getString(
																		R.string.pj_cant_invite_delf_t)));
										break;
									// Any other status under operFlag 1000 is still reported as
									// sent.
									default:
										Toast.makeText(VerifyMesgActivity.this,
												"发送成功", Toast.LENGTH_SHORT).show();
										break;
									}
								} else {
									// optString yields an empty string when errorCode is missing,
									// which matches none of the branches, so nothing is shown.
									String errorCode = object
											.optString("errorCode");
									if ("1".equals(errorCode)) {
										Toast.makeText(VerifyMesgActivity.this,
												"已经在好友列表中",
												Toast.LENGTH_SHORT).show();
									} else if ("3".equals(errorCode)) {
										Toast.makeText(VerifyMesgActivity.this,
												"不可添加", Toast.LENGTH_SHORT)
												.show();
									} else if ("98".equals(errorCode)) {
										Toast.makeText(VerifyMesgActivity.this,
												"参数有误", Toast.LENGTH_SHORT)
												.show();
									} else if ("99".equals(errorCode)) {
										Toast.makeText(VerifyMesgActivity.this,
												"系统繁忙", Toast.LENGTH_SHORT)
												.show();
									} else if ("2".equals(errorCode)) {
										Toast.makeText(VerifyMesgActivity.this,
												"此好友已向你发出申请，请处理",
												Toast.LENGTH_SHORT).show();
									}
								}
							}

						} catch (JSONException e) {
							// A body that is not valid JSON, or that lacks operFlag, ends here
							// without any message.
							e.printStackTrace();
						}
					}
				});
	}

	public void easemobApply() {

		// addContact runs on a new thread, and each outcome is posted back with runOnUiThread so
		// the toasts are made on the UI thread.
		new Thread(new Runnable() {
			public void run() {

				try {
					// 固定的申请理由
					String s = getResources().getString(
							R.string.Add_a_friend);
					// The chat-side id is the target's userId with a fixed prefix; 42, for
					// example, becomes "mfyg_mfq_42".
					EMContactManager.getInstance().addContact(
							"mfyg_mfq_" + userId, s);
					runOnUiThread(new Runnable() {
						public void run() {
							String s1 = getResources()
									.getString(R.string.send_successful);
							Toast.makeText(getApplicationContext(), s1,
									Toast.LENGTH_LONG).show();
						}
					});
				} catch (final Exception e) {
					// The caught exception is final so that this Runnable can append its message
					// to the failure text.
					runOnUiThread(new Runnable() {
						public void run() {
							String s2 = getResources().getString(
									R.string.Request_add_buddy_failure);
							Toast.makeText(getApplicationContext(),
									s2 + e.getMessage(), Toast.LENGTH_LONG)
									.show();
						}
					});
				}
			}
		}).start();
	}

	// 为标签编辑框设置点击事件出现键盘
	public void showkeyboard(View view) {
		showSoftInput();
	}

	// 点击展示分组
	public void clickshowgroup() {
		// Opening shows the list with the down arrow; closing hides it and restores the plain
		// arrow, keeping isshow in step with the screen.
		if (!isshow) {
			Log.i("info", isshow + "" + "----应该展示");
			listviewgroup.setVisibility(View.VISIBLE);
			arrowsIv.setImageDrawable(getResources().getDrawable(
					R.drawable.xiala_down));
			isshow = true;
		} else {
			if (isshow) {
				Log.i("info", isshow + "" + "----应该隐藏");
				listviewgroup.setVisibility(View.GONE);
				arrowsIv.setImageDrawable(getResources().getDrawable(
						R.drawable.xiala));
				isshow = false;
			}
		}
	}

	// 隐藏软键盘
	private void hideKeyboard() {
		// 仅在键盘显示时才隐藏
		if (this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			// The test reads the window's soft input mode and needs a focused view, whose window
			// token the hide call uses.
			if (this.getCurrentFocus() != null) {
				manager.hideSoftInputFromWindow(this.getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	// 显示软键盘
	private void showSoftInput() {
		// 仅在键盘未显示时才显示
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			// Uses the same two conditions as hideKeyboard; the keyboard is requested for editText
			// even when another view holds focus.
			if (this.getCurrentFocus() != null) {
				manager.showSoftInput(editText, 0);
			}
		}
	}

	@Override
	@OnClick({R.id.rl_direct_activity, R.id.rl_recomment, R.id.rl_group })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_group:
			clickshowgroup();
			break;
		case R.id.rl_direct_activity:// 关闭
			finish();
			break;
		case R.id.rl_recomment:// 申请加好友发送给对方
			// 判断网络是否连接，无则提示
			if (!NetworkUtils.isConnected(this)) {
				T.showLong(this, getResources().getString(R.string.network_anomalies));
			} else {
				 // The request is asynchronous, so finish() runs before the server answers.
				 // OwnHomePageActivity is closed as well when its static instance is set.
				 ApplyFriendMethod(enterUserId, userId);
				 finish();
				if (OwnHomePageActivity.instance != null) {
					OwnHomePageActivity.instance.finish();
				}
			}
			break;
		}
	}
}
