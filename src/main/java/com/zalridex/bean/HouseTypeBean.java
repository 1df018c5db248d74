/*
 * Holds one apartment layout and turns its stored area and per-square-metre price into display
 * strings with units. Both total getters multiply the same area and price fields, so a zero in
 * either gives "待定" instead of a figure.
 */
package com.zalridex.bean;

import com.zalridex.util.NumberUtil;
import com.zalridex.util.StringUtil;

import java.io.Serializable;

/**
 * 户型
 * 
 */
public class HouseTypeBean implements Serializable {

	private static final long serialVersionUID = -3247099634664308339L;
	private String modeId;
	private String modeName;
	private String modeFormat;
	private float area;
	private double price;
	private String direction;
	private String saleState;
	private String fileName;

	public String getModeId() {
		return modeId;
	}

	public void setModeId(String modeId) {
		this.modeId = modeId;
	}

	public String getModeName() {
		return modeName;
	}

	public void setModeName(String modeName) {
		this.modeName = modeName;
	}

	/**
	 * The float area is formatted by NumberUtil.formatNum; a result of exactly "0" shows "待定", and
	 * any other result gets the m² suffix.
	 */
	public String getArea() {
		String temp = NumberUtil.formatNum(area);
		return "0".equals(temp) ? "待定" : temp + "m²";
	}

	public void setArea(float area) {
		this.area = area;
	}

	public String getPrice() {
		String temp = NumberUtil.formatNumToWan(price);
		return "0".equals(temp) ? "待定" : temp + "万元/m²";
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getModeFormat() {
		return modeFormat;
	}

	public void setModeFormat(String modeFormat) {
		this.modeFormat = modeFormat;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	/**
	 * A non-empty state X is returned wrapped as "(X)"; null or empty gives an empty string, so
	 * the result can be appended directly to other text.
	 */
	public String getSaleState() {
		if(StringUtil.isNotEmpty(saleState)){
			return "(" + saleState  + ")";
		}
		return "";
	}

	public void setSaleState(String saleState) {
		this.saleState = saleState;
	}

	/**
	 * 标准价
	 * 
	 * @return
	 */
	public String getReferencePrice() {
		String result;
		// Checks the raw fields first so a zero never reaches the formatter; otherwise the
		// product, e.g. area 100 times price 1.5 = 150, is formatted and given the 万元 suffix.
		if ((area == 0) || (price == 0)) {
			result = "待定";
		} else {
			String temp = NumberUtil.formatNumToWan(area * price);
			result = "0".equals(temp) ? "待定" : temp + "万元";
		}

		return result;
	}

	/**
	 * 首付
	 * 
	 * @return
	 */
	public String getReferencePayment() {
		String result;
		if ((area == 0) || (price == 0)) {
			result = "待定";
		} else {
			// Uses the same guard as getReferencePrice, then takes 30% of the total: area 100 and
			// price 1.5 give 150 × 0.3 = 45 before formatting.
			String temp = NumberUtil.formatNumToWan(area * price * 0.3);
			result = "0".equals(temp) ? "待定" : temp  + "万元";
		}

		return result;
	}
}
