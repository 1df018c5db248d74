/*
 * Holds one friend entry from the friend list result: a numeric friend ID plus nickname, note name
 * and user type as strings, each exposed through a plain getter and setter pair with no checks.
 */
package com.zalridex.bean;

/**
 * 好友
 */
public class FriendDataBean {
	private int friendId;//好友ID
	private String nickName;//昵称
	private String noteName;//备注名
	private String userType;//用户类型

	public int getFriendId() {
		return friendId;
	}
	public void setFriendId(int friendId) {
		this.friendId = friendId;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getNoteName() {
		return noteName;
	}
	public void setNoteName(String noteName) {
		this.noteName = noteName;
	}
	public String getUserType() {
		return userType;
	}
	public void setUserType(String userType) {
		this.userType = userType;
	}

}
