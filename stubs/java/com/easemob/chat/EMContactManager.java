// Stand-in for the Easemob chat SDK's EMContactManager: friend invitations, handed to the invited user.
package com.easemob.chat;

import com.alibaba.fastjson.JSONObject;
import com.easemob.exceptions.EaseMobException;

public class EMContactManager {

	/** The command (and its msgCode) by which an invitation reaches the invited user's app */
	static final String ACTION_INVITED = "101";

	private static EMContactManager instance = new EMContactManager();

	public static EMContactManager getInstance() {
		return instance;
	}

	/**
	 * The invited user gets a command message "101" from the inviter; msgInfo holds the
	 * inviter's name, nick and the reason.
	 */
	public void addContact(String toAddUsername, String reason) throws EaseMobException {
		EMChatManager chatManager = EMChatManager.getInstance();
		String from = chatManager.getCurrentUser();
		if (from == null) {
			throw new EaseMobException(-1001, "not logged in");
		}
		JSONObject info = new JSONObject();
		info.put("userName", from);
		info.put("nick", chatManager.getCurrentUserNick());
		info.put("reason", reason);
		EMMessage invitation = EMMessage.createReceiveMessage(EMMessage.Type.CMD);
		invitation.setFrom(from);
		invitation.setReceipt(toAddUsername);
		invitation.addBody(new CmdMessageBody(ACTION_INVITED));
		invitation.setAttribute("msgCode", ACTION_INVITED);
		invitation.setAttribute("msgInfo", info.toJSONString());
		invitation.status = EMMessage.Status.SUCCESS;
		chatManager.receiveCmdMessage(invitation);
	}
}
