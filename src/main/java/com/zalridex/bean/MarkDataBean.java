package com.zalridex.bean;

/**
 * 楼盘标签，与TagInfo同形：content, type, x, y, z
 */
public class MarkDataBean extends TagInfo {
	/**
	 * Declared explicitly so that changes to the class shape keep the serialized form compatible.
	 */
	private static final long serialVersionUID = 5167305872458107335L;
}
