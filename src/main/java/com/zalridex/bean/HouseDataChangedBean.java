/*
 * Immutable record of one change to a project's follow or like state: all three values are set in
 * the constructor and only read afterwards, so each change needs a new instance.
 */
package com.zalridex.bean;

/**
 * 楼盘关注、点赞的变化，返回列表时据此更新
 */
public class HouseDataChangedBean {

	public enum HOUSE_TYPE_ENUM {
		ATTENTION, PARISE
	}

	private String projectId;//楼盘ID
	private HOUSE_TYPE_ENUM type;//变化类型
	private String value;//新值 0:取消 1:已关注/已赞

	public HouseDataChangedBean(String projectId, HOUSE_TYPE_ENUM type, String value) {
		this.projectId = projectId;
		this.type = type;
		this.value = value;
	}

	public String getProjectId() {
		return projectId;
	}
	public HOUSE_TYPE_ENUM getType() {
		return type;
	}
	public String getValue() {
		return value;
	}

}
