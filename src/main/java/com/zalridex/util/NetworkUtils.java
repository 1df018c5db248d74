/*
 * Checks connectivity, opens the system wireless settings and supplies shared network helpers:
 * lazily created xUtils HttpUtils and BitmapUtils singletons, request parameters carrying a device
 * header, and a device summary string. The HttpUtils here is the xUtils class, not this package's
 * own HttpUtils.
 */
package com.zalridex.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;

/**
 * 网络状态与共用的网络工具
 */
public class NetworkUtils {

	private static HttpUtils httpUtils;
	private static BitmapUtils bitmapUtils;

	public static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network, or one that is not yet connected, counts as offline.
		return info != null && info.isConnected();
	}

	/**
	 * 打开系统的网络设置
	 */
	public static void openNetSetting(Activity activity) {
		activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
	}

	/**
	 * 请求参数，带设备标识头
	 */
	public static RequestParams getRequestParams() {
		RequestParams params = new RequestParams();
		// The header value is the WLAN MAC, or an empty string when it cannot be read.
		params.addHeader("mfygMark", BaseUtil.getMac());
		return params;
	}

	public static synchronized HttpUtils getHttpUtils() {
		if (httpUtils == null) {
			httpUtils = new HttpUtils();
		}
		return httpUtils;
	}

	/**
	 * 共用的图片加载（清理缓存时清它的缓存）
	 */
	public static synchronized BitmapUtils getBitmapUtils(Context context) {
		if (bitmapUtils == null) {
			// The application context is kept so the shared instance does not hold the calling
			// activity.
			bitmapUtils = new BitmapUtils(context.getApplicationContext());
		}
		return bitmapUtils;
	}

	/**
	 * 手机信息：系统版本;机型;应用版本
	 */
	public static String getInfo(Context context) {
		String versionName = "";
		try {
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The result is "Android <release>;<model>;<versionName>", with an empty versionName when
		// the lookup fails.
		return "Android " + Build.VERSION.RELEASE + ";" + Build.MODEL + ";" + versionName;
	}
}
