/*
 * Data holder for a company with an id, a name and the letter used to index it, the same shape
 * CityModel uses for cities.
 */
package com.zalridex.bean;

/**
 * 公司
 */
public class CompanyInfoBean {
	private String companyId;//公司ID
	private String companyName;//公司名称
	private String simpleSpell;//首字母，用于索引

	public String getCompanyId() {
		return companyId;
	}
	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}
	public String getCompanyName() {
		return companyName;
	}
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	public String getSimpleSpell() {
		return simpleSpell;
	}
	public void setSimpleSpell(String simpleSpell) {
		this.simpleSpell = simpleSpell;
	}

}
