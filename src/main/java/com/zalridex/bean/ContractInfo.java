/*
 * Data holder for one potential customer with a view count, a friend flag and a user type.
 */
package com.zalridex.bean;

/**
 * 潜在客户
 */
public class ContractInfo {
	private int userId;//用户ID
	private String nickName;//昵称
	private int scanCount;//浏览次数
	/**
	 * friendFlag and userType are Strings tested as text such as "1", while userId and scanCount
	 * are ints that default to 0.
	 */
	private String friendFlag;//好友标志 0:否 1:是
	private String userType;//用户类型 2:置业顾问 3:资讯顾问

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
	public int getScanCount() {
		return scanCount;
	}
	public void setScanCount(int scanCount) {
		this.scanCount = scanCount;
	}
	public String getFriendFlag() {
		return friendFlag;
	}
	public void setFriendFlag(String friendFlag) {
		this.friendFlag = friendFlag;
	}
	public String getUserType() {
		return userType;
	}
	public void setUserType(String userType) {
		this.userType = userType;
	}

}
