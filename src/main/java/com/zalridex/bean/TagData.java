/*
 * Holds one tag's name and its use count behind plain getters and setters; the count is a long and
 * defaults to 0.
 */
package com.zalridex.bean;

/**
 * 
 * 标签列表
 */
public class TagData {
	private String markName;//	varchar,	50	标签名称
	private long useCount;//	bigint	使用次数

	public String getMarkName() {
		return markName;
	}

	public void setMarkName(String markName) {
		this.markName = markName;
	}

	public long getUseCount() {
		return useCount;
	}

	public void setUseCount(long useCount) {
		this.useCount = useCount;
	}

}
