/*
 * Application subclass holding process-wide state reachable through a static instance. onCreate
 * sets that instance, configures the image loader, initialises the chat SDK and registers a
 * receiver for command messages that saves friend requests and counts them as unread. Chat login
 * and logout go through here, the chat user name and password live in a private preferences file,
 * and the unread request list is cleared on a successful logout.
 */
package com.zalridex.util;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSONObject;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.zalridex.bean.HouseDataChangedBean;
import com.zalridex.bean.UserInfo;

import easemob.db.UserDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：保存全局状态，启动时初始化图片加载器
 */
public class BaseApplication extends Application {

	/**
	 * Set in onCreate; getApplication returns null before that.
	 */
	private static BaseApplication instance;
	// 当前城市，定位失败时为北京
	public static String cityName = "北京";
	// 当前用户昵称（环信推送显示）
	public static String currentUserNick = "";
	// 其他界面改变的楼盘关注/点赞，回到楼盘列表时同步
	public static List<HouseDataChangedBean> houseDataChangedList;

	private static final String PREF_HX = "hx_user";
	private String userName;
	// 未读的好友申请
	private List<String> unreadApplyIdList = new ArrayList<String>();
	private List<UserInfo> friendList;
	private List<UserInfo> userContantList;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		CheckImageLoaderConfiguration.checkImageLoaderConfiguration(this);
		EMChat.getInstance().init(this);
		// 好友申请先于通讯录（优先级2，收到后中止广播）保存
		IntentFilter cmdFilter = new IntentFilter(EMChatManager.getInstance().getCmdMessageBroadcastAction());
		cmdFilter.setPriority(3);
		registerReceiver(applyReceiver, cmdFilter);
	}

	/**
	 * 透传消息 msgCode 101：好友申请，存入申请表并记为未读；聊天账号去掉9位前缀即用户id
	 */
	private BroadcastReceiver applyReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			EMMessage message = intent.getParcelableExtra("message");
			// The receiver never aborts the broadcast, so lower-priority receivers still get every
			// command message, including the ones handled here.
			if (!"101".equals(message.getStringAttribute("msgCode", null))) {
				return;
			}
			JSONObject info = JSONObject.parseObject(message.getStringAttribute("msgInfo", null));
			int ownId = Integer.parseInt(message.getTo().substring(9));
			String friendId = message.getFrom().substring(9);
			UserInfo apply = new UserInfo(Integer.parseInt(friendId), info.getString("nick"), "", null);
			apply.setNote(info.getString("reason"));
			apply.setFriendFlag("1");
			UserDao userDao = new UserDao(context);
			userDao.deleteOneFriendRequest(ownId, friendId);
			userDao.saveOneFriendRequest(ownId, apply);
			// Each sender is held at most once, so the unread count counts people, not messages.
			if (!unreadApplyIdList.contains(friendId)) {
				unreadApplyIdList.add(friendId);
			}
		}
	};

	public static BaseApplication getApplication() {
		return instance;
	}

	/**
	 * 环信登录成功：记下当前用户昵称，通知SDK界面已就绪
	 */
	public void loginEasemobSuccess() {
		// A missing nickname becomes an empty string, so currentUserNick is never null.
		String nick = (String) new SharedPreferencesUtils(this).readSharedPerences("mfquser").get("nickname");
		currentUserNick = nick == null ? "" : nick;
		EMChat.getInstance().setAppInited();
	}

	public void logout(final EMCallBack callback) {
		EMChatManager.getInstance().logout(new EMCallBack() {
			@Override
			public void onSuccess() {
				// Local credentials and unread requests are cleared only after the SDK reports
				// success; on error they stay and the caller is told.
				setUserName(null);
				setPassword(null);
				unreadApplyIdList.clear();
				// The caller's callback is optional; each of the three events is forwarded only
				// when one was given.
				if (callback != null) {
					callback.onSuccess();
				}
			}

			@Override
			public void onError(int code, String message) {
				if (callback != null) {
					callback.onError(code, message);
				}
			}

			@Override
			public void onProgress(int progress, String status) {
				if (callback != null) {
					callback.onProgress(progress, status);
				}
			}
		});
	}

	public String getUserName() {
		// Loaded from preferences on first read; a null result is read again the next time.
		if (userName == null) {
			userName = getSharedPreferences(PREF_HX, MODE_PRIVATE).getString("username", null);
		}
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
		// Kept in memory and in preferences together, so getUserName agrees with what is stored.
		saveHxValue("username", userName);
	}

	public void setPassword(String password) {
		saveHxValue("password", password);
	}

	private void saveHxValue(String key, String value) {
		SharedPreferences.Editor editor = getSharedPreferences(PREF_HX, MODE_PRIVATE).edit();
		// A null value removes the key instead of storing it, which is how logout erases the
		// credentials.
		if (value == null) {
			editor.remove(key);
		} else {
			editor.putString(key, value);
		}
		// commit writes synchronously on the calling thread.
		editor.commit();
	}

	public List<String> getUnreadApplyIdList() {
		// Returns the live list, so changes made by callers change the unread count too.
		return unreadApplyIdList;
	}

	public int getUnreadApplyMesCount() {
		return unreadApplyIdList.size();
	}

	public void setFriend(List<UserInfo> list) {
		this.friendList = list;
	}

	public void setUserContant(List<UserInfo> list) {
		this.userContantList = list;
	}
}
