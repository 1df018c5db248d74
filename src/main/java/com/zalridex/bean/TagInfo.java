/*
 * Describes one tag placed on an image: content, type code and x, y, z position carry @BeanAnno,
 * with NUMBER for the coordinates. bid, direct and mtype have no annotation; direct is public yet
 * also has accessors.
 */
package com.zalridex.bean;

import com.zalridex.bean.base.BeanAnno;
import com.zalridex.bean.base.DataBaseParentBean;

/**
 * 图片标签
 * toString gives the JSON sent with a publish; direct, mtype and bid stay on the device.
 */
public class TagInfo extends DataBaseParentBean {
	private static final long serialVersionUID = -3470211460347318514L;

	public enum Direction {
		Left, Right
	}

	public enum Type {
		CustomPoint
	}

	/**
	 * Unlike x, y and z this int carries no annotation.
	 */
	private int bid;//本地标签序号
	@BeanAnno
	private String content;//标签内容
	@BeanAnno
	private String type;//标签类型 01:普通标签
	/**
	 * The annotation type is written in full because the nested enum Type declared above hides
	 * com.zalridex.bean.base.Type inside this class.
	 */
	@BeanAnno(type = com.zalridex.bean.base.Type.NUMBER)
	private int x;
	@BeanAnno(type = com.zalridex.bean.base.Type.NUMBER)
	private int y;
	@BeanAnno(type = com.zalridex.bean.base.Type.NUMBER)
	private int z;
	public Direction direct;//标签朝向
	private Type mtype;//标记点类型

	public int getBid() {
		return bid;
	}
	public void setBid(int bid) {
		this.bid = bid;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setType(String type) {
		this.type = type;
	}
	public int getX() {
		return x;
	}
	public void setX(int x) {
		this.x = x;
	}
	public int getY() {
		return y;
	}
	public void setY(int y) {
		this.y = y;
	}
	public void setZ(int z) {
		this.z = z;
	}
	public Direction getDirect() {
		return direct;
	}
	public void setDirect(Direction direct) {
		this.direct = direct;
	}
	public void setMtype(Type mtype) {
		this.mtype = mtype;
	}

}
