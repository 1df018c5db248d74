/*
 * One chat row for the live chat list: type picks the row layout, name, time and content are
 * display text, and the EMMessage is kept for image rows.
 */
package com.zalridex.bean;

import com.easemob.chat.EMMessage;

/**
 * 直播聊天消息
 * type取ChatAdapter.VALUE_*：0时间 1左文字 2右文字 3左图片 4右图片 5左语音 6右语音
 */
public class Message {
	private int type;
	private String name;//发送人
	private String time;//时间
	private String content;//内容
	/**
	 * Null unless set, as for rows built only from text.
	 */
	private EMMessage emMessage;//图片消息

	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public EMMessage getEmMessage() {
		return emMessage;
	}
	public void setEmMessage(EMMessage emMessage) {
		this.emMessage = emMessage;
	}

}
