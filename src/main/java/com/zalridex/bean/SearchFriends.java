package com.zalridex.bean;

import java.util.List;

/**
 * 搜索好友结果
 */
public class SearchFriends {
	private String operFlag;
	private String errorCode;
	private int totalCount;//总条数
	private List<Information> data;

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
	public List<Information> getData() {
		return data;
	}
	public void setData(List<Information> data) {
		this.data = data;
	}

}
