// Stand-in for the Easemob chat SDK's EMConversation: the messages exchanged with one user, in memory.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

	private String userName;
	private boolean isGroup;
	private List<EMMessage> messages = new ArrayList<EMMessage>();
	private int unreadMsgCount;

	EMConversation(String userName, boolean isGroup) {
		this.userName = userName;
		this.isGroup = isGroup;
	}

	public String getUserName() {
		return userName;
	}

	public boolean isGroup() {
		return isGroup;
	}

	public synchronized int getUnreadMsgCount() {
		return unreadMsgCount;
	}

	public synchronized void resetUnreadMsgCount() {
		unreadMsgCount = 0;
	}

	public synchronized List<EMMessage> getAllMessages() {
		return messages;
	}

	public synchronized EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	synchronized void addMessage(EMMessage message) {
		messages.add(message);
		if (message.direct == EMMessage.Direct.RECEIVE) {
			unreadMsgCount++;
		}
	}

	synchronized EMMessage getMessage(String msgId) {
		for (EMMessage message : messages) {
			if (message.msgId.equals(msgId)) {
				return message;
			}
		}
		return null;
	}

	synchronized void clear() {
		messages.clear();
		unreadMsgCount = 0;
	}
}
