/*
 * Holds a counsellor's profile fields with plain accessors, except that the int id and the coin
 * count are handed out as Strings.
 */
package com.zalridex.bean;

public class ProfessCounsellorBean {
	private String signature;
	private int userId;
	private int sex;
	private int mfCoin;
	private String mobilePhone;
	private String attenFlag;
	private String userName;
	
	/**
	 * Converts with String.valueOf, so setUserId(25) reads back as "25" and an unset id as "0". No
	 * getter returns the raw int.
	 */
	public String getUserId() {
		return String.valueOf(userId);
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public String getSignature() {
		return signature;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}

	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	/**
	 * Uses the same int-to-String conversion as getUserId.
	 */
	public String getMfCoin() {
		return String.valueOf(mfCoin);
	}
	public void setMfCoin(int mfCoin) {
		this.mfCoin = mfCoin;
	}
	public String getMobilePhone() {
		return mobilePhone;
	}
	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}
	public String getAttenFlag() {
		return attenFlag;
	}
	public void setAttenFlag(String attenFlag) {
		this.attenFlag = attenFlag;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
}
