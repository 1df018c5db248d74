/*
 * Data holder for one viewed project, with its view count and last view time.
 */
package com.zalridex.bean;

/**
 * 置业足迹：浏览过的楼盘
 */
public class BrowseInfo {
	private String projectName;//楼盘名称
	private int scanCount;//浏览次数
	/**
	 * The time is kept as a String of milliseconds and needs parsing before it is used as a
	 * number.
	 */
	private String lastScanTime;//最后浏览时间(毫秒)

	public String getProjectName() {
		return projectName;
	}
	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}
	public int getScanCount() {
		return scanCount;
	}
	public void setScanCount(int scanCount) {
		this.scanCount = scanCount;
	}
	public String getLastScanTime() {
		return lastScanTime;
	}
	public void setLastScanTime(String lastScanTime) {
		this.lastScanTime = lastScanTime;
	}

}
