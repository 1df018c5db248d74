package com.zalridex.bean;

import java.util.ArrayList;

/**
 * 个人发表列表
 */
public class ShowPublishBean {
	private String operFlag;
	private String errorCode;
	private ArrayList<ShowPublicBeanData> data;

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
	public ArrayList<ShowPublicBeanData> getData() {
		return data;
	}
	public void setData(ArrayList<ShowPublicBeanData> data) {
		this.data = data;
	}

}
