package com.zalridex.bean;

/**
 * 赞列表结果
 */
public class PraiseDetailBean extends ListResult<PraiseDetailDataBean> {
}
