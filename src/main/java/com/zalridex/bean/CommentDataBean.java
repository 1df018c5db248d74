/*
 * Data holder for one comment or reply in a list of comments.
 */
package com.zalridex.bean;

/**
 * 评论
 */
public class CommentDataBean {
	private String commentId;//评论ID
	/**
	 * userId is an int while commentId is a String, so an unset user reads as 0.
	 */
	private int userId;//评论人ID
	private String nickName;//评论人昵称
	/**
	 * commentType is a String, so checks compare text such as "2"; targetNickname belongs with the
	 * reply type.
	 */
	private String commentType;//1:评论 2:回复
	private String targetNickname;//被回复人昵称
	private String content;//评论内容
	private long commentTime;//评论时间

	public String getCommentId() {
		return commentId;
	}
	public void setCommentId(String commentId) {
		this.commentId = commentId;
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
	public String getCommentType() {
		return commentType;
	}
	public void setCommentType(String commentType) {
		this.commentType = commentType;
	}
	public String getTargetNickname() {
		return targetNickname;
	}
	public void setTargetNickname(String targetNickname) {
		this.targetNickname = targetNickname;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public long getCommentTime() {
		return commentTime;
	}
	public void setCommentTime(long commentTime) {
		this.commentTime = commentTime;
	}

}
