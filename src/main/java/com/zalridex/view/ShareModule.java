/*
 * Shares one web page, fixed in the constructor, to a platform chosen by number through ShareSDK.
 * startShare1 maps the number to a platform name, initialises the SDK, fills webpage share params
 * and registers a listener. Each of the listener's three outcomes posts a toast to the main thread
 * through the shared handler.
 */
package com.zalridex.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zalridex.util.T;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * 分享：把标题、文字、图片地址和链接以网页形式分享到微信好友、微信朋友圈或新浪微博
 */
public class ShareModule {

	private Context context;
	private String title;
	private String text;
	private String imageUrl;
	private String url;
	/**
	 * Bound to the main looper, so a result reported on any thread is toasted on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public ShareModule(Context context, String title, String text, String imageUrl, String url) {
		this.context = context;
		this.title = title;
		this.text = text;
		this.imageUrl = imageUrl;
		this.url = url;
	}

	/**
	 * @param type 1 微信好友，2 微信朋友圈，3 新浪微博
	 */
	public void startShare1(int type) {
		String name;
		switch (type) {
		case 1:
			name = Wechat.NAME;
			break;
		case 2:
			name = WechatMoments.NAME;
			break;
		case 3:
			name = SinaWeibo.NAME;
			break;
		default:
			// Any other number returns before the SDK is initialised, so nothing is shared and no
			// toast appears.
			return;
		}
		// The same instance can share several times; each call initialises the SDK again and sets
		// a new listener on the platform.
		ShareSDK.initSDK(context);
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setTitle(title);
		sp.setText(text);
		sp.setImageUrl(imageUrl);
		sp.setUrl(url);
		Platform platform = ShareSDK.getPlatform(name);
		platform.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
				showResult(R.string.share_success);
			}

			@Override
			public void onError(Platform plat, int action, Throwable t) {
				showResult(R.string.share_failed);
			}

			@Override
			public void onCancel(Platform plat, int action) {
				showResult(R.string.share_cancel);
			}
		});
		platform.share(sp);
	}

	/**
	 * 分享结果可能在后台线程回调，提示放到主线程
	 */
	private void showResult(final int resId) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				T.showShort(context, context.getString(resId));
			}
		});
	}

}
