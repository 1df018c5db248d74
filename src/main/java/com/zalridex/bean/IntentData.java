/*
 * Holds one purchase intent as strings: an ID, a district name, a room-count code and a price
 * range; the range stays one string such as 600000-1200000 and is not split into bounds here.
 */
package com.zalridex.bean;

/**
 * 购房意向
 */
public class IntentData {
	private String id;//意向ID
	private String countyName;//区域
	private String modeType;//户型 0:任意 1-5:几室 6:五室以上
	private String priceRange;//价格区间，如600000-1200000，0为不限

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCountyName() {
		return countyName;
	}
	public void setCountyName(String countyName) {
		this.countyName = countyName;
	}
	public String getModeType() {
		return modeType;
	}
	public void setModeType(String modeType) {
		this.modeType = modeType;
	}
	public String getPriceRange() {
		return priceRange;
	}
	public void setPriceRange(String priceRange) {
		this.priceRange = priceRange;
	}

}
