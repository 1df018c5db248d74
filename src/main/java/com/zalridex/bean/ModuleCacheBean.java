/*
 * Describes one cached 3D module file: the project ID doubles as the file name, alongside the
 * project's display name and the file's size.
 */
package com.zalridex.bean;

/**
 * 三维模块缓存
 */
public class ModuleCacheBean {
	private String id;//楼盘ID，即缓存文件名
	private String name;//楼盘名称
	private long fileSize;//缓存大小

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public long getFileSize() {
		return fileSize;
	}
	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

}
