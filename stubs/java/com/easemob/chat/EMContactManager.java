// Stand-in for the Easemob chat SDK's EMContactManager: friend invitations, recorded in memory.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;

public class EMContactManager {

	private static EMContactManager instance = new EMContactManager();

	/** Each invitation sent: who asked, whom, and why. */
	private final List<String[]> invitations = new ArrayList<String[]>();

	public static EMContactManager getInstance() {
		return instance;
	}

	public void addContact(String toAddUsername, String reason) throws EaseMobException {
		String from = EMChatManager.getInstance().getCurrentUser();
		if (from == null) {
			throw new EaseMobException(-1001, "not logged in");
		}
		synchronized (invitations) {
			invitations.add(new String[] { from, toAddUsername, reason });
		}
	}
}
