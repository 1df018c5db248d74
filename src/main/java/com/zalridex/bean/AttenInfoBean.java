package com.zalridex.bean;

/**
 * 好友列表
 */
public class AttenInfoBean extends ListResult<AttenInfoDataBean> {
}
