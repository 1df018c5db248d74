/*
 * Holds one user row of a praise list: id, nickname, sex, signature and several flag fields. Each
 * is reached through a plain getter and setter that neither converts nor checks its value.
 */
package com.zalridex.bean;

/**
 * 
 * 赞列表
 */
public class PraiseDetailDataBean {
	/**
	 * Unlike the String flag fields below it, this marker is an int, so it defaults to 0 when
	 * never set, while unset String fields stay null.
	 */
	private int special;
	private String counselorFlag;
	private String signature;
	private String attentFlag;
	private int sex;
	private String nickName;
	private int userId;
	private String headFlag;
	
	public String getHeadFlag() {
		return headFlag;
	}
	public void setHeadFlag(String headFlag) {
		this.headFlag = headFlag;
	}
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
	public String getAttentFlag() {
		return attentFlag;
	}
	public void setAttentFlag(String attentFlag) {
		this.attentFlag = attentFlag;
	}
	public String getSignature() {
		return signature;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
	public String getCounselorFlag() {
		return counselorFlag;
	}
	public void setCounselorFlag(String counselorFlag) {
		this.counselorFlag = counselorFlag;
	}
	public int getSpecial() {
		return special;
	}
	public void setSpecial(int special) {
		this.special = special;
	}
	
}
