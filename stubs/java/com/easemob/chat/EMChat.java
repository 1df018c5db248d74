// Stand-in for the Easemob chat SDK's EMChat: the SDK's own state, kept in memory.
package com.easemob.chat;

public class EMChat {

	private static EMChat instance = new EMChat();

	private boolean appInited;

	public static EMChat getInstance() {
		return instance;
	}

	/** The app's receivers are registered: messages may now be delivered to it. */
	public void setAppInited() {
		appInited = true;
	}
}
