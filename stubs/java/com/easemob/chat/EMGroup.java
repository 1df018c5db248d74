// Stand-in for the Easemob chat SDK's EMGroup: a chat group and its members.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {

	private String groupId;
	String groupName;
	String owner;
	private List<String> members = new ArrayList<String>();

	EMGroup(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public synchronized List<String> getMembers() {
		return new ArrayList<String>(members);
	}

	synchronized void addMember(String username) {
		if (!members.contains(username)) {
			members.add(username);
		}
	}
}
