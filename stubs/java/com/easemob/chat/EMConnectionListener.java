// Stand-in for the Easemob chat SDK's EMConnectionListener: told when the chat connection comes and goes.
package com.easemob.chat;

public interface EMConnectionListener {

	void onConnected();

	void onDisconnected(int error);
}
