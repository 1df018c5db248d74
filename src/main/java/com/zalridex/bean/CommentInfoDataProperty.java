/*
 * Data holder for one project name and its city, used as an element of CommentInfoDataBean's
 * project list.
 */
package com.zalridex.bean;

/**
 * 置业顾问所属楼盘
 */
public class CommentInfoDataProperty {
	private String projectName;//楼盘名称
	private String cityName;//楼盘所在城市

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

}
