/*
 * Gathers small app-wide helpers: an update check that reports its result through a callback, one
 * shared progress dialog held in a static field, the app's version code and the device's WLAN MAC
 * address. The two dialog methods work as a pair, and start dismisses any dialog left from an
 * earlier call before it shows a new one.
 */
package com.zalridex.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.umeng.update.UpdateStatus;
import com.zalridex.myview.CustomProgressDialog;

/**
 * 进度框、版本号、设备标识和检查更新
 */
public class BaseUtil {

	private static CustomProgressDialog progressDialog;

	/**
	 * 检查更新，结果通过callback返回
	 */
	public BaseUtil(Context context, final callbackshowbat callback) {
		// With the library's popup turned off, the caller decides what to show. Yes passes the
		// update details to calls, No passes "1" to call, and any other status reaches neither.
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				if (updateStatus == UpdateStatus.Yes) {
					callback.calls(updateInfo);
				} else if (updateStatus == UpdateStatus.No) {
					callback.call("1");
				}
			}
		});
		UmengUpdateAgent.update(context);
	}

	public static void startProgressDialog(Context context, String msg) {
		stopProgressDialog();
		progressDialog = new CustomProgressDialog(context, msg);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	public static void stopProgressDialog() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Clearing the field after dismissing makes a later stop call a no-op.
			progressDialog = null;
		}
	}

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// 0 stands for an unknown version when the package lookup fails.
			return 0;
		}
	}

	/**
	 * 设备的WLAN MAC地址，取不到时为空串
	 */
	public static String getMac() {
		WifiManager wifiManager = (WifiManager) BaseApplication.getApplication()
				.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
		String mac = info == null ? null : info.getMacAddress();
		return mac == null ? "" : mac;
	}
}
