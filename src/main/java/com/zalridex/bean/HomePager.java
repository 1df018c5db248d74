package com.zalridex.bean;

import java.util.List;

/**
 * 所属楼盘列表
 */
public class HomePager {
	private String operFlag;
	private String errorCode;
	private List<BelongHouseBean> data;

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
	public List<BelongHouseBean> getData() {
		return data;
	}
	public void setData(List<BelongHouseBean> data) {
		this.data = data;
	}

}
