/*
 * Data holder for a city; CityListAdapter groups rows by simpleSpell, and its
 * getPositionForSection reads that field's first character.
 */
package com.zalridex.bean;

/**
 * 城市
 */
public class CityModel {
	private String cityCode;//城市编码
	private String cityName;//城市名称
	private String hotFlag;//热门城市 1:是
	private String simpleSpell;//首字母，用于索引

	public CityModel() {
	}

	/**
	 * Sets only code and name; hotFlag and simpleSpell stay null until they are set.
	 */
	public CityModel(String cityCode, String cityName) {
		this.cityCode = cityCode;
		this.cityName = cityName;
	}

	public String getCityCode() {
		return cityCode;
	}
	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	public String getHotFlag() {
		return hotFlag;
	}
	public void setHotFlag(String hotFlag) {
		this.hotFlag = hotFlag;
	}
	public String getSimpleSpell() {
		return simpleSpell;
	}
	public void setSimpleSpell(String simpleSpell) {
		this.simpleSpell = simpleSpell;
	}

}
