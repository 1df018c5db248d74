/*
 * Integer codes for BeanAnno.type that choose how DataBaseParentBean.toString formats a field,
 * with STRING as the default.
 */
package com.zalridex.bean.base;

/**
 * 
 * @ClassName: Type
 * @Description: json转对象的时候使用的类型常量
 */
public class Type {
	public static final int NUMBER = 2;
	public static final int STRING = 4;
	public static final int TIMESTAMP = 5;
	public static final int DATE = 6;
	public static final int LIST = 7;
}
