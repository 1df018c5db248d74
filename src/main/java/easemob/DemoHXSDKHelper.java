/*
 * Lazily created singleton whose isLogined reports whether EMChatManager holds a current user;
 * getInstance is synchronized, so concurrent first calls share one instance.
 */
package easemob;

import com.easemob.chat.EMChatManager;

/**
 * 聊天SDK的应用侧助手：全局唯一，回答当前是否已登录聊天服务器
 */
public class DemoHXSDKHelper {

	private static DemoHXSDKHelper instance;

	private DemoHXSDKHelper() {
	}

	public static synchronized DemoHXSDKHelper getInstance() {
		if (instance == null) {
			instance = new DemoHXSDKHelper();
		}
		return instance;
	}

	/**
	 * 聊天SDK里有当前登录的账号即为已登录
	 */
	public boolean isLogined() {
		return EMChatManager.getInstance().getCurrentUser() != null;
	}

}
