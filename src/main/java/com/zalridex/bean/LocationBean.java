/*
 * Carries one location lookup result: a success flag, coordinates and address parts. Address,
 * province, city code and district are write-only here, while city, coordinates and the flag can
 * be read back.
 */
package com.zalridex.bean;

/**
 * 定位结果
 */
public class LocationBean {
	/**
	 * A fresh instance has false here and 0.0 for both coordinates, so 0.0 alone does not signal a
	 * failed lookup.
	 */
	private boolean locSuccess;//是否定位成功
	private double longitude;
	private double latitude;
	private String address;
	private String province;
	private String city;
	private String cityCode;
	private String district;

	public boolean isLocSuccess() {
		return locSuccess;
	}
	public void setLocSuccess(boolean locSuccess) {
		this.locSuccess = locSuccess;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}
	public void setDistrict(String district) {
		this.district = district;
	}

}
