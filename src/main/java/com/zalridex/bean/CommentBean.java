package com.zalridex.bean;

import java.util.ArrayList;

/**
 * 评论列表
 */
public class CommentBean {
	private ArrayList<CommentDataBean> data;

	public ArrayList<CommentDataBean> getData() {
		return data;
	}
	public void setData(ArrayList<CommentDataBean> data) {
		this.data = data;
	}

}
