// Stand-in for ShareSDK's ShareSDK: hands out the sign-in and share platforms by name.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {

	private static Context context;
	private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

	public static synchronized void initSDK(Context context) {
		ShareSDK.context = context.getApplicationContext();
	}

	public static synchronized void stopSDK(Context context) {
		ShareSDK.context = null;
		platforms.clear();
	}

	public static synchronized Platform getPlatform(String name) {
		if (context == null) {
			return null;
		}
		Platform platform = platforms.get(name);
		// Only these four names make a platform and any other name gives null, while ShareSDK
		// itself offers many more platforms.
		if (platform == null) {
			if (Wechat.NAME.equals(name)) {
				platform = new Wechat();
			} else if (SinaWeibo.NAME.equals(name)) {
				platform = new SinaWeibo();
			} else if (WechatMoments.NAME.equals(name)) {
				platform = new WechatMoments();
			} else if (QQ.NAME.equals(name)) {
				platform = new QQ();
			} else {
				return null;
			}
			platforms.put(name, platform);
		}
		return platform;
	}
}
