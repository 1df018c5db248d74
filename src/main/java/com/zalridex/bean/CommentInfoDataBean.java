/*
 * Data holder for a user's profile, including the list of projects linked to that user.
 */
package com.zalridex.bean;

import java.util.List;

/**
 * 用户详细资料
 */
public class CommentInfoDataBean {
	private String nickName;//昵称
	private String noteName;//备注名
	/**
	 * sex is numeric while userType is text, so the two are tested differently: sex == 2 but
	 * "2".equals(userType).
	 */
	private int sex;//性别 1:男 2:女 8:保密
	private String userType;//1:购房者 2:置业顾问 3:资讯顾问
	private long birthDay;//生日(毫秒)
	private String mobilePhone;//手机号
	private int talkCount;//讲盘次数
	/**
	 * Stays null until setProjectInfo is called.
	 */
	private List<CommentInfoDataProperty> projectInfo;//所属楼盘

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
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public String getUserType() {
		return userType;
	}
	public void setUserType(String userType) {
		this.userType = userType;
	}
	public long getBirthDay() {
		return birthDay;
	}
	public void setBirthDay(long birthDay) {
		this.birthDay = birthDay;
	}
	public String getMobilePhone() {
		return mobilePhone;
	}
	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}
	public int getTalkCount() {
		return talkCount;
	}
	public void setTalkCount(int talkCount) {
		this.talkCount = talkCount;
	}
	public List<CommentInfoDataProperty> getProjectInfo() {
		return projectInfo;
	}
	public void setProjectInfo(List<CommentInfoDataProperty> projectInfo) {
		this.projectInfo = projectInfo;
	}

}
