/*
 * Turns connectivity-change broadcasts into a NetState value and passes it to one listener. The
 * listener is kept in a static field, so it is shared by all instances, and each set call replaces
 * the previous one. Only CONNECTIVITY_ACTION intents reach the listener.
 */
package com.zalridex.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * 
 * @ClassName: NetBroadCastReciver
 * @Description: 网络连接广播
 */
public class NetBroadCastReciver extends BroadcastReceiver {
	private static NetListener netListener;

	public interface NetListener {
		void onNetReceived(NetState netState);
	}

	/**
	 * 
	 * @Description: 设置网络状态变化的监听回调
	 */
	public void setOnReceivedMessageListener(NetListener netListener) {
		NetBroadCastReciver.netListener = netListener;
	}

	public static enum NetState {
		/**
		 * 没有网络
		 */
		NET_NO,
		/**
		 * 2g网络
		 */
		NET_2G,
		/**
		 * 3g网络
		 */
		NET_3G,
		/**
		 * 4g网络
		 */
		NET_4G,
		/**
		 * wifi
		 */
		NET_WIFI,
		/**
		 * 未知网络
		 */
		NET_UNKNOWN
	};

	@Override
	public void onReceive(Context context, Intent intent) {
		// The state starts as NET_NO, and the listener gets NET_NO whenever the reported network
		// is not CONNECTED.
		NetState stateCode = NetState.NET_NO;
		if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
			int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
			switch (wifiState) {
			default:
				break;
			}
		}

		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// The state is read from the NetworkInfo extra carried by the broadcast.
			NetworkInfo netinfo = intent
					.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
			// 网络连接正常
			if (NetworkInfo.State.CONNECTED == netinfo.getState()) {
				// Wifi
				if (netinfo.getType() == ConnectivityManager.TYPE_WIFI) {
					// A connected network that is neither wifi nor mobile, such as ethernet, keeps
					// the initial NET_NO.
					stateCode = NetState.NET_WIFI;
					
				} else if (netinfo.getType() == ConnectivityManager.TYPE_MOBILE) {
					// 运营商网络，按子类型区分2g、3g、4g
					int net_state = netinfo.getSubtype();

					// The mobile subtype picks the generation. Any subtype not listed here, for
					// example HSPA+, falls through to NET_UNKNOWN.
					if (net_state == TelephonyManager.NETWORK_TYPE_GPRS
							|| net_state == TelephonyManager.NETWORK_TYPE_CDMA
							|| net_state == TelephonyManager.NETWORK_TYPE_EDGE) {
						stateCode = NetState.NET_2G;

					} else if (net_state == TelephonyManager.NETWORK_TYPE_UMTS
							|| net_state == TelephonyManager.NETWORK_TYPE_HSDPA
							|| net_state == TelephonyManager.NETWORK_TYPE_EVDO_A
							|| net_state == TelephonyManager.NETWORK_TYPE_EVDO_0
							|| net_state == TelephonyManager.NETWORK_TYPE_EVDO_B) {
						stateCode = NetState.NET_3G;

					} else if (net_state == TelephonyManager.NETWORK_TYPE_LTE) {
						stateCode = NetState.NET_4G;

					} else {
						stateCode = NetState.NET_UNKNOWN;
					}

				}
				Log.e("pzf", "有网络连接");
			} else {
				Log.e("pzf", "无网络连接");
				stateCode = NetState.NET_NO;
			}

			// If no listener has been set, the computed state is dropped.
			if (netListener != null)
				netListener.onNetReceived(stateCode);
		}
	}

}
