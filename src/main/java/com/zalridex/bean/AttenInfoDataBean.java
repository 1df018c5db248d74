/*
 * Plain data holder for one sortable entry, either a friend or a property project, with getters
 * and setters only.
 */
package com.zalridex.bean;

/**
 * 好友或楼盘的排序列表项：好友用friendId/nickName/headFlag，楼盘用projectId/projectName/cityName
 */
public class AttenInfoDataBean {
	/**
	 * friendId is an int while projectId is a String, so an unset friend id reads as 0 rather than
	 * null.
	 */
	private int friendId;//好友ID
	private String nickName;//好友昵称
	private String headFlag;//头像标志 0:无 1:有
	private String projectId;//楼盘ID
	private String projectName;//楼盘名称
	private String cityName;//楼盘所在城市
	/**
	 * name and sortLetters are shared by both kinds of entry and hold the text shown and the
	 * letter used to group it.
	 */
	private String name;//显示名称
	private String sortLetters;//首字母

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
	public String getHeadFlag() {
		return headFlag;
	}
	public void setHeadFlag(String headFlag) {
		this.headFlag = headFlag;
	}
	public String getProjectId() {
		return projectId;
	}
	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}
	public String getProjectName() {
		return projectName;
	}
	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSortLetters() {
		return sortLetters;
	}
	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

}
