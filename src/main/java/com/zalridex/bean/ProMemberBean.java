/*
 * Holds one member's id, nickname, sex, singature, head flag and friend flag behind plain getters
 * and setters, with no conversion or validation.
 */
package com.zalridex.bean;

public class ProMemberBean {
    /**
     * Numeric fields default to 0 and String fields to null until their setters run.
     */
    private int userId;
    private String headFlag;
    private String singature;
    private String nickName;
    private int sex;
    private String friendFlag;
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
	public String getSingature() {
		return singature;
	}
	public void setSingature(String singature) {
		this.singature = singature;
	}
	public String getHeadFlag() {
		return headFlag;
	}
	public void setHeadFlag(String headFlag) {
		this.headFlag = headFlag;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public String getFriendFlag() {
		return friendFlag;
	}
	public void setFriendFlag(String friendFlag) {
		this.friendFlag = friendFlag;
	}

}
