package com.zalridex.bean;

import java.util.List;

/**
 * 楼盘列表
 */
public class HouseBean {
	private int totalCount;//总条数
	private List<HouseBeanData> data;

	public int getTotalCount() {
		return totalCount;
	}
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	public List<HouseBeanData> getData() {
		return data;
	}
	public void setData(List<HouseBeanData> data) {
		this.data = data;
	}

}
