/*
 * Holds one project discount offer and builds its display text; getPrivilegeInfo colors chosen
 * characters of each offer line at the positions listed in redIndex.
 */
package com.zalridex.bean;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.zalridex.util.StringUtil;

public class HousePriviBean {
	private String linkAddress;// 楼盘接龙地址
	private String siteName; // 城市名称
	private String projectName; // 楼盘名称
	private String privilegeInfo;// 优惠信息
	/**
	 * Per-line lists of character offsets to color: lines are separated by "###" and the offsets
	 * within a line by commas, e.g. "0,2###1".
	 */
	private String redIndex;
	private String price;// 优惠价格
	private String privilegeTime;// 到期时间

	public String getSiteName() {
		return siteName;
	}

	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public CharSequence getPrivilegeInfo() {
		SpannableStringBuilder builders=new SpannableStringBuilder();
		// privilegeInfo must be non-null because it is split first. For example, info "AB###CD"
		// with redIndex "0###1" gives "AB" and "CD" on two lines, with A and D colored. redIndex
		// needs a segment for each info line, holding integer offsets inside that line; otherwise
		// the lookup, parse or setSpan throws. An empty redIndex returns the raw text, "###"
		// included.
		String[] infos=this.privilegeInfo.split("###");
		if(StringUtil.isNotEmpty(getRedIndex())){
			String[] indexss=getRedIndex().split("###");
			for(int i=0;i<infos.length;i++){
				SpannableStringBuilder builder=new SpannableStringBuilder(infos[i]);
				String[] indexs=indexss[i].split(",");
				for(String index:indexs){
					int temp=Integer.parseInt(index);
					ForegroundColorSpan span=new ForegroundColorSpan(Color.parseColor("#f55f5f"));
					builder.setSpan(span, temp, temp+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				builders.append(builder).append("\n");
			}
			// Removes the newline appended after the last line.
			return builders.delete(builders.length()-1, builders.length());
		}
		return privilegeInfo;
	}

	public void setPrivilegeInfo(String privilegeInfo) {
		this.privilegeInfo = privilegeInfo;
	}

	public String getPrivilegeTime() {
		// Returns "-1" when no time is set; otherwise returns the time after the label.
		return StringUtil.isNotEmpty(privilegeTime)?("截止时间: "+privilegeTime):"-1";
	}

	public void setPrivilegeTime(String privilegeTime) {
		this.privilegeTime = privilegeTime;
	}

	public String getRedIndex() {
		return redIndex;
	}

	public void setRedIndex(String redIndex) {
		this.redIndex = redIndex;
	}

	public String getLinkAddress() {
		return linkAddress;
	}

	public void setLinkAddress(String linkAddress) {
		this.linkAddress = linkAddress;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

}
