/*
 * Chat contact with a chat user name, nickname and index letter; only the index letter can be set
 * here.
 */
package com.zalridex.bean;

/**
 * 聊天联系人
 */
public class User {
	private String username;//环信用户名
	private String nick;//昵称
	private String header;//列表索引首字母

	public String getUsername() {
		return username;
	}
	public String getNick() {
		return nick;
	}
	public String getHeader() {
		return header;
	}
	public void setHeader(String header) {
		this.header = header;
	}

}
