// Stand-in for the Easemob chat SDK's EMChat: the SDK's own state, kept in memory.
package com.easemob.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

public class EMChat {

	private static EMChat instance = new EMChat();

	private Context appContext;
	private boolean appInited;

	public static EMChat getInstance() {
		return instance;
	}

	/** The SDK starts with the application: it delivers through its context and follows the device's network. */
	public void init(Context context) {
		appContext = context.getApplicationContext();
		appContext.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				EMChatManager.getInstance().networkChanged();
			}
		}, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/** The app's receivers are registered: messages may now be delivered to it. */
	public void setAppInited() {
		appInited = true;
		EMChatManager.getInstance().deliverPending();
	}

	Context getAppContext() {
		return appContext;
	}

	boolean isAppInited() {
		return appInited;
	}
}
