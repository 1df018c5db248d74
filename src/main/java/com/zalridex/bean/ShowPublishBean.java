package com.zalridex.bean;

/**
 * 个人发表列表
 */
public class ShowPublishBean extends ListResult<ShowPublicBeanData> {
}
