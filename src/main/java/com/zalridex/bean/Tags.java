package com.zalridex.bean;

/**
 * 热门标签列表
 */
public class Tags extends ListResult<TagData> {
}
