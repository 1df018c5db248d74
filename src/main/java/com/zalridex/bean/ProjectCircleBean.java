/*
 * Carries one published post for the home feed: its author, an optional original post it refers
 * to, counts, media lists and tag data. Most getters hand back fields unchanged. getUserId and
 * getPublishTime convert their values to Strings, and getGroupId builds a chat group key from
 * either the original or the current author and post ids, depending on publishType. Arrays and
 * lists are stored and returned by reference, without copying.
 */
package com.zalridex.bean;

import com.zalridex.util.TimeUtils;

import java.util.List;

/**
 * 首页 
 */
public class ProjectCircleBean {
	private int userId;//发表人ID
	private String pubid;//发表ID
	private String nickName;//发表人昵称
	private int sex;//发表人性别
	private String headFlag;//发表人头像标志
	private String attentFlag;//关注标志(0未关注 1已关注 2自己)
	private String praiseFlag;//赞标志(0未赞 1已赞)
	private int origUserid;//原发表人ID
	private String origPubid;//原发表ID
	private String origFlag;//原发表是否存在(0不存在 1存在)
	private String origContent;//原发表 发表内容
	private long publishTime;//发表时间
	private String content;//发表内容
	private String publishType;//发表类型（10,纯文字；11,图文；12,纯图文（图文）；20,视频；30,楼盘点评，带项目ID（项目）(不含自己),41,收藏/转发（文字）;不带图片文字 文材;42,收藏/转发（媒体资源）;不带图片文字，文材）
	private int mediaType;//富媒体类型 0,文字    1,图片    2,语音    3,视频    4,动态图
	private int commentCount;//评论次数
	private int praiseCount;//赞次数
	private int collectCount;//收藏次数
	private String[] fileData;//多个照片路径
	private List<VoiceBean> voice;//音频格式
	private List<TagInfo> markData;//标签
	private int[] praiseIds;//赞头像IDS
	
	
	/**
	 * Returns the int id as a String via String.valueOf, so an unset id reads as "0".
	 */
	public String getUserId() {
		return String.valueOf(userId);
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public String getPubid() {
		return pubid;
	}
	public void setPubid(String pubid) {
		this.pubid = pubid;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public int getOrigUserid() {
		return origUserid;
	}
	public void setOrigUserid(int origUserid) {
		this.origUserid = origUserid;
	}
	public String getOrigContent() {
		return origContent;
	}
	public void setOrigContent(String origContent) {
		this.origContent = origContent;
	}
	/**
	 * Returns the text TimeUtils.getTimeGap produces from the stored timestamp rather than the raw
	 * long, so no getter exposes the raw value.
	 */
	public String getPublishTime() {
		
		return TimeUtils.getTimeGap(publishTime);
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
	public int getMediaType() {
		return mediaType;
	}
	public void setMediaType(int mediaType) {
		this.mediaType = mediaType;
	}
	/**
	 * The array is returned as stored, so changes a caller makes to it show up in this bean too.
	 */
	public String[] getFileData() {
		return fileData;
	}
	public void setFileData(String[] fileData) {
		this.fileData = fileData;
	}
	public List<VoiceBean> getVoice() {
		return voice;
	}
	public void setVoice(List<VoiceBean> voice) {
		this.voice = voice;
	}
	public List<TagInfo> getMarkData() {
		return markData;
	}
	public void setMarkData(List<TagInfo> markData) {
		this.markData = markData;
	}
	public int getCommentCount() {
		return commentCount;
	}
	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}
	public int getPraiseCount() {
		return praiseCount;
	}
	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}

	public int getCollectCount() {
		return collectCount;
	}
	public void setCollectCount(int collectCount) {
		this.collectCount = collectCount;
	}
	/**
	 * Stored and returned by reference, like fileData.
	 */
	public int[] getPraiseIds() {
		return praiseIds;
	}
	public void setPraiseIds(int[] praiseIds) {
		this.praiseIds = praiseIds;
	}

	public String getHeadFlag() {
		return headFlag;
	}
	public void setHeadFlag(String headFlag) {
		this.headFlag = headFlag;
	}
	public String getAttentFlag() {
		return attentFlag;
	}
	public void setAttentFlag(String attentFlag) {
		this.attentFlag = attentFlag;
	}
	public String getPraiseFlag() {
		return praiseFlag;
	}
	public void setPraiseFlag(String praiseFlag) {
		this.praiseFlag = praiseFlag;
	}
	/**
	 *(10,纯文字 11,图文；12,纯图文（图文）；20,视频；30,楼盘点评，带项目ID（项目）(不含自己),
		41,收藏/转发（文字）;不带图片文字 文材;
		42,收藏/转发（媒体资源）;不带图片文字，文材）
	 * @return
	 */
	public String getPublishType() {
		return publishType;
	}
	public void setPublishType(String publishType) {
		this.publishType = publishType;
	}
	public String getOrigPubid() {
		return origPubid;
	}
	public void setOrigPubid(String origPubid) {
		this.origPubid = origPubid;
	}
	public String getOrigFlag() {
		return origFlag;
	}
	public void setOrigFlag(String origFlag) {
		this.origFlag = origFlag;
	}
	/**
	 * 聊天群ID：类型40取原发表人ID/原发表ID，类型51取发表人ID/发表ID，其余为空
	 */
	public String getGroupId() {
		// getPublishType() must be non-null here, since equals is called on it. For example, type
		// "40" with origUserid 12 and origPubid "p9" yields "12/p9".
		if(getPublishType().equals("40")){
			return getOrigUserid()+"/"+getOrigPubid();
		}else if(getPublishType().equals("51")){
			// Uses the String form from getUserId, so user 7 with pubid "a1" gives "7/a1".
			return getUserId()+"/"+getPubid();
		}else{
			// Every other type, including each one listed for publishType, gets an empty key.
			return "";
		}
	}
}
