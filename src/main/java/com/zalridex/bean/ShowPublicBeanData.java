/*
 * Holds one published post from the personal publish list: author identity, the original post for
 * reposts, time, text, type codes, counters and attached media. Files, voice clips and tags arrive
 * as lists; comment, praise and collect counts can be set but have no getters here.
 */
package com.zalridex.bean;

import java.util.ArrayList;

/**
 * 发表详情
 */
public class ShowPublicBeanData {
	private String pubid;//发表ID
	private int userId;//发表人ID
	private String nickName;//发表人昵称
	private String headFlag;//发表人头像标志
	/**
	 * Paired with origPubid to point at the reposted post; it is a String while userId is an int,
	 * so compare the two with care.
	 */
	private String origUserid;//原发表人ID
	private String origPubid;//原发表ID
	/**
	 * Stored as a raw long rather than a formatted string, so display code must format it.
	 */
	private long publishTime;//发表时间
	private String content;//发表内容
	private String publishType;//发表类型 01:心情 40:转发 51:楼盘
	private int mediaType;//富媒体类型 2:图片 4:视频
	private int commentCount;//评论次数
	private int praiseCount;//赞次数
	private int collectCount;//收藏次数
	/**
	 * Each entry is a file name, not a full path; mediaType (2 or 4) tells whether they are images
	 * or a video.
	 */
	private ArrayList<String> fileData;//文件名
	/**
	 * Voice clips use ShowPublicBeanVoice, which adds nothing to VoiceBean, so code written for
	 * VoiceBean can read them.
	 */
	private ArrayList<ShowPublicBeanVoice> voice;//音频
	private ArrayList<TagInfo> markData;//标签

	public String getPubid() {
		return pubid;
	}
	public void setPubid(String pubid) {
		this.pubid = pubid;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getHeadFlag() {
		return headFlag;
	}
	public void setHeadFlag(String headFlag) {
		this.headFlag = headFlag;
	}
	public String getOrigUserid() {
		return origUserid;
	}
	public void setOrigUserid(String origUserid) {
		this.origUserid = origUserid;
	}
	public String getOrigPubid() {
		return origPubid;
	}
	public void setOrigPubid(String origPubid) {
		this.origPubid = origPubid;
	}
	public long getPublishTime() {
		return publishTime;
	}
	public void setPublishTime(long publishTime) {
		this.publishTime = publishTime;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getPublishType() {
		return publishType;
	}
	public void setPublishType(String publishType) {
		this.publishType = publishType;
	}
	public int getMediaType() {
		return mediaType;
	}
	public void setMediaType(int mediaType) {
		this.mediaType = mediaType;
	}
	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}
	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}
	public void setCollectCount(int collectCount) {
		this.collectCount = collectCount;
	}
	public ArrayList<String> getFileData() {
		return fileData;
	}
	public void setFileData(ArrayList<String> fileData) {
		this.fileData = fileData;
	}
	public ArrayList<ShowPublicBeanVoice> getVoice() {
		return voice;
	}
	public void setVoice(ArrayList<ShowPublicBeanVoice> voice) {
		this.voice = voice;
	}
	public ArrayList<TagInfo> getMarkData() {
		return markData;
	}
	public void setMarkData(ArrayList<TagInfo> markData) {
		this.markData = markData;
	}

}
