package com.zalridex.bean;

import java.util.List;

/**
 * 热门标签列表
 */
public class Tags {
	private List<TagData> data;

	public List<TagData> getData() {
		return data;
	}
	public void setData(List<TagData> data) {
		this.data = data;
	}

}
