package com.zalridex.bean;

import java.util.ArrayList;

/**
 * 好友列表
 */
public class AttenInfoBean {
	private String operFlag;
	private String errorCode;
	private ArrayList<AttenInfoDataBean> data;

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
	public ArrayList<AttenInfoDataBean> getData() {
		return data;
	}
	public void setData(ArrayList<AttenInfoDataBean> data) {
		this.data = data;
	}

}
