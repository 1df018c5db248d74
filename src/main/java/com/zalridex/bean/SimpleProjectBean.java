/*
 * One row of the simplified project list: ID, name, city and the initial letter used to group rows
 * under an index, all plain strings with getters and setters.
 */
package com.zalridex.bean;

/**
 * 楼盘简表项
 */
public class SimpleProjectBean {
	private String projectId;//楼盘ID
	private String projectName;//楼盘名称
	private String cityName;//楼盘所在城市
	private String simpleSpell;//首字母，用于索引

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
	public String getSimpleSpell() {
		return simpleSpell;
	}
	public void setSimpleSpell(String simpleSpell) {
		this.simpleSpell = simpleSpell;
	}

}
