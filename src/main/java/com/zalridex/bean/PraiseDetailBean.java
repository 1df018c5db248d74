package com.zalridex.bean;

import java.util.ArrayList;

/**
 * 赞列表结果
 */
public class PraiseDetailBean {
	private String operFlag;
	private String errorCode;
	private int totalCount;//总条数
	private ArrayList<PraiseDetailDataBean> data;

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
	public int getTotalCount() {
		return totalCount;
	}
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	public ArrayList<PraiseDetailDataBean> getData() {
		return data;
	}
	public void setData(ArrayList<PraiseDetailDataBean> data) {
		this.data = data;
	}

}
