/*
 * Shows the settings screen for one friend, whose id and display name come from the launching
 * intent. The user can open a remark editor, and a non-empty name it returns replaces the shown
 * one. The user can also delete the friend through a POST request. When the server reports
 * success, the friend's request, contact row and over-head chat entry for the current user are
 * removed from UserDao. The activity then opens a new AddressBookActivity and finishes itself and
 * the home page. Going back returns the currently shown name to the caller as "notename" with
 * RESULT_OK.
 */
package com.zalridex.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalridex.bean.UserInfo;
import com.zalridex.util.ExitApplication;
import com.zalridex.util.L;
import com.zalridex.util.NetworkUtils;
import com.zalridex.util.T;

import easemob.db.UserDao;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更多设置
 * 
 */
public class OwnMoreSettingActivity extends BaseActivity implements
		View.OnClickListener {
	@ViewInject(R.id.tv_remark)
	private TextView remarkTv;
	@ViewInject(R.id.tv_tab)
	private TextView tabTv;
	@ViewInject(R.id.iv_detele)
	private ImageView deleteIv;
	/**
	 * Matched in onActivityResult to recognise the result that comes back from SetRemarkActivity.
	 */
	private static final int REMARK_REQUESTCODE = 1;
	@ViewInject(R.id.tv_name)
	TextView tv_name;
	/**
	 * Defaults to 0 when the intent has no "id" extra; it is sent both to SetRemarkActivity and in
	 * the remove request.
	 */
	private int friendId;
	private String name;
	private UserDao userDao;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ownmoresetting);
		ExitApplication.getInstance().addActivity(this);
		// Must follow setContentView so the annotated fields resolve against the inflated layout,
		// and must precede initView, which uses tabTv and tv_name.
		ViewUtils.inject(this);
		// Created before any click can reach the delete handler, whose success callback depends on
		// it.
		userDao=new UserDao(this);
		initView();
	}

	private void initView() {
		tabTv.setText("更多设置");
		friendId = getIntent().getIntExtra("id", 0);
		name=getIntent().getStringExtra("name");
		tv_name.setText(name);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any non-OK result, such as a cancelled remark edit, leaves the shown name unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REMARK_REQUESTCODE:
				String notename=data.getStringExtra("notename");
				// A missing or empty note keeps the previous name, so clearing the remark never
				// blanks the title.
				if (notename!=null&&!"".equals(notename)) {
					
					tv_name.setText(notename);
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * ViewUtils.inject binds these three view ids to this method.
	 */
	@OnClick({R.id.rl_direct_activity, R.id.rl_remark, R.id.iv_detele })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.rl_direct_activity:
			// The caller receives whatever name is shown now, either the original "name" extra or
			// the latest remark.
			Intent intent2=new Intent(this,OwnHomePageActivity.class);
			intent2.putExtra("notename", tv_name.getText().toString());
			setResult(RESULT_OK,intent2);
			finish();
			break;
		// 修改备注
		case R.id.rl_remark:
			// Only the id is passed; the new name comes back through onActivityResult under
			// REMARK_REQUESTCODE.
			Intent intent = new Intent(this, SetRemarkActivity.class);
			intent.putExtra("id", friendId);
			startActivityForResult(intent, REMARK_REQUESTCODE);
			break;
		// 删除好友
		case R.id.iv_detele:
			delateFriendMethod();
			break;

		default:
			break;
		}
	}

	/**
	 * 删除好友
	 */
	protected void delateFriendMethod() {
		// Held in a local variable so the anonymous callback below can reuse it for the database
		// calls.
		int userId = Integer.valueOf(getUserId());
		RequestParams params = NetworkUtils.getRequestParams();
		HttpUtils httpUtils = NetworkUtils.getHttpUtils();
		params.addBodyParameter("userId", userId+"");
		params.addBodyParameter("friendId", friendId+"");
		System.out.println("----userid--" + userId + "----friendid----"+ friendId);
		httpUtils.send(HttpRequest.HttpMethod.POST,"http://www.app-server.example/user/removeFriend.action", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// On failure the message is only printed, and the screen stays open.
						System.out.println(getResources().getString(R.string.Delete_failed));
					}
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String respose = arg0.result;
						try {
							if (arg0 != null) {
								JSONObject object = new JSONObject(respose);
								String operFlag = object.optString("operFlag");
								// "1000" means success; "1001" carries errorCode 98 or 99; any
								// other flag or code is ignored without feedback.
								if (operFlag.equals("1000")) {
									// Local cleanup is keyed by the current user and the friend id
									// as a string: first the friend request, then the contact,
									// then the over-head chat.
									userDao.deleteOneFriendRequest(userId, friendId+"");
									Map<String, UserInfo> users= userDao.getContactList(userId);
									// The contact delete is attempted only when the friend is in
									// the loaded contact list, and its outcome is only logged.
									if (users.containsKey(friendId+"")) {
										boolean isDeleteOk=userDao.deleteOneContact(userId,friendId+"");
										if (isDeleteOk) {
											L.i("数据库删除成功");
										} else {
											L.i("数据库删除失败");
										}
									}
									Map<String, UserInfo> overHead=userDao.getAllOverHeadChat(userId);
									if (overHead.containsKey(friendId+"")) {
										userDao.deleteOneOverHead(userId,friendId+"");
									}
									// none while the address book has not been opened yet
									if (AddressBookActivity.instance != null) {
										AddressBookActivity.instance.finish();
									}
									// Finishing the old instance first means the user lands on a
									// newly created address book screen.
									Intent intent = new Intent(OwnMoreSettingActivity.this,AddressBookActivity.class);
									startActivity(intent);
									
									// Both this screen and the friend's home page close, so
									// pressing back cannot return to the removed friend's pages.
									finish();
									OwnHomePageActivity.instance.finish();
								} else if (operFlag.equals("1001")) {
									String errorCode = object.optString("errorCode");
									if ("98".equals(errorCode)) {
										T.showShort(OwnMoreSettingActivity.this, "参数有误");
									} else if ("99".equals(errorCode)) {
										T.showShort(OwnMoreSettingActivity.this, "系统繁忙");
									}
								}
							}

						} catch (JSONException e) {
							// Malformed JSON only prints the stack trace and leaves the screen as
							// it is.
							e.printStackTrace();
						}
					}
				});
	}
}
