/*
 * Holds one saved housing project for a list, with its name, city, district, price, tags, counts
 * and flags as plain fields. Instances sort by district through compareTo, which reads getLocal,
 * so a missing district counts as an empty string. Sorting a list therefore puts projects without
 * a district first and keeps the projects of each district together.
 */
package com.zalridex.bean;

import java.util.List;

/**
 * 我的收藏楼盘实体
 */
public class BelongHouseBean implements Comparable<BelongHouseBean>{

	private String projectId; //楼盘ID
	private String projectName; //楼盘名称
	private String cityName; //楼盘所在城市
	/**
	 * Whole-number reference price returned unformatted; HouseBeanData keeps a float and formats
	 * it.
	 */
	private int singlePrice; //参考价格
	private String local; //楼盘所在区
	/**
	 * Tags are MarkDataBean objects here, while HouseBeanData holds its tags as TagInfo.
	 */
	private List<MarkDataBean> markData; //楼盘标签
	private String address; //楼盘地址
	private String unity3dFlag; //是否有三维
	private String header; //列表排序首字母 用于索引
	private String fileName; //楼盘图片路径
	private  	String attentFlag;//是否关注
	private    int memberCount; //点赞人数
	private int praiseCount;//几个好友点赞
	private String praiseFlag;//是否已点赞
	private int hotExponent;		//楼盘评分
	private String openTime;	//开盘时间
	private String handinTime;	//交房时间
	private int roomCount;      //套数
	
	public String getHeader() {
		return header;
	}
	public void setHeader(String header) {
		this.header = header;
	}
	public String getProjectId() {
		return projectId;
	}
	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}
	public String getProjectName() {
		return projectName;
	}
	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	public int getSinglePrice() {
		return singlePrice;
	}
	public void setSinglePrice(int singlePrice) {
		this.singlePrice = singlePrice;
	}
	public int getHotExponent() {
		return hotExponent;
	}
	public void setHotExponent(int hotExponent) {
		this.hotExponent = hotExponent;
	}
	public String getOpenTime() {
		return openTime;
	}
	public void setOpenTime(String openTime) {
		this.openTime = openTime;
	}
	public String getHandinTime() {
		return handinTime;
	}
	public void setHandinTime(String handinTime) {
		this.handinTime = handinTime;
	}
	public int getRoomCount() {
		return roomCount;
	}
	public void setRoomCount(int roomCount) {
		this.roomCount = roomCount;
	}
	public String getLocal() {
		// a project without a district sorts and groups under an empty one
		return local == null ? "" : local;
	}
	public void setLocal(String local) {
		this.local = local;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getUnity3dFlag() {
		return unity3dFlag;
	}
	public void setUnity3dFlag(String unity3dFlag) {
		this.unity3dFlag = unity3dFlag;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getAttentFlag() {
		return attentFlag;
	}
	public void setAttentFlag(String attentFlag) {
		this.attentFlag = attentFlag;
	}
	public int getMemberCount() {
		return memberCount;
	}
	public void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}
	public int getPraiseCount() {
		return praiseCount;
	}
	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}
	public String getPraiseFlag() {
		return praiseFlag;
	}
	public void setPraiseFlag(String praiseFlag) {
		this.praiseFlag = praiseFlag;
	}

	/**
	 * String.compareTo orders by UTF-16 code units, so Chinese district names sort by character
	 * code, not by pinyin. A null district compared with "A" becomes the shorter empty string, so
	 * the result is negative.
	 */
	@Override
	public int compareTo(BelongHouseBean another) {
		return this.getLocal().compareTo(another.getLocal());
	}

	public List<MarkDataBean> getMarkData() {
		return markData;
	}
	public void setMarkData(List<MarkDataBean> markData) {
		this.markData = markData;
	}
	
}
