package com.zalridex.util;

/**
 * 公共常量
 */
public class Constants {

	// 发布图片/录音在publish目录下的文件名（不含扩展名）
	public static final String imageName = "mfq_publish";
	// 裁剪时图片短边缩放到的像素
	public static final int IMAGEWIDTH = 720;
	// 点赞类型：发布的动态
	public static final String praiseType1 = "1";
	// 收藏类型：发布的动态
	public static final String enshrineType = "1";
	// 1 收藏
	public static final String type = "1";
}
