package com.zalridex.bean;

import java.util.List;

/**
 * 楼盘简表
 */
public class Project {
	private String operFlag;
	private String errorCode;
	private List<AttenInfoDataBean> data;

	public String getOperFlag() {
		return operFlag;
	}
	public void setOperFlag(String operFlag) {
		this.operFlag = operFlag;
	}
	public String getErrorCode() {
		return errorCode;
	}
	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}
	public List<AttenInfoDataBean> getData() {
		return data;
	}
	public void setData(List<AttenInfoDataBean> data) {
		this.data = data;
	}

}
