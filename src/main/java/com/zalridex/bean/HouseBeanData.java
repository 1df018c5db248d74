/*
 * Serializable summary of one housing project for display, identified by projectId. Most getters
 * return raw fields, while getSinglePrice and getRoomCount turn numbers into display text with
 * units. equals and hashCode make instances match by projectId alone, so list and set lookups
 * treat two copies of one project as the same.
 */
package com.zalridex.bean;

import com.zalridex.util.NumberUtil;
import com.zalridex.util.StringUtil;

import java.io.Serializable;
import java.util.List;

public class HouseBeanData implements Serializable{
	private static final long serialVersionUID = 2408050055488050367L;
	private String projectId;// 楼盘Id
	private String projectName;// 楼盘名称
	private String cityName;//楼盘所在城市
	/**
	 * Kept as a float and turned into text only by getSinglePrice.
	 */
	private  float singlePrice;// 楼盘参考价格
	private  int hotExponent;// 楼盘评分
	private String local;// 楼盘所在区域
	private String address;// 楼盘地址
	private  String openTime;// 开盘时间
	private String fileName;// 楼盘图片
	private  String attentFlag;//是否关注
	private  String unity3dFlag;//是否有三维 0:无 1:有
	private int praiseCount;//几个好友点赞
	private int roomCount;//楼盘套数
	private int memberCount;
	private List<TagInfo> markData;//楼盘标签
	private  String praiseFlag;//是否已点赞
	private String handinTime;//交房时间
	
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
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
	public String getSinglePrice() {
		// Text from NumberUtil.formatNum that is empty or exactly "0" becomes "尚未开盘"; any other
		// text gets the per-square-metre unit, e.g. "12000" becomes "12000元/㎡".
		String temp = NumberUtil.formatNum(singlePrice);
		return StringUtil.isNotEmpty(temp)?("0".equals(temp)?"尚未开盘":(temp+"元/㎡")):"尚未开盘";
	}
	public void setSinglePrice(float singlePrice) {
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
	public String getLocal() {
		return local;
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
	public int getPraiseCount() {
		return praiseCount;
	}
	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}
	public List<TagInfo> getMarkData() {
		return markData;
	}
	public void setMarkData(List<TagInfo> markData) {
		this.markData = markData;
	}
	public String getPraiseFlag() {
		return praiseFlag;
	}
	public void setPraiseFlag(String praiseFlag) {
		this.praiseFlag = praiseFlag;
	}
	public String getRoomCount() {
		// Always appends the unit, so 0 rooms reads "0套"; HouseDetailsBean shows "待定" for zero
		// instead.
		return roomCount+"套";
	}
	public void setRoomCount(int roomCount) {
		this.roomCount = roomCount;
	}
	public int getMemberCount() {
		return memberCount;
	}
	public void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}
	public String getHandinTime() {
		return handinTime;
	}
	public void setHandinTime(String handinTime) {
		this.handinTime = handinTime;
	}
	public String getUnity3dFlag() {
		return unity3dFlag;
	}
	public void setUnity3dFlag(String unity3dFlag) {
		this.unity3dFlag = unity3dFlag;
	}
	@Override
	public boolean equals(Object o) {
		// Matches on projectId only, so two beans with different names or prices but the same id
		// are equal. The receiver's projectId must be non-null, or the call throws
		// NullPointerException.
		if(o instanceof HouseBeanData){
			HouseBeanData temp=(HouseBeanData)o;
			return projectId.equals(temp.getProjectId());
		}
		return false;
	}
	@Override
	public int hashCode() {
		// Every instance returns the same value, which keeps the hash consistent with equals
		// whatever projectId is set later; hash-based collections then tell instances apart
		// through equals.
		return 1;
	}
	
}
