// Stand-in for the Baidu location SDK's LocationClientOption: the settings of a location request.
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	LocationMode locationMode;
	String coorType;
	int scanSpan;
	boolean ignoreCacheException;
	boolean ignoreKillProcess;
	int timeOut;
	boolean isNeedAddress;

	public void setLocationMode(LocationMode locationMode) {
		this.locationMode = locationMode;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	/**
	 * The span is only stored, and the stub's client gives one fix per start, while Baidu's client
	 * repeats fixes at each scan span.
	 */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void SetIgnoreCacheException(boolean ignoreCacheException) {
		this.ignoreCacheException = ignoreCacheException;
	}

	public void setIgnoreKillProcess(boolean ignoreKillProcess) {
		this.ignoreKillProcess = ignoreKillProcess;
	}

	public void setTimeOut(int timeOut) {
		this.timeOut = timeOut;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}
}
