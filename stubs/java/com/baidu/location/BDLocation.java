// Stand-in for the Baidu location SDK's BDLocation: one location fix and its result type.
package com.baidu.location;

/**
 * Carries only a fix's type, coordinates and address parts, and has no setters, whereas Baidu's
 * class also gives radius, time and more.
 */
public class BDLocation {

	public static final int TypeGpsLocation = 61;
	public static final int TypeNetWorkException = 63;
	public static final int TypeNetWorkLocation = 161;
	public static final int TypeServerError = 167;

	int locType;
	double latitude;
	double longitude;
	String addrStr;
	String province;
	String city;
	String cityCode;
	String district;

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getDistrict() {
		return district;
	}
}
