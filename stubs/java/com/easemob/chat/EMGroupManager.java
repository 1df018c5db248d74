// Stand-in for the Easemob chat SDK's EMGroupManager: groups created and listed in memory.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class EMGroupManager {

	private static EMGroupManager instance = new EMGroupManager();

	/** Every group created, by id. */
	private final Hashtable<String, EMGroup> allGroups = new Hashtable<String, EMGroup>();
	/** The logged-in user's groups. */
	private Hashtable<String, EMGroup> groups = new Hashtable<String, EMGroup>();
	private long lastGroupId;

	public static EMGroupManager getInstance() {
		return instance;
	}

	public void loadAllGroups() {
		String user = EMChatManager.getInstance().getCurrentUser();
		synchronized (this) {
			Hashtable<String, EMGroup> loaded = new Hashtable<String, EMGroup>();
			for (EMGroup group : allGroups.values()) {
				if (group.getMembers().contains(user)) {
					loaded.put(group.getGroupId(), group);
				}
			}
			groups = loaded;
		}
	}

	public synchronized List<EMGroup> getAllGroups() {
		return new ArrayList<EMGroup>(groups.values());
	}

	public synchronized EMGroup getGroup(String groupId) {
		return groups.get(groupId);
	}

	/**
	 * Here desc and allowInvites are ignored and the id comes from the local clock, while
	 * Easemob's server keeps the description and invite setting and assigns the group id.
	 */
	public EMGroup createPrivateGroup(String groupName, String desc, String[] members, boolean allowInvites)
			throws EaseMobException {
		String owner = EMChatManager.getInstance().getCurrentUser();
		if (owner == null) {
			throw new EaseMobException(-1001, "not logged in");
		}
		synchronized (this) {
			lastGroupId = Math.max(lastGroupId + 1, System.currentTimeMillis());
			EMGroup group = new EMGroup(String.valueOf(lastGroupId));
			group.groupName = groupName;
			group.owner = owner;
			group.addMember(owner);
			for (String member : members) {
				group.addMember(member);
			}
			allGroups.put(group.getGroupId(), group);
			groups.put(group.getGroupId(), group);
			return group;
		}
	}
}
