package com.zalridex.bean;

/**
 * 楼盘简表
 */
public class Project extends ListResult<AttenInfoDataBean> {
}
