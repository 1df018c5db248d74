// Stand-in for the Easemob chat SDK's EMChatManager: a chat service kept in memory (accounts, login, conversations).
package com.easemob.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EMChatManager {

	private static EMChatManager instance = new EMChatManager();

	private final Set<String> accounts = new HashSet<String>();
	/** Each user's conversations, by the other party's name. */
	private final Map<String, Hashtable<String, EMConversation>> userConversations = new HashMap<String, Hashtable<String, EMConversation>>();
	private String currentUser;
	private String currentUserNick;
	private Hashtable<String, EMConversation> conversations = new Hashtable<String, EMConversation>();
	/** Command messages not yet handed to their receiver's app, by receiver. */
	private final Map<String, List<EMMessage>> pendingCmds = new HashMap<String, List<EMMessage>>();
	private final List<EMConnectionListener> connectionListeners = new ArrayList<EMConnectionListener>();
	private boolean connected;

	/** onDisconnected's reasons: the device has no network, the user has logged out */
	static final int ERROR_NO_NETWORK = -1003;
	static final int ERROR_LOGGED_OUT = -1023;

	public static EMChatManager getInstance() {
		return instance;
	}

	public synchronized void createAccountOnServer(String username, String password) throws EaseMobException {
		if (!accounts.add(username)) {
			throw new EaseMobException(-1015, "user already exists: " + username);
		}
	}

	public void login(String username, String password, EMCallBack callback) {
		// Any name with a non-empty password logs in here, even one never created, and no password
		// is stored; the Easemob server checks the account and its password.
		if (password == null || password.length() == 0) {
			callback.onError(-1005, "invalid password");
			return;
		}
		synchronized (this) {
			currentUser = username;
			currentUserNick = null;
			loadAllConversations();
		}
		connectionChanged();
		callback.onSuccess();
		deliverPending();
	}

	public void logout(EMCallBack callback) {
		synchronized (this) {
			currentUser = null;
			currentUserNick = null;
			conversations = new Hashtable<String, EMConversation>();
		}
		connectionChanged();
		callback.onSuccess();
	}

	/** Connected while a user is logged in and the device has a network. */
	public synchronized boolean isConnected() {
		return currentUser != null && networkAvailable();
	}

	private boolean networkAvailable() {
		Context context = EMChat.getInstance().getAppContext();
		if (context == null) {
			return true;
		}
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public void addConnectionListener(EMConnectionListener listener) {
		synchronized (connectionListeners) {
			connectionListeners.add(listener);
		}
	}

	public void removeConnectionListener(EMConnectionListener listener) {
		synchronized (connectionListeners) {
			connectionListeners.remove(listener);
		}
	}

	void networkChanged() {
		connectionChanged();
	}

	/** Tells the listeners when the connection has come or gone since they were last told. */
	private void connectionChanged() {
		boolean now;
		int reason;
		synchronized (this) {
			now = isConnected();
			if (now == connected) {
				return;
			}
			connected = now;
			reason = currentUser == null ? ERROR_LOGGED_OUT : ERROR_NO_NETWORK;
		}
		List<EMConnectionListener> listeners;
		synchronized (connectionListeners) {
			listeners = new ArrayList<EMConnectionListener>(connectionListeners);
		}
		for (EMConnectionListener listener : listeners) {
			if (now) {
				listener.onConnected();
			} else {
				listener.onDisconnected(reason);
			}
		}
	}

	public synchronized String getCurrentUser() {
		return currentUser;
	}

	/** Makes the logged-in user's conversations the ones this manager answers with. */
	public synchronized void loadAllConversations() {
		conversations = conversationsOf(currentUser);
	}

	private Hashtable<String, EMConversation> conversationsOf(String user) {
		Hashtable<String, EMConversation> stored = userConversations.get(user);
		if (stored == null) {
			stored = new Hashtable<String, EMConversation>();
			userConversations.put(user, stored);
		}
		return stored;
	}

	public synchronized boolean updateCurrentUserNick(String nick) {
		if (currentUser == null) {
			return false;
		}
		currentUserNick = nick;
		return true;
	}

	synchronized String getCurrentUserNick() {
		return currentUserNick;
	}

	public synchronized Hashtable<String, EMConversation> getAllConversations() {
		return conversations;
	}

	public synchronized EMConversation getConversation(String username, boolean isGroup) {
		return conversationIn(conversations, username, isGroup);
	}

	private EMConversation conversationIn(Hashtable<String, EMConversation> table, String username, boolean isGroup) {
		EMConversation conversation = table.get(username);
		if (conversation == null) {
			conversation = new EMConversation(username, isGroup);
			table.put(username, conversation);
		}
		return conversation;
	}

	/** Adds the message to the sender's conversation and a received copy to each receiver's; a picture is uploaded first. */
	public void sendMessage(final EMMessage message, final EMCallBack callback) {
		if (message.body instanceof ImageMessageBody && ((ImageMessageBody) message.body).remoteUrl == null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						((ImageMessageBody) message.body).upload(message.msgId);
					} catch (IOException e) {
						message.status = EMMessage.Status.FAIL;
						callback.onError(-2001, e.toString());
						return;
					}
					sendMessage(message, callback);
				}
			}).start();
			return;
		}
		boolean isGroup = message.chatType == EMMessage.ChatType.GroupChat;
		EMGroup group = isGroup ? EMGroupManager.getInstance().getGroup(message.to) : null;
		synchronized (this) {
			if (currentUser == null) {
				message.status = EMMessage.Status.FAIL;
				callback.onError(-1001, "not logged in");
				return;
			}
			message.from = currentUser;
			message.status = EMMessage.Status.SUCCESS;
			getConversation(message.to, isGroup).addMessage(message);
			if (group != null) {
				for (String member : group.getMembers()) {
					if (!member.equals(currentUser)) {
						conversationIn(conversationsOf(member), message.to, true).addMessage(message.receivedCopy());
					}
				}
			} else if (!isGroup) {
				conversationIn(conversationsOf(message.to), currentUser, false).addMessage(message.receivedCopy());
			}
		}
		callback.onSuccess();
	}

	/** Puts a message into the conversation of its other party, as if it had been exchanged. */
	public void importMessage(EMMessage message, boolean addToConversation) {
		message.status = EMMessage.Status.SUCCESS;
		if (addToConversation) {
			getConversation(message.getConversationName(), message.chatType == EMMessage.ChatType.GroupChat).addMessage(message);
		}
	}

	public boolean clearConversation(String username) {
		EMConversation conversation = getAllConversations().get(username);
		if (conversation == null) {
			return false;
		}
		conversation.clear();
		return true;
	}

	/** The receiver has read it: its sender's copy is acked, in a chat or a group conversation. */
	public synchronized void ackMessageRead(String username, String msgId) throws EaseMobException {
		for (EMConversation conversation : conversationsOf(username).values()) {
			EMMessage message = conversation.getMessage(msgId);
			if (message != null) {
				message.isAcked = true;
				return;
			}
		}
		throw new EaseMobException(-1, "no message " + msgId + " from " + username);
	}

	/** The messages live in memory here, so fetching one only completes it. */
	public void asyncFetchMessage(EMMessage message) {
		message.status = EMMessage.Status.SUCCESS;
	}

	/** A command message reaches its receiver's app when that user is logged in and the app is inited. */
	void receiveCmdMessage(EMMessage message) {
		synchronized (this) {
			List<EMMessage> pending = pendingCmds.get(message.to);
			if (pending == null) {
				pending = new ArrayList<EMMessage>();
				pendingCmds.put(message.to, pending);
			}
			pending.add(message);
		}
		deliverPending();
	}

	/** Hands the logged-in user's waiting command messages to the app as ordered broadcasts. */
	void deliverPending() {
		Context context = EMChat.getInstance().getAppContext();
		List<EMMessage> pending;
		synchronized (this) {
			if (context == null || !EMChat.getInstance().isAppInited() || currentUser == null) {
				return;
			}
			pending = pendingCmds.remove(currentUser);
		}
		if (pending != null) {
			deliver(context, pending, 0);
		}
	}

	/** One broadcast at a time: the next is sent once every receiver has had the one before. */
	private void deliver(final Context context, final List<EMMessage> pending, final int i) {
		if (i == pending.size()) {
			return;
		}
		Intent intent = new Intent(getCmdMessageBroadcastAction());
		intent.putExtra("msgid", pending.get(i).getMsgId());
		intent.putExtra("message", pending.get(i));
		context.sendOrderedBroadcast(intent, null, new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent done) {
				deliver(context, pending, i + 1);
			}
		}, null, 0, null, null);
	}

	public String getCmdMessageBroadcastAction() {
		return "easemob.chat.cmd_message";
	}
}
