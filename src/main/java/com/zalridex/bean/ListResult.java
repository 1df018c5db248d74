/*
 * Generic envelope for paged list responses; the empty subclasses only fix T, e.g. FriendBean uses
 * FriendDataBean. totalCount is the total across pages, while data holds only the current page and
 * is null until set.
 */
package com.zalridex.bean;

import java.util.ArrayList;

/**
 * 列表接口的结果：操作标志、错误码、总条数和本页数据
 */
public class ListResult<T> {
	private String operFlag;
	private String errorCode;
	private int totalCount;//总条数
	private ArrayList<T> data;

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
	public ArrayList<T> getData() {
		return data;
	}
	public void setData(ArrayList<T> data) {
		this.data = data;
	}

}
