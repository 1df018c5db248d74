/*
 * Carries the full detail record of one housing project, along with an error code and the server
 * time. Fields are stored as set, and several getters turn them into display text. A zero or empty
 * value becomes "待定", or "尚未开盘" for the price, and other values get their units appended; the
 * float fields pass through NumberUtil.formatNum first. getWyAmt also combines wyAmt with areaType
 * and timeType, so those two should be set before it is read.
 */
package com.zalridex.bean;

import com.zalridex.util.NumberUtil;
import com.zalridex.util.StringUtil;

import java.util.List;

public class HouseDetailsBean {

	private String errorCode; //错误码
	private long systemTime;//系统时间
	private String operFlag; //是否关注  0 未关注 1已关注
	private String buildType; //建筑类型 多段选择
	private String equityAge; //产权年限 
	private String fitment; //装修情况 毛坯 精装 简装 
	private String address; //楼盘地址
	private String wyType; //物业类型
	private float areaRate; //容积率
	private float greenRate; //绿化率
	private String tenementCount; //住宅总户数
	private String wyComp; //物业公司
	/**
	 * Fee amount whose unit text comes from areaType and timeType in getWyAmt.
	 */
	private float  wyAmt; //物业费用
	private String timeType; // 收费类型 月 、季、年 
	private String areaType; // 收费面积单元 ㎡  亩  平米
	/**
	 * Starts as an empty string, which getRoomCount shows as "待定" just like "0".
	 */
	private String roomCount="";
	private String developer; // 开发商
	private  String saleAddress; //售楼地址
	private String handDate;//交房时间
	private String openTime;//开盘时间
	private String saleState;//销售状况  待售中、销售中 、售完
	private float price;//售价 单位 元/㎡
	private String payType;//付款方式
	private String addressFile; //楼盘图片路径 
	private List<HouseTypeBean> modeData; //户型数据
	private String priceByYear;
	private String priceByAll;
	private int zygwCount; //置业顾问电话数量
	private  String parkInfo;
	/**
	 * Coordinates are kept as strings and returned unparsed.
	 */
	private String longitude;   //经度
	private String latitude;	//纬度
	//返回楼盘套数，无数据时为待定
	public String getRoomCount(){
		// "120" is returned as is, while "0" and empty text both give "待定".
		return StringUtil.isNotEmpty(roomCount)?("0".equals(roomCount)?"待定":roomCount):"待定";
	}
	public void setRoomCount(String roomCount) {
		this.roomCount = roomCount;
	}
	public long getSystemTime() {
		return systemTime;
	}
	public void setSystemTime(long systemTime) {
		this.systemTime = systemTime;
	}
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
	public String getBuildType() {
		return buildType;
	}
	public void setBuildType(String buildType) {
		this.buildType = buildType;
	}
	public String getWyType() {
		return wyType;
	}
	public void setWyType(String wyType) {
		this.wyType = wyType;
	}
	public String getFitment() {
		return fitment;
	}
	public void setFitment(String fitment) {
		this.fitment = fitment;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getEquityAge() {
		return equityAge;
	}
	public void setEquityAge(String equityAge) {
		this.equityAge = equityAge;
	}
	public String getAreaRate() {
		String temp = NumberUtil.formatNum(areaRate);
		// Unlike the other converters, only "0" maps to "待定" and no unit is added, e.g. "2.5"
		// stays "2.5".
		if("0".equals(temp)){
			temp = "待定";
		}
		return temp;
	}
	public void setAreaRate(float areaRate) {
		this.areaRate = areaRate;
	}
	public String getGreenRate() {
		String temp = NumberUtil.formatNum(greenRate);
		// Appends a percent sign, e.g. "35" gives "35%", while "0" gives "待定".
		return "0".equals(temp)?"待定":(temp+"%");
	}
	public void setGreenRate(float greenRate) {
		this.greenRate = greenRate;
	}
	public String getTenementCount() {
		return tenementCount;
	}
	public void setTenementCount(String tenementCount) {
		this.tenementCount = tenementCount;
	}
	public String getWyAmt() {
		String temp = NumberUtil.formatNum(wyAmt);
		// "0" gives "待定". Otherwise, e.g., "2.5" with area "㎡" and time "月" gives "2.5元/㎡·月"; a
		// null areaType or timeType is concatenated as the text "null".
		return StringUtil.isNotEmpty(temp)&&"0".equals(temp)?"待定":(temp+"元/"+getAreaType()+"·"+getTimeType());
	}
	public void setWyAmt(float wyAmt) {
		this.wyAmt = wyAmt;
	}
	public String getTimeType() {
		return timeType;
	}
	public void setTimeType(String timeType) {
		this.timeType = timeType;
	}
	public String getAreaType() {
		return areaType;
	}
	public void setAreaType(String areaType) {
		this.areaType = areaType;
	}
	public String getWyComp() {
		return wyComp;
	}
	public void setWyComp(String wyComp) {
		this.wyComp = wyComp;
	}
	public String getDeveloper() {
		return developer;
	}
	public void setDeveloper(String developer) {
		this.developer = developer;
	}
	public String getSaleAddress() {
		return saleAddress;
	}
	public void setSaleAddress(String saleAddress) {
		this.saleAddress = saleAddress;
	}
	public String getHandDate() {
		return handDate;
	}
	public void setHandDate(String handDate) {
		this.handDate = handDate;
	}
	public String getOpenTime() {
		return openTime;
	}
	public void setOpenTime(String openTime) {
		this.openTime = openTime;
	}
	public String getSaleState() {
		return saleState;
	}
	public void setSaleState(String saleState) {
		this.saleState = saleState;
	}
	public String getPrice() {
		String temp = NumberUtil.formatNum(price);
		// Same rule as HouseBeanData.getSinglePrice: empty or "0" gives "尚未开盘", and any other
		// value gets "元/㎡" appended.
		return StringUtil.isNotEmpty(temp)?("0".equals(temp)?"尚未开盘":(temp+"元/㎡")):"尚未开盘";
	}
	public void setPrice(float price) {
		this.price = price;
	}
	public String getPayType() {
		return payType;
	}
	public void setPayType(String payType) {
		this.payType = payType;
	}
	public String getAddressFile() {
		return addressFile;
	}
	public void setAddressFile(String addressFile) {
		this.addressFile = addressFile;
	}
	public List<HouseTypeBean> getModeData() {
		return modeData;
	}
	public void setModeData(List<HouseTypeBean> modeData) {
		this.modeData = modeData;
	}
	public String getPriceByYear() {
		return priceByYear;
	}
	public void setPriceByYear(String priceByYear) {
		this.priceByYear = priceByYear;
	}
	public String getPriceByAll() {
		return priceByAll;
	}
	public void setPriceByAll(String priceByAll) {
		this.priceByAll = priceByAll;
	}
	public int getZygwCount() {
		return zygwCount;
	}
	public void setZygwCount(int zygwCount) {
		this.zygwCount = zygwCount;
	}
	public String getParkInfo() {
		// Empty parking info shows as "待定"; other text is returned unchanged.
		return StringUtil.isNotEmpty(parkInfo)?parkInfo:"待定";
	}
	public void setParkInfo(String parkInfo) {
		this.parkInfo = parkInfo;
	}
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	
}
