package com.zalridex.bean;

import java.util.List;

/**
 * 好友列表
 */
public class FriendBean {
	private String operFlag;
	private List<FriendDataBean> data;

	public String getOperFlag() {
		return operFlag;
	}
	public void setOperFlag(String operFlag) {
		this.operFlag = operFlag;
	}
	public List<FriendDataBean> getData() {
		return data;
	}
	public void setData(List<FriendDataBean> data) {
		this.data = data;
	}

}
