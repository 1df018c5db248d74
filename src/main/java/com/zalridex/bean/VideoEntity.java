package com.zalridex.bean;

/**
 * 视频文件实体类
 * 
 */
public class VideoEntity {
	/** 缩略图ID */
	public int ID;
	/** 标题 */
	public String title;
	/** 视频文件大小 */
	public int size;
	/** 视频文件路径 */
	public String filePath;
	/** 视频总时长 */
	public int duration;

}
