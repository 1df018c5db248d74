/*
 * Holds one member of a project ring with plain accessors, plus convenience constructors and a
 * toString that prints every field.
 */
package com.zalridex.bean;

public class ProjectRingMember {
	private int userId;//int,用户ID
	private String nickName;//varchar,昵称
	private int sex;//int,性别
	private String headFlag;//varchar,50,头像标志
	private String friendFlag;//char,1,好友标志 0-否，1-好友，2-自己
	private String userType;//varchar,10,用户类型
	private String noteName;//varchar,50,好友昵称
	
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public String getHeadFlag() {
		return headFlag;
	}
	public void setHeadFlag(String headFlag) {
		this.headFlag = headFlag;
	}
	public String getFriendFlag() {
		return friendFlag;
	}
	public void setFriendFlag(String friendFlag) {
		this.friendFlag = friendFlag;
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
	/**
	 * The argument order matters: noteName comes before userType here, so swapping the two Strings
	 * would store them in the wrong fields without any error.
	 */
	public ProjectRingMember(int userId, String nickName, int sex,
			String headFlag, String friendFlag, String noteName,
			String userType) {
		super();
		this.userId = userId;
		this.nickName = nickName;
		this.sex = sex;
		this.headFlag = headFlag;
		this.friendFlag = friendFlag;
		this.noteName = noteName;
		this.userType = userType;
	}
	/**
	 * Leaves every field at its default: ints are 0 and Strings are null.
	 */
	public ProjectRingMember() {
		super();
	}
	@Override
	public String toString() {
		// String concatenation prints any unset field as "null".
		return "ProjectRingMember [userId=" + userId + ", nickName=" + nickName
				+ ", sex=" + sex + ", headFlag=" + headFlag + ", friendFlag="
				+ friendFlag + ", noteName=" + noteName + ", userType="
				+ userType + "]";
	}
	/**
	 * Works like the seven-argument constructor minus noteName, which stays null; the trailing
	 * String here is userType.
	 */
	public ProjectRingMember(int userId, String nickName, int sex,
			String headFlag, String friendFlag, String userType) {
		super();
		this.userId = userId;
		this.nickName = nickName;
		this.sex = sex;
		this.headFlag = headFlag;
		this.friendFlag = friendFlag;
		this.userType = userType;
	}
	
	

}
